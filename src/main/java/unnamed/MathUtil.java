/*
 * Shared helpers: a single Random used by the game, the absolute difference of two ints, and
 * loading a numbered image sequence into an array.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class MathUtil {
	public static Random random;

	public static int distance(final int a, final int b) {
		if (a > b) {
			return a - b;
		}
		return b - a;
	}

	/**
	 * Slot i is filled from prefix + (i + 1) + ".png". A file that fails to load leaves its slot
	 * unchanged and loading goes on.
	 */
	public static void loadImages(final Image[] images, final String prefix) {
		for (int i = 0; i < images.length; ++i) {
			final int index = i + 1;
			try {
				images[i] = Image.createImage(new StringBuffer().append(prefix).append(index).append(".png").toString());
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("loi ham ho tro image");
				e.printStackTrace();
			}
		}
	}

	static {
		MathUtil.random = new Random();
	}
}
