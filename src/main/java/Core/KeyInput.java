package Core;

/**
 * Turns device key codes into the game codes the screens test: 12 up, 13 down, 14 left, 15 right,
 * 18 fire, 19 left soft key, 20 right soft key, 17 clear, and 1 and 3 for the number keys 1 and 3.
 * The number keys 2, 8, 4, 6 and 5 also act as up, down, left, right and fire. A key counts as
 * pressed until it is released, consumed or cleared; a press released before any frame has seen it
 * lasts through the next frame.
 */
public final class KeyInput {
	/** Device code of the last key pressed, for text fields. */
	public static int lastKeyCode = 0;

	private static final boolean[] pressed = new boolean[21];
	private static final boolean[] queued = new boolean[21];
	private static final boolean[] unseen = new boolean[21];
	private static final boolean[] released = new boolean[21];

	/**
	 * action is -2 for a press and -3 for a release. Returns the game code, -1 for other keys.
	 */
	public static int mapKey(int deviceCode, short action) {
		int key = toGameCode(deviceCode);
		if (action == -2) {
			lastKeyCode = deviceCode;
		}
		if (key >= 0) {
			released[key] = action != -2 && unseen[key];
			if (!released[key]) {
				pressed[key] = action == -2;
				unseen[key] = action == -2;
			}
		}
		return key;
	}

	private static int toGameCode(int deviceCode) {
		switch (deviceCode) {
			case -1:
			case '2':
				return 12;
			case -2:
			case '8':
				return 13;
			case -3:
			case '4':
				return 14;
			case -4:
			case '6':
				return 15;
			case -5:
			case '5':
				return 18;
			case -6:
				return 19;
			case -7:
				return 20;
			case -8:
				return 17;
			case '1':
				return 1;
			case '3':
				return 3;
			default:
				return -1;
		}
	}

	public static boolean isPressed(short key) {
		return pressed[key];
	}

	public static void consume(short key) {
		pressed[key] = false;
	}

	public static void clearKeys() {
		for (int i = 0; i < pressed.length; i++) {
			pressed[i] = false;
			queued[i] = false;
		}
	}

	/**
	 * Queues a press, such as one a tap stands for, for the next frame.
	 */
	public static void press(int key) {
		queued[key] = true;
	}

	/**
	 * Delivers the queued presses and ends the presses released since the last frame saw them;
	 * MainCanvas calls it before each update.
	 */
	public static void flush() {
		for (int i = 0; i < queued.length; i++) {
			if (released[i] && !unseen[i]) {
				pressed[i] = false;
				released[i] = false;
			}
			unseen[i] = false;
			if (queued[i]) {
				pressed[i] = true;
				queued[i] = false;
			}
		}
	}
}
