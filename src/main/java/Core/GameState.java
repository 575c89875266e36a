package Core;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen. MainCanvas drives the lifecycle (load, reset, layout, registerTouchAreas,
 * release), the frame (update, paint) and the input (handleKey and the pointer calls); each is
 * empty here so a screen overrides only what it uses. The view rectangle is the whole screen
 * until a screen narrows it with setArea.
 */
public abstract class GameState {
	public short stateId;
	public GameState parentState = null;
	public GameState childState = null;

	public int viewX = 0;
	public int viewY = 0;
	public int viewWidth = MainCanvas.screenWidth;
	public int viewHeight = MainCanvas.screenHeight;

	public SoundPlayer soundPlayer = SoundPlayer.instance;

	public void load() {
	}

	public void release() {
	}

	/**
	 * Called before load and on every resize; the view goes back to the whole screen.
	 */
	public void reset() {
		viewX = 0;
		viewY = 0;
		viewWidth = MainCanvas.screenWidth;
		viewHeight = MainCanvas.screenHeight;
	}

	public void layout() {
	}

	public void paint(Graphics g) {
	}

	public void update() {
	}

	public void handleKey(int key) {
	}

	public void onPointerDown(int area, int x, int y) {
	}

	public void onPointerDragged(int x, int y) {
	}

	public void onPointerReleased(int area, int x, int y) {
	}

	public void onPointerGesture(int area, int x, int y, int duration, int startX, int startY) {
	}

	/**
	 * A tap released on the touch area it was pressed on; area is -1 when the tap hit none.
	 */
	public void onEvent(int area, int x, int y) {
	}

	/**
	 * Registers the screen's touch areas; called after load and after every resize.
	 */
	public void registerTouchAreas() {
	}

	public static void switchState(short stateId) {
		MainCanvas.instance.setState(stateId, false);
	}

	/**
	 * Opens the screen over the current one, which stays loaded and is painted beneath it.
	 */
	public static void openOverlay(short stateId) {
		MainCanvas.instance.setState(stateId, true);
	}

	/**
	 * Releases this overlay and hands control back to the screen beneath it. parentState stays
	 * set so the caller can still reach that screen.
	 */
	public final void closeOverlay() {
		release();
		parentState.childState = null;
		MainCanvas.instance.setStateObject(parentState, false);
	}

	/**
	 * Centres a view of at most width by height, keeping margin pixels free at the bottom for
	 * the soft-key labels.
	 */
	public final void setArea(int width, int height, int margin) {
		viewWidth = width < MainCanvas.screenWidth ? width : MainCanvas.screenWidth;
		viewHeight = height < MainCanvas.screenHeight - margin ? height : MainCanvas.screenHeight - margin;
		viewX = (MainCanvas.screenWidth - viewWidth) >> 1;
		viewY = (MainCanvas.screenHeight - margin - viewHeight) >> 1;
	}

	/**
	 * Align 0 is left, 1 right and 2 centre; y is the top of the text.
	 */
	public final void drawText(Graphics g, String s, int x, int y, int align, int color) {
		MainCanvas.instance.mediumFont.drawString(g, s, x, y, align, color);
	}

	public final void drawTitle(Graphics g, String s, int x, int y, int align, int color) {
		MainCanvas.instance.bigFont.drawString(g, s, x, y, align, color);
	}

	/**
	 * Gives the whole screen back to the drawing that follows, such as the corner icons.
	 */
	public final void drawOverlay(Graphics g) {
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
	}
}
