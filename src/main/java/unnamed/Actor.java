/*
 * Abstract base for the pieces on a 9-column board grid. Each actor keeps a target cell and a
 * pixel position, and stores that position as an offset from GameBoard.centerX/centerY. update()
 * advances the animation frame for the current state. Unless autoMove is set, update() also steps
 * the actor toward the pixel spot of its cell. Subclasses supply the frames array and the state,
 * event and type hooks that update() and the spawn helpers rely on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Actor {
	protected Image[] frames;
	public int variant;
	protected int x;
	protected int y;
	public int cell;
	protected int cellX;
	protected int cellY;
	public int frameIndex;
	public int tickCounter;
	public int stateTimer;
	public int speedDivisor;
	public boolean active;
	public boolean redraw;
	public boolean autoMove;
	public int transform;
	public int state;
	public boolean forward;

	public Actor() {
		this.frameIndex = 0;
		this.tickCounter = 0;
		this.stateTimer = 0;
		this.speedDivisor = 3;
		this.active = false;
		this.redraw = true;
		this.autoMove = false;
		this.state = 1;
		this.forward = true;
	}

	/**
	 * Redraw is only flagged when the cell really changes. cellX and cellY are the two
	 * spiral-table entries for the new index, and refreshCell later jumps to them.
	 */
	public final void setCell(final int cellIndex) {
		if (this.cell != cellIndex) {
			this.redraw = true;
		}
		this.cell = cellIndex;
		this.cellX = GameImages.spiralIndexOrder[cellIndex];
		this.cellY = GameImages.reverseSpiralIndexOrder[cellIndex];
	}

	public abstract void onEvent(final int value);

	/**
	 * Mode 0 jumps to the reverse-spiral entry and any other mode to the spiral entry. setCell
	 * then recomputes both entries from the new cell, so repeated calls walk through the table.
	 */
	public final void refreshCell(final int mode) {
		this.redraw = true;
		if (mode == 0) {
			this.setCell(this.cellY);
		} else {
			this.setCell(this.cellX);
		}
	}

	public abstract void setState(final int state);

	/**
	 * The frame steps once every 20 / speedDivisor ticks, using integer division; with the default
	 * 3 that is every 6 ticks, so speedDivisor must not be zero. State 1 ping-pongs between frame
	 * 0 and the last frame. State 2 plays once and then calls setState(1). State 3 loops and,
	 * after 20 ticks, moves to state 4 without calling setState.
	 */
	public void update() {
		if (!this.autoMove && this.redraw) {
			this.moveToCell(this.cell);
		}
		++this.tickCounter;
		if (this.tickCounter >= 20 / this.speedDivisor) {
			if (this.state == 1 && !this.forward) {
				--this.frameIndex;
			} else {
				++this.frameIndex;
			}
			this.tickCounter = 0;
		}
		// This runs after the increment, so frameIndex can equal frames.length here; setState(1)
		// is relied on to bring it back into range before draw.
		if (this.state == 2 && this.frameIndex >= this.frames.length) {
			this.setState(1);
		}
		if (this.state == 1) {
			if (this.frameIndex >= this.frames.length - 1) {
				this.forward = false;
			}
			if (this.frameIndex <= 0) {
				this.forward = true;
			}
		}
		if (this.state == 3) {
			this.redraw = true;
			++this.stateTimer;
			if (this.frameIndex >= this.frames.length) {
				this.frameIndex = 0;
			}
			if (this.stateTimer >= 20) {
				this.state = 4;
				this.stateTimer = 0;
			}
		}
	}

	/**
	 * The target is the column (cell % 9) and the row (cell / 9) times the frame width, plus the
	 * board origin; cell 40, for example, gives column 4, row 4. Each axis moves iconHalfWidth per
	 * call until it is closer than that, then snaps. Redraw is only cleared once the actor sits
	 * exactly on the target.
	 */
	public final void moveToCell(final int cellIndex) {
		final int targetX = cellIndex % 9 * getFrameSize() + GameBoard.boardX;
		final int targetY = cellIndex / 9 * getFrameWidth() + GameBoard.boardY;
		if (this.getX() == targetX && this.getY() == targetY) {
			this.redraw = false;
			return;
		}
		final int dx = MathUtil.distance(targetX, this.getX());
		final int dy = MathUtil.distance(targetY, this.getY());
		if (dx >= GameImages.iconHalfWidth) {
			if (this.getX() > targetX) {
				this.setX(this.getX() - GameImages.iconHalfWidth);
			} else {
				this.setX(this.getX() + GameImages.iconHalfWidth);
			}
		} else {
			this.setX(targetX);
		}
		if (dy >= GameImages.iconHalfWidth) {
			if (this.getY() > targetY) {
				this.setY(this.getY() - GameImages.iconHalfWidth);
			} else {
				this.setY(this.getY() + GameImages.iconHalfWidth);
			}
		} else {
			this.setY(targetY);
		}
	}

	public void draw(final Graphics g) {
		g.drawImage(this.frames[this.frameIndex], this.getX(), this.getY(), GameImages.centerAnchor);
	}

	public static int getFrameWidth() {
		return GameImages.campFrames[0].getWidth();
	}

	public static int getFrameSize() {
		return GameImages.campFrames[0].getWidth();
	}

	/**
	 * Stored x is relative to the board centre, so getX and setX convert between that offset and
	 * screen pixels.
	 */
	public final int getX() {
		return this.x + GameBoard.centerX;
	}

	public final int getY() {
		return this.y + GameBoard.centerY;
	}

	public final void setX(final int x) {
		this.x = x - GameBoard.centerX;
	}

	/**
	 * Unlike setX, setY also flags a redraw.
	 */
	public final void setY(final int y) {
		this.y = y - GameBoard.centerY;
		this.redraw = true;
	}

	public abstract int getType();

	public boolean isRedrawNeeded() {
		return this.redraw;
	}

	/**
	 * Type 22 gives an AnimatedSprite with variant 1 to 10, type 21 a BlockSprite with variant 1
	 * to colorCount, and type 23 an Item with variant 1 to 10. Any other type gives null. The new
	 * actor takes the raw offset coordinates and the cell of this one.
	 */
	public final Actor spawnByType(final int type) {
		if (type == 22) {
			return new AnimatedSprite(MathUtil.random.nextInt(10) + 1, this.x, this.y, this.cell);
		}
		if (type == 21) {
			return new BlockSprite(MathUtil.random.nextInt(GameBoard.colorCount) + 1, this.x, this.y, this.cell);
		}
		if (type == 23) {
			return new Item(MathUtil.random.nextInt(10) + 1, this.x, this.y, this.cell);
		}
		return null;
	}

	/**
	 * The type argument is not used; this always builds an AnimatedSprite with the given variant.
	 */
	public final Actor spawn(final int type, final int variant) {
		return new AnimatedSprite(variant, this.x, this.y, this.cell);
	}

	/**
	 * This is an inclusive box, one frame wide and tall, centred on the screen position.
	 */
	public final boolean containsPoint(final int px, final int py) {
		return px >= this.getX() - getFrameSize() / 2 && px <= this.getX() + getFrameSize() / 2
				&& py >= this.getY() - getFrameWidth() / 2 && py <= this.getY() + getFrameWidth() / 2;
	}
}
