/*
 * Data holder for one entry of the other-games screen. It exposes plain fields for its index,
 * texts, images and slot, and keeps private arrays reached through static get and set helpers that
 * take the holder as their first argument. The constructor takes an OtherGamesScreen argument but
 * keeps no reference to it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ResourceHolder
{
    private String[] names;
    /**
     * -1 until an index is assigned.
     */
    int index = -1;
    String title;
    String text;
    String description;
    Image[] images = null;
    private String[] captions;
    private String[] keys;
    private int count;
    SaveSlot slot;

    ResourceHolder(OtherGamesScreen owner)
    {
    }

    /**
     * text is always blanked. The image loop also blanks the caption at each image index, so
     * captions must be at least as long as images. The array is then dropped and a collection is
     * requested.
     */
    public final void clear()
    {
        this.text = "";
        if (this.images == null) {
            return;
        }
        for (int i = 0; i < this.images.length; i++) {
            this.images[i] = null;
            this.captions[i] = "";
        }
        this.images = null;
        System.gc();
    }

    static String[] getKeys(ResourceHolder x) {
        return x.keys;
    }

    static int getCount(ResourceHolder x) {
        return x.count;
    }

    static String[] getNames(ResourceHolder x) {
        return x.names;
    }

    /**
     * Each setter returns the value it just stored.
     */
    static String[] setKeys(ResourceHolder x, String[] vals) {
        return x.keys = vals;
    }

    static String[] setNames(ResourceHolder x, String[] vals) {
        return x.names = vals;
    }

    static int setCount(ResourceHolder x, int vals) {
        return x.count = vals;
    }

    static String[] getCaptions(ResourceHolder x) {
        return x.captions;
    }

    static String[] setCaptions(ResourceHolder x, String[] vals) {
        return x.captions = vals;
    }
}
