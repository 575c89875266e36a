/*
 * On-screen arrow button. It draws the first arrow frame with its kind used as the drawRegion
 * transform, and hit-tests touches against a square around its position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TouchButton
{
    private int kind;
    int posX;
    int posY;
    private Image[] images;

    public TouchButton(int x, int y, int state)
    {
        this.posX = x;
        this.posY = y;
        this.kind = state;
        // All buttons share the same arrow frames and differ only in transform and position.
        this.images = GameImages.arrowFrames;
    }

    public final void draw(Graphics g) {
        if (this.kind != 5) {
            // Kind is passed straight through as the Sprite transform, so only values 0 to 7 are
            // valid.
            g.drawRegion(this.images[0], 0, 0, this.images[0].getWidth(), this.images[0].getHeight(), this.kind, this.posX, this.posY, GameImages.centerAnchor);
        }
        else
        {
            // Kind 5 is the 90-degree rotation. That button is shifted right by the arrow width
            // minus the width of the first camp frame.
            g.drawRegion(this.images[0], 0, 0, this.images[0].getWidth(), this.images[0].getHeight(), this.kind, this.posX + this.images[0].getWidth() - GameImages.campFrames[0].getWidth(), this.posY, GameImages.centerAnchor);
        }
    }

    public final void setState(int x, int y, int state)
    {
        this.posX = x;
        this.posY = y;
        this.kind = state;
    }

    private int touchWidth() {
        // Screens wider than 240 pixels double the touch size. Both dimensions use the image
        // width.
        if (Core.MainCanvas.screenWidth > 240)
            return 2 * this.images[0].getWidth();
        return this.images[0].getWidth();
    }

    private int touchHeight() {
        if (Core.MainCanvas.screenWidth > 240)
            return 2 * this.images[0].getWidth();
        return this.images[0].getWidth();
    }

    public final boolean contains(int x, int y)
    {
        // The x test uses touchHeight and the y test uses touchWidth, which are equal, so the area
        // is a square. With a 20-pixel arrow on a 360-wide screen, touches count within 20 pixels
        // of the centre.
        return (x >= this.posX - touchHeight() / 2) && (x <= this.posX + touchHeight() / 2) && (y >= this.posY - touchWidth() / 2) && (y <= this.posY + touchWidth() / 2);
    }
}
