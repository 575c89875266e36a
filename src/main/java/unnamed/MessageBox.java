/*
 * Timed message panel drawn over an OtherGamesScreen owner. show stores the text, starts a 50-tick
 * timer and wraps the text into lines; tick counts the timer down; paint draws the panel and
 * centred lines while the timer is non-zero. showPermanent sets the timer to -1, which tick never
 * decrements. paint and layout read the owner's view area.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

import Core.Base64Codec;
import Core.MainCanvas;

public class MessageBox {
	/**
	 * Greater than zero while counting down, 0 when hidden, -1 when permanent.
	 */
	public int timer;
	private int offsetX;
	private int offsetY;
	private int boxWidth;
	private int boxHeight;
	private String message;
	private String[] lines;
	private OtherGamesScreen owner;

	public MessageBox() {
	}

	MessageBox(OtherGamesScreen owner) {
		this.owner = owner;
		timer = 0;
	}

	public void show(String text) {
		message = text;
		timer = 50;
		layout();
	}

	public void showPermanent(String s) {
		show(s);
		timer = -1;
	}

	public void hide() {
		timer = 0;
	}

	public void tick() {
		if (timer <= 0) {
			return;
		}
		timer--;
	}

	public void paint(Graphics graphics) {
		if (timer == 0 || lines == null) {
			return;
		}
		graphics.setClip(owner.viewX, owner.viewY, owner.viewWidth, owner.viewHeight);
		OtherGamesScreen.drawPanel(owner, graphics, owner.messageBox.offsetX, owner.messageBox.offsetY, owner.messageBox.boxWidth,
				owner.messageBox.boxHeight, OtherGamesScreen.getBarOffset(owner), 18, 16, 11, 9, 20, 70, 16, 20, true);
		for (int i = 0; i < lines.length; i++) {
			OtherGamesScreen.drawText(owner, graphics, lines[i], MainCanvas.screenWidth >> 1, owner.messageBox.offsetY + 13 + i * 18,
					2, 13056);
		}
	}

	public void layout() {
		// Hidden or empty messages skip layout and keep any lines wrapped earlier.
		if (timer == 0 || message == null || message.length() == 0) {
			return;
		}
		boxWidth = owner.viewWidth - 50;
		lines = MainCanvas.instance.mediumFont.wrapText(message, boxWidth - 10);
		// Each line takes 18 pixels plus 20 of padding. Example: screen 240 and view width 240
		// give a 190-wide box at x = (240 - 190) >> 1 = 25.
		boxHeight = lines.length * 18 + 20;
		offsetX = MainCanvas.screenWidth - boxWidth >> 1;
		// Places the box so its bottom sits 70 pixels above the screen height less the owner's
		// view offset.
		offsetY = MainCanvas.screenHeight - owner.viewY - boxHeight - 70;
	}

	// Decodes an embedded encoded string
	public static String getText() {
		// Returns null if UTF-8 is unsupported.
		try {
			return new String(new Base64Codec().decode("AAAAEBeuTuQbGtfaWugrQARtySM=".getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
