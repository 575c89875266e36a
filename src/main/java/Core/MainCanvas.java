/*
 * Owns the active screen state and routes the platform lifecycle, painting, per-frame updates, key
 * input and pointer input to it. setState builds a GameState from a numeric id and either releases
 * the outgoing state or stacks the new one over it as a child, so the parent keeps painting
 * underneath. The transitioning flag makes paint and repaintFrame return early while a state is
 * being swapped or torn down. initPlatform records device flags and loads the number images, and
 * setScreenSize stores the dimensions and opens the splash state. Screens reach the canvas, screen
 * size and shared fonts through the static fields.
 */
package Core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.ActivationScreen;
import unnamed.OtherGamesScreen;
import unnamed.MapScreen;
import unnamed.LoadingScreen;
import unnamed.InGameMenu;
import unnamed.TopScoreScreen;
import unnamed.ResultScreen;
import unnamed.GameScreen;
import unnamed.CreditsScreen;
import unnamed.SplashScreen;
import unnamed.MenuScreen;
import unnamed.NumberFont;
import unnamed.ShopScreen;

public final class MainCanvas extends Canvas {
	/**
	 * Handset family code; 0 means no family was recognised by initPlatform.
	 */
	public static int platform = 0;
	public static final short STATE_OTHER_GAMES = 9;
	public static final byte PLATFORM_SAMSUNG = 7;
	public static final byte PLATFORM_LG = 45;
	public static final byte PLATFORM_NOKIA = 1;
	public static final byte PLATFORM_SONY_ERICSSON = 2;
	public static final byte PLATFORM_BLACKBERRY = 3;
	public static final byte PLATFORM_SIEMENS = 6;

	public static int screenWidth;
	public static int screenHeight;

	public static boolean touchScreen = false;

	public static boolean lowMemory = false;

	/**
	 * Set by the constructor so screens can call back into the canvas without holding a reference.
	 */
	public static MainCanvas instance = null;
	public boolean running = true;
	public String version = "1.0";

	public GameState currentState = null;
	/**
	 * Set to the outgoing state on every switch; when a state is stacked it also becomes the new
	 * state's parent.
	 */
	public GameState previousState = null;

	public static final byte PLATFORM_MOTOROLA = 5;

	public static final short STATE_LOADING_MM = 11;
	public static final short STATE_LOADING = 14;

	public static final short STATE_PLAYING2 = 6;
	public static final short STATE_PLAYING1 = 5;
	public static final short STATE_VERIFY = 23;

	public static final short STATE_SHOP = 25;
	public static final short STATE_SPLASH = 0;
	public static final short STATE_CREDIT = 10;

	public static final byte PLATFORM_NOKIA_MAUI = 4;

	public static final short STATE_MENU = 1;
	public static final short STATE_TOP_SCORE = 8;
	public static final short STATE_RESULT = 12;

	public static final short STATE_LEVEL1_R1 = 24;
	public static final short STATE_MAP = 2;
	public static final short STATE_LOADING2 = 7;

	public static final short STATE_PLAYING = 4;
	public static final short STATE_PAUSEGAME = 3;
	public DataReader saveStore = new DataReader("KiSiMuiKhoan");
	public FontLoader mediumFont = new FontLoader("/font/medium.pak");
	public FontLoader bigFont = new FontLoader("/font/big.pak");

	/**
	 * State id captured at key or pointer press, so a release or drag that arrives after the press
	 * changed the state is dropped instead of reaching the new screen.
	 */
	private short lastStateId = -3;
	/**
	 * True while a state swap runs and permanently after destroy; paint and repaintFrame skip
	 * their work while it is set.
	 */
	private boolean transitioning = false;
	private long pressTime = 0L;

	public MainCanvas() {
		instance = this;
		SoundPlayer.instance = new SoundPlayer();
		SoundPlayer.instance.setEnabled(false);
		bigFont.cacheGlyphs = true;
	}

	protected final void destroy() {
		// Raised first so no paint or update touches states that are being released below.
		transitioning = true;

		NumberFont.unloadImages();

		TouchArea.clear();
		unloadState();

		SoundPlayer.instance.close();
		SoundPlayer.instance = null;

		saveStore.close();
		saveStore = null;
	}

	/**
	 * Releases the stacked child before its owner and then hints a collection; the currentState
	 * reference itself is left in place for the caller to overwrite.
	 */
	private static void unloadState() {
		if (instance != null && instance.currentState != null) {
			if (instance.currentState.childState != null) {
				instance.currentState.childState.release();
			}
			instance.currentState.release();
			System.gc();
		}
	}

	/**
	 * With stack false the old state is released before the new one is built; with stack true it
	 * stays loaded and is linked as parent. The order is: build, normalise the id, link, reset
	 * input, load, register touch areas, then clear transitioning.
	 */
	public final void setState(short stateId, boolean stack) {
		transitioning = true;
		previousState = currentState;
		if (!stack) {
			unloadState();
		}
		// Keeps the requested id so GameScreen can tell STATE_PLAYING1 and STATE_PLAYING2 apart
		// even though stateId is normalised further down.
		short id = stateId;

		GameState state;

		switch (stateId) {
			case STATE_SPLASH: {
				state = new SplashScreen();
				break;
			}
			case STATE_OTHER_GAMES: {
				state = new OtherGamesScreen();
				break;
			}
			case STATE_CREDIT: {
				state = new CreditsScreen();
				break;
			}
			case STATE_MENU: {
				state = new MenuScreen();
				break;
			}
			case STATE_PAUSEGAME: {
				state = new InGameMenu();
				break;
			}
			case STATE_MAP: {
				state = new MapScreen();
				break;
			}
			// The three playing ids fall through to one GameScreen constructor call.
			case STATE_PLAYING1: {
			} case STATE_PLAYING2: {
			} case STATE_PLAYING: {
				state = new GameScreen(id);
				break;
			}
			case STATE_VERIFY: {
				state = new ActivationScreen();
				break;
			}
			case STATE_TOP_SCORE: {
				state = new TopScoreScreen();
				break;
			}

			// All three loading ids produce the same LoadingScreen.
			case STATE_LOADING:
			case STATE_LOADING_MM: {
			} case STATE_LOADING2: {
				state = new LoadingScreen();
				break;
			}
			case STATE_RESULT: {
				state = new ResultScreen();
				break;
			}
			case STATE_SHOP: {
				state = new ShopScreen();
				break;
			}
			// Ids with no screen here, such as STATE_LEVEL1_R1, end the method with currentState
			// null and transitioning still true.
			default: {
				state = null;
				break;
			}
		}

		currentState = state;
		if (currentState == null) {
			System.out.println("INVALID STATE!");
			return;
		}

		// Stored as STATE_PLAYING so checks such as the one in showNotify treat every playing
		// variant the same.
		if (stateId == STATE_PLAYING2 || stateId == STATE_PLAYING1) {
			stateId = STATE_PLAYING;
		}

		currentState.stateId = stateId;

		if (stack) {
			// Stacking needs a non-null previous state; the two-way link lets paint draw the
			// parent first and lets unloadState release the child with it.
			previousState.childState = currentState;
			currentState.parentState = previousState;
		}
		resetState();

		currentState.load();
		currentState.registerTouchAreas();
		transitioning = false;
	}

	/**
	 * Always releases the current state, whatever stack says, and only builds a GameScreen,
	 * passing the level to its constructor. STATE_LEVEL1_R1 is not mapped to STATE_PLAYING, so the
	 * state keeps id 24.
	 */
	public final void setStateWithLevel(short stateId, boolean stack, int level) {
		transitioning = true;
		previousState = currentState;
		unloadState();
		int lvl = level;
		short id = stateId;

		GameScreen screen;

		switch (stateId) {
			default: {
				screen = null;
				break;
			}

			case STATE_PLAYING:

			case STATE_PLAYING1:

			case STATE_PLAYING2: {
				screen = new GameScreen(id, lvl);
				break;
			}
			case STATE_LEVEL1_R1: {
				screen = new GameScreen(id, lvl);
				break;
			}
		}

		currentState = screen;
		if (currentState == null) {
			System.out.println("INVALID STATE!");
			return;
		}

		if (stateId == STATE_PLAYING2 || stateId == STATE_PLAYING1) {
			stateId = STATE_PLAYING;
		}

		currentState.stateId = stateId;

		resetState();

		currentState.load();
		currentState.registerTouchAreas();
		transitioning = false;
	}

	/**
	 * Installs a state that is already built: the old one is not released, load is not called, no
	 * parent link is made and stack is not read.
	 */
	public final void setStateObject(GameState state, boolean stack) {
		transitioning = true;
		previousState = currentState;
		currentState = state;
		resetState();
		currentState.registerTouchAreas();
		transitioning = false;
	}

	/**
	 * Drops pending keys and touch areas before the new state resets, and sets running back to
	 * true after an earlier stop.
	 */
	private void resetState() {
		KeyInput.clearKeys();
		TouchArea.reset();
		currentState.reset();
		running = true;
	}

	/**
	 * A code of -20 selects Motorola, but a name match below overrides it and an empty name resets
	 * platform to 0. The first matching substring wins, so a name containing both NOKIA and MAUI
	 * is treated as Nokia.
	 */
	protected final void initPlatform(boolean touch, String platformName, int code, String version, boolean lowMem) {
		touchScreen = touch;
		this.version = version;
		lowMemory = lowMem;

		String upperName = platformName.toUpperCase();

		if (code == -20) {
			platform = PLATFORM_MOTOROLA;
		}
		// Detect the handset family from the platform name
		if (upperName == null || upperName.length() == 0) {
			platform = 0;
		} else if (upperName.indexOf("NOKIA") != -1) {
			platform = PLATFORM_NOKIA;
		} else if (upperName.indexOf("SAMSUNG") != -1 || upperName.indexOf("S8300") != -1) {
			platform = PLATFORM_SAMSUNG;
		} else if (upperName.indexOf("SONY") != -1) {
			platform = PLATFORM_SONY_ERICSSON;
		} else if (upperName.indexOf("RIM") != -1) {
			platform = PLATFORM_BLACKBERRY;
		} else if (upperName.indexOf("LG") != -1) {
			platform = PLATFORM_LG;
		} else if (upperName.indexOf("SIE-EL71") != -1) {
			platform = PLATFORM_SIEMENS;
		} else if (upperName.indexOf("MAUI") != -1) {
			platform = PLATFORM_NOKIA_MAUI;
			lowMemory = true;
		}

		// Forces low-memory mode for names containing NOKIAE61 but not NOKIAE63, e.g. "NOKIAE61I",
		// unless the MAUI branch already set it.
		if (upperName.indexOf("NOKIAE63") == -1 && platform != PLATFORM_NOKIA_MAUI
				&& upperName.indexOf("NOKIAE61") != -1) {
			lowMemory = true;
		}

		// Paired with NumberFont.unloadImages in destroy.
		NumberFont.loadImages();
	}

	protected final void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		// The splash screen is opened only after the size is known, because screens lay themselves
		// out from screenWidth and screenHeight.
		setState(STATE_SPLASH, false);
	}

	public final void stop() {
		running = false;
	}

	/**
	 * Records the state at press time so keyReleased can ignore a release belonging to a screen
	 * that has since been replaced.
	 */
	protected final void keyPressed(int key) {
		lastStateId = currentState.stateId;
		currentState.handleKey(KeyInput.mapKey(key, (short) -2));
	}

	protected final void keyReleased(int key) {
		if (lastStateId != currentState.stateId) {
			return;
		}
		KeyInput.mapKey(key, (short) -3);
	}

	protected final void pointerPressed(int x, int y) {
		TouchArea.pressed = true;
		lastStateId = currentState.stateId;
		pressTime = System.currentTimeMillis();
		TouchArea.pressX = x;
		TouchArea.pressY = y;
		// The area under the press is kept so pointerReleased can compare it with the area under
		// the release.
		TouchArea.pressedArea = TouchArea.findArea(x, y);
		currentState.onPointerDown(TouchArea.pressedArea, x, y);
	}

	protected final void pointerDragged(int x, int y) {
		if (lastStateId != currentState.stateId) {
			return;
		}
		currentState.onPointerDragged(x, y);
	}

	protected final void pointerReleased(int x, int y) {
		TouchArea.pressed = false;
		if (lastStateId != currentState.stateId) {
			return;
		}
		TouchArea.currentArea = TouchArea.findArea(x, y);

		// Absolute movement per axis; more than one pixel on either axis counts as moved.
		int dx = x - TouchArea.pressX;
		if (dx < 0) {
			dx = -dx;
		}
		int dy = y - TouchArea.pressY;
		if (dy < 0) {
			dy = -dy;
		}
		TouchArea.pressDuration = (int) (System.currentTimeMillis() - pressTime);

		// Releasing on the pressed area counts as a tap; a moved pointer otherwise makes a gesture
		if (TouchArea.currentArea != TouchArea.pressedArea || (TouchArea.currentArea == -1 && (dx > 1 || dy > 1))) {
			if (dx > 1 || dy > 1) {
				currentState.onPointerGesture(TouchArea.currentArea, x, y, TouchArea.pressDuration, TouchArea.pressX,
						TouchArea.pressY);
			}
		} else {
			currentState.onEvent(TouchArea.currentArea, x, y);
		}
		// Called after every accepted release, whether or not a tap or gesture fired.
		currentState.onPointerReleased(TouchArea.currentArea, x, y);
	}

	public final void showNotify() {
		if (SoundPlayer.instance != null) {
			SoundPlayer.instance.resume();
		}
		// Returning to a running game opens the pause menu as an overlay, but not while a state
		// swap is in progress.
		if (!transitioning && currentState.stateId == STATE_PLAYING) {
			GameState.openOverlay(STATE_PAUSEGAME);
		}
	}

	protected final void hideNotify() {
		// Sound keeps playing while the pause menu or other games screen is active.
		if (currentState.stateId != STATE_PAUSEGAME && currentState.stateId != STATE_OTHER_GAMES
				&& SoundPlayer.instance != null) {
			SoundPlayer.instance.pause();
		}
	}

	protected final void sizeChanged(int width, int height) {
		System.out.println("---RESIZE");
		screenWidth = width;
		screenHeight = height;
		if (currentState != null) {
			// The parent is reset and laid out first so the screen painted underneath matches the
			// new size.
			if (currentState.parentState != null) {
				currentState.parentState.reset();
				currentState.parentState.layout();
			}
			TouchArea.reset();
			currentState.reset();
			currentState.layout();

			// Touch areas are cleared again so that registerTouchAreas registers the back area at the
			// new size.
			TouchArea.reset();
			currentState.registerTouchAreas();
		}
	}

	protected final void paint(Graphics graphics) {
		if (transitioning) {
			return;
		}
		// The parent is painted before the child so an overlay appears on top of the screen it
		// covers.
		if (currentState.parentState != null) {
			currentState.parentState.paint(graphics);
		}
		currentState.paint(graphics);
	}

	public final void repaintFrame() {
		if (transitioning) {
			return;
		}
		// Key events are flushed into the input state before update reads it.
		KeyInput.flush();
		currentState.update();
	}
}
