/*
 * Grid block sprite that stores its colour, position and cell, looks up its cell coordinates in
 * the GameImages spiral tables and picks a frame set by colour. Each update may snap it to its
 * cell and then steps the animation frame. onEvent rerolls the colour at random and restarts the
 * animation, and drawing is left to Actor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A block whose colour, from 1 to 6, picks its frame set. Any other colour leaves frames as
 * inherited.
 */
public final class BlockSprite
        extends Actor
{
    /**
     * The cell must be a valid index into both spiral tables, or the lookups throw. A speedDivisor
     * of 20 makes the frame threshold in update 20 / 20 = 1, so the frame moves on every call.
     */
    public BlockSprite(int color, int x, int y, int cell)
    {
        this.variant = color;
        this.x = x;
        this.y = y;
        this.cell = cell;
        this.cellX = GameImages.spiralIndexOrder[this.cell];
        this.cellY = GameImages.reverseSpiralIndexOrder[this.cell];
        this.speedDivisor = 20;
        switch (color) {
            case 1:
                this.frames = GameImages.greenFrames;
                break;
            case 2:
                this.frames = GameImages.campFrames;
                break;
            case 3:
                this.frames = GameImages.blueSoldierFrames;
                break;
            case 4:
                this.frames = GameImages.grayFrames;
                break;
            case 5:
                this.frames = GameImages.pinkFrames;
                break;
            case 6:
                this.frames = GameImages.darkFrames;
        }
    }

    public final void update() {
        // A block that is not moving on its own but is flagged for redraw is put back at its cell
        // before the frame step.
        if ((!this.autoMove) && (this.redraw)) {
            moveToCell(this.cell);
        }
        this.tickCounter += 1;
        // The threshold is integer division, so any speedDivisor above 20 gives 0 and the frame
        // still steps on every call. A divisor of 0 would throw.
        if (this.tickCounter >= 20 / this.speedDivisor) {
            // State 1 with forward cleared plays the animation backwards. Every other case plays
            // it forwards.
            if ((this.state == 1) && (!this.forward)) {
                this.frameIndex -= 1;
            }
            else {
                this.frameIndex += 1;
            }
            this.tickCounter = 0;
        }
        // An inactive block is held on frame 0 and facing forward, whatever the step above did.
        if (!this.active) {
            this.frameIndex = 0;
            this.forward = true;
        }
        // Only the upper end wraps. With 4 frames, index 4 goes back to 0.
        if (this.frameIndex > this.frames.length - 1)
            this.frameIndex = 0;
    }

    public final void draw(Graphics g)
    {
        super.draw(g);
    }

    public final void setState(int state)
    {
    }

    /**
     * Fixed type code for this sprite kind.
     */
    public final int getType() {
        return 21;
    }

    public final void onEvent(int colorCount)
    {
        // Picks a random colour from 1 to colorCount. Random.nextInt throws on zero or a negative
        // argument. Results above 6 keep the current frames.
        this.variant = (MathUtil.random.nextInt(colorCount) + 1);
        switch (this.variant) {
            case 1:
                this.frames = GameImages.greenFrames;
                break;
            case 2:
                this.frames = GameImages.campFrames;
                break;
            case 3:
                this.frames = GameImages.blueSoldierFrames;
                break;
            case 4:
                this.frames = GameImages.grayFrames;
                break;
            case 5:
                this.frames = GameImages.pinkFrames;
                break;
            case 6:
                this.frames = GameImages.darkFrames;
        }
        // Restarting at 0 keeps the index inside the new frame set, which may be shorter than the
        // old one.
        this.frameIndex = 0;
    }
}
