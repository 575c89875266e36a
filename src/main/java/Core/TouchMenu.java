package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A touch bar along the bottom of the screen with up to three icons, left, centre and right.
 * Releasing a press on the left or right icon runs its callback.
 */
public final class TouchMenu {
	public static TouchMenu current = null;

	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;
	private boolean visible = false;
	private Image[] icons = new Image[3];
	private Callback leftCallback;
	private Callback rightCallback;
	/** The icon under the press: 0 left, 1 centre, 2 right, -1 none. */
	private int pressedIcon = -1;

	/**
	 * x and y of -1 place the bar at the left edge and bottom of the screen.
	 */
	public void configure(int x, int y, boolean visible) {
		this.x = x;
		this.y = y;
		this.visible = visible;
		current = this;
	}

	public void setIcons(Image left, Image centre, Image right) {
		icons[0] = left;
		icons[1] = centre;
		icons[2] = right;
	}

	public void setCallbacks(Callback left, Callback right) {
		leftCallback = left;
		rightCallback = right;
	}

	/**
	 * Any value of -1 keeps the one set before. The bar has one layout, so mode is not used.
	 */
	public void setBounds(int x, int y, int width, int height, byte mode) {
		if (x != -1) {
			this.x = x;
		}
		if (y != -1) {
			this.y = y;
		}
		if (width != -1) {
			this.width = width;
		}
		if (height != -1) {
			this.height = height;
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public int getHeight() {
		return height;
	}

	public void hide() {
		visible = false;
	}

	private int left() {
		return x == -1 ? 0 : x;
	}

	private int barWidth() {
		return width <= 0 ? MainCanvas.screenWidth : width;
	}

	private int bottom() {
		return (y == -1 ? MainCanvas.screenHeight - height : y) + height;
	}

	/** Where icon i is drawn: {x, y, width, height}. */
	private int[] iconBounds(int i) {
		Image icon = icons[i];
		int ix = left() + 4 + i * (barWidth() - 8 - icon.getWidth()) / 2;
		return new int[] { ix, bottom() - 4 - icon.getHeight(), icon.getWidth(), icon.getHeight() };
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] != null) {
				int[] b = iconBounds(i);
				g.drawImage(icons[i], b[0], b[1], Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	public void pointerPressed(int px, int py) {
		pressedIcon = -1;
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] != null) {
				int[] b = iconBounds(i);
				if (px >= b[0] && px < b[0] + b[2] && py >= b[1] && py < b[1] + b[3]) {
					pressedIcon = i;
				}
			}
		}
	}

	public void pointerReleased() {
		int icon = pressedIcon;
		pressedIcon = -1;
		if (icon == 0 && leftCallback != null) {
			leftCallback.invoke();
		} else if (icon == 2 && rightCallback != null) {
			rightCallback.invoke();
		}
	}
}
