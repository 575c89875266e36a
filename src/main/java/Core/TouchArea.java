package Core;

import java.util.Vector;

/**
 * The touch areas the current screen registered, and the state of the pointer press that
 * MainCanvas is following.
 */
public final class TouchArea {
	public static boolean pressed = false;
	public static int pressX;
	public static int pressY;
	public static int pressedArea = -1;
	public static int currentArea = -1;
	public static int pressDuration;

	/** Each entry is {id, x, y, width, height}. */
	private static final Vector areas = new Vector();

	public static void add(int id, int x, int y, int width, int height) {
		areas.addElement(new int[] { id, x, y, width, height });
	}

	/**
	 * The id of the first area that holds the point, or -1. The left and top edges belong to an
	 * area, the right and bottom edges to what lies beyond.
	 */
	public static int findArea(int x, int y) {
		for (int i = 0; i < areas.size(); i++) {
			int[] a = (int[]) areas.elementAt(i);
			if (x >= a[1] && x < a[1] + a[3] && y >= a[2] && y < a[2] + a[4]) {
				return a[0];
			}
		}
		return -1;
	}

	public static void clear() {
		areas.removeAllElements();
	}

	public static void reset() {
		clear();
		pressed = false;
		pressedArea = -1;
		currentArea = -1;
	}
}
