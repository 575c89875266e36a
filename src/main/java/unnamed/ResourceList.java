/*
 * Fixed list of sound and music file names; resourceCount holds their number, eight.
 */
package unnamed;

public final class ResourceList {
	public static final String[] resourceNames;
	public static final int resourceCount;

	static {
		resourceNames = new String[] {"bg.mid", "confirm.wav", "map1.mid", "map2.mid", "map3.mid", "map4.mid", "pass.mid", "BongNo.wav"};
		resourceCount = ResourceList.resourceNames.length;
	}
}
