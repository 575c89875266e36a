/*
 * Holds one item in a slot: its position, an offset, a type code and the picture for that type.
 * Setting a type loads the matching picture into a fresh one-element array. Width and height come
 * from the slot frames, not from the item picture. A type of -1 marks the slot empty.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GameItem
{
    int x;
    int y;
    int offsetX = 0;
    int offsetY = 0;
    /**
     * Slot frames. getWidth and getHeight read element 0 of this array.
     */
    Image[] frames;
    /**
     * One-element array that loadImages replaces on each type change. For a type outside 1 to 13,
     * its single element stays null.
     */
    Image[] images;
    /**
     * -1 means no item, and clear restores it.
     */
    int type = -1;
    /**
     * Within this class, only the three-argument setType touches this flag, resetting it to false.
     */
    boolean arrived = false;

    public GameItem(int x, int y)
    {
        this.x = x;
        this.y = y;
        this.frames = GameImages.itemSlotFrames;
    }

    public final int getType() {
        return this.type;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Leaves the offsets and the arrived flag as they were.
     */
    public final void setType(int type)
    {
        this.type = type;
        loadImages(this.type);
    }

    /**
     * Also clears arrived and stores the offsets. The one-argument setType leaves both unchanged.
     */
    public final void setType(int type, int x, int y)
    {
        this.arrived = false;
        this.type = type;
        loadImages(type);
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * Measures the slot frame, so the result does not depend on which item is loaded.
     */
    public final int getHeight() {
        return this.frames[0].getHeight();
    }

    public final int getWidth() {
        return this.frames[0].getWidth();
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    /**
     * Only the type is reset. The images array still holds the last picture until the next type
     * change.
     */
    public final void clear() {
        if (this.type != -1)
            this.type = -1;
    }

    /**
     * Each call allocates a new array, so the previous picture is dropped rather than reused. For
     * example, type 8 loads from "/pic/lo-hp".
     */
    private void loadImages(int type)
    {
        this.type = type;
        this.images = new Image[1];
        switch (type) {
            case 1:
                MathUtil.loadImages(this.images, "/pic/bua-chuyen-doi");
                break;
            case 2:
                MathUtil.loadImages(this.images, "/pic/bua-lua");
                break;
            case 3:
                MathUtil.loadImages(this.images, "/pic/bua-hoa-ga");
                break;
            case 4:
                MathUtil.loadImages(this.images, "/pic/bua-set");
                break;
            case 5:
                MathUtil.loadImages(this.images, "/pic/bua-metereo");
                break;
            case 6:
                MathUtil.loadImages(this.images, "/pic/dui-ga");
                break;
            case 7:
                MathUtil.loadImages(this.images, "/pic/ga-quay");
                break;
            case 8:
                MathUtil.loadImages(this.images, "/pic/lo-hp");
                break;
            case 9:
                MathUtil.loadImages(this.images, "/pic/lo-ap");
                break;
            case 10:
                MathUtil.loadImages(this.images, "/pic/thuoc-hp-mp");
                break;
            case 11:
                MathUtil.loadImages(this.images, "/pic/key-pro");
                break;
            case 12:
                MathUtil.loadImages(this.images, "/pic/giap-sat");
                break;
            case 13:
                MathUtil.loadImages(this.images, "/pic/giap-vang");
        }
    }
}
