/*
 * Scrolls content that may be larger than an on-screen rectangle. offsetX and offsetY hold the
 * clamped target scroll (0 or negative), and displayX and displayY follow it with easing in
 * animate. setViewport fixes the rectangle and decides whether each axis scrolls at all. Touch
 * input flows through handlePress, then handleMove and finally handleDrag for a fling. In clamp
 * mode, set by setCallback, the callback fires when scrolling reaches the bottom, unless expand
 * has locked it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Scrollable viewport with eased scrolling and touch dragging
public class Camera {

    /**
     * Distance that scrollForward and scrollBackward move, in pixels.
     */
    public int scrollStep;
    private int shift;
    /**
     * Set to 1 << shift and added before shifting, so each easing step moves at least 1 pixel
     * without overshooting. With the no-argument constructor both fields are 0 and animate jumps
     * straight to the target.
     */
    private int easeOffset;
    public int margin;
    public int contentWidth = 0;
    public int contentHeight = 0;
    /**
     * Set by setCallback. It pins short content to the top, keeps the vertical axis scrollable and
     * lets a drag overshoot the bounds.
     */
    public boolean clampEnabled = false;
    public boolean pointerInside = false;
    /**
     * Set by expand and cleared by collapse. While set, the callback is suppressed.
     */
    public boolean locked = false;
    private int displayX = 0;
    private int displayY = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    private int originX = 0;
    private int originY = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    private Core.Callback callback = null;
    /**
     * When an axis fits, it is centred and neither scrolls nor eases.
     */
    private boolean fitsWidth = false;
    private boolean fitsHeight = false;

    public Camera() {
    }

    /**
     * Empty parts are kept: "a,,b" split on "," gives {"a", "", "b"}, and text without the
     * delimiter gives a one-element array.
     */
    public static String[] split(String s, String delimiter) {
        Vector result = new Vector();
        int index = s.indexOf(delimiter);
        while (index >= 0) {
            result.addElement(s.substring(0, index));
            s = s.substring(index + delimiter.length());
            index = s.indexOf(delimiter);
        }
        result.addElement(s);
        String[] parts = new String[result.size()];
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                parts[i] = (String) result.elementAt(i);
            }
        }
        return parts;
    }

    public Camera(int contentW, int topInset, int bottomInset) {
        this.scrollStep = 55;
        this.margin = 30;
        this.contentWidth = contentW;
        this.contentHeight = 0;
        this.shift = 2;
        // A shift of 2 makes each animate step cover about a quarter of the remaining distance.
        this.easeOffset = (1 << shift);
    }

    public void setCallback(Core.Callback callback) {
        this.clampEnabled = true;
        this.callback = callback;
    }

    public void setViewport(int originX, int originY, int width, int height) {
        // A width or height of zero or less keeps the previous size.
        if (width <= 0) {
            width = this.viewWidth;
        }
        if (height <= 0) {
            height = this.viewHeight;
        }
        if (this.contentWidth <= width) {
            // Content that fits is centred: a 240 px view with 200 px content gives an offset of
            // 20.
            this.offsetX = (width - this.contentWidth) >> 1;
            this.displayX = this.offsetX;
        } else if (this.viewWidth != 0) {
            this.viewWidth = width;
            scrollX(0);
        }
        if (this.contentHeight <= height) {
            this.offsetY = this.clampEnabled ? 0 : (height - this.contentHeight) >> 1;
            this.displayY = this.offsetY;
        } else if (this.viewHeight != 0) {
            this.viewHeight = height;
            scrollY(0);
        }
        this.fitsWidth = this.contentWidth <= width;
        // fitsHeight is never true in clamp mode, so clamped content always stays vertically
        // scrollable.
        this.fitsHeight = !this.clampEnabled && this.contentHeight <= height;
        this.originX = originX;
        this.originY = originY;
        this.viewWidth = width;
        this.viewHeight = height;
        System.out.println("view X " + this.offsetX + " w : " + this.viewWidth + " " + this.viewHeight);
    }

    public void centerView(int cx, int cy) {
        // Both arguments are ignored. applyOffset(0, 0) moves the offset to the start, or
        // re-centres an axis that fits, and the display snaps there without easing.
        applyOffset(0, 0);
        this.displayX = this.offsetX;
        this.displayY = this.offsetY;
    }

    public void scrollToCenter(int cx, int cy) {
        int traversalOrder = cx;
        System.out.println("x of gun " + traversalOrder + " : w : " + this.viewWidth);
        // Puts cx at the middle of the view. With viewWidth 240 and cx 300, x = 180 becomes -180,
        // and scrollX then clamps it to -160 for 400 px content.
        int x = traversalOrder - (this.viewWidth >> 1);
        if (x <= 0) {
            x = 0;
        } else {
            x = -x;
        }
        int y = cy - (this.viewHeight >> 1);
        if (y <= 0) {
            y = 0;
        } else {
            y = -y;
        }
        System.out.println("X 1 ==== " + x);
        applyOffset(x, y);
    }

    private void applyOffset(int x, int y) {
        System.out.println("viewX " + this.offsetX);
        if (!this.fitsWidth) {
            // Passing -offsetX + x makes scrollX land exactly on x before clamping.
            scrollX(-this.offsetX + x);
        } else {
            this.offsetX = (this.viewWidth - this.contentWidth) >> 1;
        }
        if (!this.fitsHeight) {
            scrollY(-this.offsetY + y);
        } else {
            this.offsetY = this.clampEnabled ? 0 : (this.viewHeight - this.contentHeight) >> 1;
        }
    }

    public void scrollBy(int dragStart, int amount) {
        if (this.contentHeight > this.viewHeight) {
            // Brings the span from dragStart to dragStart + amount (content coordinates) into
            // view. With offsetY -100 and dragStart 50, targetAbove is 50 and the offset becomes
            // -50. With a 200 px view, dragStart 250 and amount 80, the offset moves 30 lower. The
            // result is not clamped.
            int targetAbove = -this.offsetY - dragStart;
            if (targetAbove > 0) {
                this.offsetY += targetAbove;
            } else {
                int targetBelow = (dragStart + amount) - (this.viewHeight - this.offsetY);
                if (targetBelow > 0) {
                    this.offsetY -= targetBelow;
                }
            }
        }
        if (!this.locked && this.callback != null && dragStart + amount >= this.contentHeight) {
            this.callback.invoke();
        }
    }

    public void scrollForward() {
        if (this.fitsHeight) {
            return;
        }
        // A positive step moves the offset toward 0, revealing content nearer the top.
        // scrollBackward goes the other way and can reach the bottom callback.
        scrollY(this.scrollStep);
    }

    public void scrollBackward() {
        if (this.fitsHeight) {
            return;
        }
        scrollY(-this.scrollStep);
    }

    public void animate() {
        if (Core.GMain.paused) {
            return;
        }
        int halfEase = this.easeOffset;
        if (!this.fitsWidth) {
            if (this.displayX < this.offsetX) {
                // A gap of 100 moves (100 + 4) >> 2 = 26 pixels this step; a gap of 1 moves
                // exactly 1.
                this.displayX += (this.offsetX - this.displayX + halfEase) >> this.shift;
            } else if (this.displayX > this.offsetX) {
                this.displayX -= (this.displayX - this.offsetX + halfEase) >> this.shift;
            }
        }
        if (!this.fitsHeight) {
            if (this.displayY < this.offsetY) {
                this.displayY += (this.offsetY - this.displayY + halfEase) >> this.shift;
            } else if (this.displayY > this.offsetY) {
                this.displayY -= (this.displayY - this.offsetY + halfEase) >> this.shift;
            }
        }
    }

    public int getScreenY() {
        return this.displayY + this.originY;
    }

    public void setScrollY(int targetY) {
        // Takes an absolute screen y, clamps it and snaps the display with no easing.
        this.offsetY = targetY - this.originY;
        scrollY(0);
        this.displayY = this.offsetY;
    }

    public int getOffsetFromView(int y) {
        return y - (this.displayY + this.originY);
    }

    public int getOriginY() {
        return this.originY;
    }

    public void clearCallback() {
        this.callback = null;
    }

    public void handlePress(int touchX, int touchY) {
        // When both axes fit, a press anywhere counts as inside the view.
        this.pointerInside = (this.fitsWidth && this.fitsHeight)
            || (touchX >= this.originX && touchX <= this.originX + this.viewWidth
                && touchY >= this.originY && touchY <= this.originY + this.viewHeight);
        if (!this.pointerInside) {
            return;
        }
        this.lastTouchX = touchX;
        this.lastTouchY = touchY;
        // In clamp mode, if the display is overshooting the bounds, the target is left in place so
        // animate eases it back. Otherwise syncing the target to the display stops any easing in
        // progress.
        if (this.clampEnabled && (this.displayY > 0 || this.displayY < -(this.contentHeight - this.viewHeight))) {
            return;
        }
        this.offsetX = this.displayX;
        this.offsetY = this.displayY;
    }

    public void handleDrag(int endX, int endY, int duration, int startX, int startY) {
        if (!this.pointerInside) {
            return;
        }
        int dx = endX - startX;
        int dy = endY - startY;
        // Only short, moving gestures fling. The factor 500 / duration uses integer division: a
        // duration of 100 gives 5, so dx 20 scrolls 100. Durations from 167 to 249 give 2.
        if (duration > 0 && duration < 250 && (Math.abs(dx) > 1 || Math.abs(dy) > 1)) {
            if (!this.fitsWidth) {
                scrollX(dx * (500 / duration));
            }
            if (!this.fitsHeight) {
                scrollY(dy * (500 / duration));
            }
        }
    }

    public void handleMove(int x, int y) {
        if (!this.pointerInside) {
            return;
        }
        int dx = x - this.lastTouchX;
        int dy = y - this.lastTouchY;
        if (!this.fitsWidth) {
            scrollX(dx);
            this.displayX = this.offsetX;
        }
        if (!this.fitsHeight) {
            // In clamp mode the display follows the finger past the bounds while the target stays
            // clamped, so releasing eases the display back.
            if (this.clampEnabled) {
                this.displayY += dy;
                scrollY(this.displayY - this.offsetY);
            } else {
                scrollY(dy);
                this.displayY = this.offsetY;
            }
        }
        this.lastTouchX = x;
        this.lastTouchY = y;
    }

    private void scrollY(int delta) {
        int newY = this.offsetY + delta;
        // Clamps the offset to the range -(contentHeight - viewHeight) to 0. For 500 px content in
        // a 200 px view, that is -300 to 0.
        if (newY > 0) {
            this.offsetY = 0;
        } else if (newY < -(this.contentHeight - this.viewHeight)) {
            this.offsetY = -(this.contentHeight - this.viewHeight);
            if (this.clampEnabled) {
                if (this.offsetY > 0) {
                    this.offsetY = 0;
                }
                // The callback fires only on reaching the lower bound and only when there is
                // content.
                if (!this.locked && this.callback != null && this.contentHeight > 0) {
                    this.callback.invoke();
                }
            }
        } else {
            this.offsetY = newY;
        }
    }

    private void scrollX(int delta) {
        System.out.println("value : --- " + delta);
        int newX = this.offsetX + delta;
        if (newX > 0) {
            newX = 0;
        } else if (newX < -(this.contentWidth - this.viewWidth)) {
            newX = -(this.contentWidth - this.viewWidth);
        }
        this.offsetX = newX;
    }

    public boolean overlapsViewY(int drawY, int drawHeight) {
        // Tests whether the vertical span of a drawn item overlaps the view strip, to skip items
        // that are off screen.
        return drawY + drawHeight > this.originY && drawY < this.originY + this.viewHeight;
    }

    public void expand() {
        this.locked = true;
        // If the view is at the bottom, the offset moves by margin to stay pinned to the new
        // bottom. For example, offset -300 with content 500 becomes -330 with content 530.
        // collapse undoes this.
        if (this.contentHeight > this.viewHeight && this.offsetY <= -(this.contentHeight - this.viewHeight)) {
            this.offsetY -= this.margin;
        }
        this.contentHeight += this.margin;
    }

    public void collapse() {
        this.locked = false;
        if (this.contentHeight > this.viewHeight && this.offsetY <= -(this.contentHeight - this.viewHeight)) {
            this.offsetY += this.margin;
        }
        this.contentHeight -= this.margin;
    }

    public void applyClip(Graphics g) {
        g.setClip(this.originX, this.originY, this.viewWidth, this.viewHeight);
    }

    public void applyClipRegion(Graphics g, int regionX, int regionY, int regionW, int regionH) {
        int clipX = this.originX < regionX ? regionX : this.originX;
        int clipY = this.originY < regionY ? regionY : this.originY;
        // Intersects the view with a 48 px square at (regionX, regionY). With origin (0,40), a
        // 240×200 view and region (100,20), the clip is (100,40,48,28).
        g.setClip(clipX, clipY,
                (this.originX + this.viewWidth < regionX + 48 ? this.originX + this.viewWidth - regionX : (regionX + 48) - clipX),
                (this.originY + this.viewHeight < regionY + 48 ? this.originY + this.viewHeight - regionY : (regionY + 48) - clipY));
    }
}
