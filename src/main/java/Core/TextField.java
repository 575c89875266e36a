package Core;

import javax.microedition.lcdui.Graphics;

/**
 * A one-line text box drawn by the game. Keys type the character of the device key pressed;
 * clear deletes the last one. The text scrolls left so its end stays in the box.
 */
public final class TextField {
	public int x;
	public int y;
	public int width;
	public int height;
	/** Set when the text changed since the box was last laid out. */
	public boolean changed = false;

	private String text;
	private final int maxLength;
	/** Pixels the text is shifted left so its end fits the box. */
	private int scroll = 0;
	private int color = 0;
	private int caretTimer = 0;

	/**
	 * constraints are javax.microedition.lcdui.TextField's: NUMERIC (2) takes digits only.
	 */
	private final int constraints;

	public TextField(String text, int maxLength, int constraints) {
		this.text = text;
		this.maxLength = maxLength;
		this.constraints = constraints;
	}

	public void setBounds(int x, int y, int width, int height, int color) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.color = color;
	}

	public void refresh() {
		int textWidth = MainCanvas.instance.mediumFont.measure(text);
		scroll = textWidth > width - 8 ? textWidth - (width - 8) : 0;
		changed = false;
	}

	/**
	 * key is the game code; the typed character comes from KeyInput.lastKeyCode.
	 */
	public void handleKey(int key) {
		int code = KeyInput.lastKeyCode;
		if (key == 17) {
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
			}
		} else if (code >= 32 && code < 0xffff && text.length() < maxLength
				&& (constraints != 2 || (code >= '0' && code <= '9'))) {
			text = text + (char) code;
		}
		caretTimer = 0;
		refresh();
	}

	/**
	 * A tap on the box shows the caret at once.
	 */
	public void pointerPressed(int px, int py) {
		if (px >= x && px < x + width && py >= y && py < y + height) {
			caretTimer = 0;
		}
	}

	public void tick() {
		caretTimer++;
		if (changed) {
			refresh();
		}
	}

	public void paint(Graphics g) {
		g.setClip(x, y, width, height);
		FontLoader font = MainCanvas.instance.mediumFont;
		int textY = y + (height - font.height) / 2;
		font.drawString(g, text, x + 4 - scroll, textY, 0, color);
		if (caretTimer % 10 < 5) {
			g.setColor(color);
			int caretX = x + 4 - scroll + font.measure(text);
			g.drawLine(caretX, textY, caretX, textY + font.height);
		}
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
	}

	public String getText() {
		return text;
	}

	public void setText(String s) {
		text = s;
		refresh();
	}
}
