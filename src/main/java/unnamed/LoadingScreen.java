/*
 * Shows a centred "Loading..." text on black. Once loadState or startLevel arms it, it counts down
 * over update calls and then switches to a stored target with setStateWithLevel. loadState always
 * targets STATE_PLAYING2 and startLevel always targets STATE_LEVEL1_R1 with the given level.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import Core.FontLoader;
import Core.GameState;
import Core.MainCanvas;

public final class LoadingScreen extends GameState {
	private String loadingText = "Loading...";
	private int textX;
	private int textY;
	private int textWidth;

	private short pendingState;
	private boolean waiting;
	private int countdown;
	private int levelIndex;

	public final void load() {
		waiting = false;
		FontLoader font = MainCanvas.instance.mediumFont;
		textWidth = font.measure(loadingText);
		layout();
	}

	public final void layout() {
		// Centring example: screen width 240 and text width 80 give 120 - 40 = 80.
		textX = (MainCanvas.screenWidth >> 1) - (textWidth >> 1);
		FontLoader font = MainCanvas.instance.mediumFont;
		textY = (MainCanvas.screenHeight >> 1) - (font.height >> 1);
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		drawText(graphics, loadingText, textX, textY, 0, 16777215);
	}

	public final void update() {
		// Switch to the pending state once the countdown runs out
		if (waiting && --countdown <= 0) {
			waiting = false;
			short pending = pendingState;
			int lvl = levelIndex;
			// With stack false this screen is released, which clears loadingText.
			MainCanvas.instance.setStateWithLevel(pending, false, lvl);
		}
	}

	public final void loadState(short state) {
		pendingState = MainCanvas.STATE_PLAYING2;
		waiting = true;
		countdown = 5;
	}

	public final void startLevel(short state, int level) {
		pendingState = MainCanvas.STATE_LEVEL1_R1;
		waiting = true;
		countdown = 5;
		levelIndex = level;
	}

	public final void release() {
		loadingText = null;
	}
}
