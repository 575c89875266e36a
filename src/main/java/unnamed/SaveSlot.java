/*
 * State for one entry of the other-games screen: texts, an icon, a countdown timer and a slot
 * index. Static helpers take the slot as their first argument to read and change the private
 * fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class SaveSlot
{
    private String[] items;
    int itemCount;
    int selected;
    /**
     * Starts at 10, but resetTimer sets it to 24.
     */
    private int timer = 10;
    private int slotIndex;

    String code;
    String label;
    String detail;
    String status;
    String caption;
    private String pathKey;
    private int slotValue;
    Image icon = null;

    SaveSlot(OtherGamesScreen owner)
    {
    }

    static int getValue(SaveSlot x) {
        return x.slotValue;
    }

    static int getTimer(SaveSlot x) {
        return x.timer;
    }

    /**
     * Post-decrement returns the old value. A timer of 10 returns 10 and leaves 9.
     */
    static int decrementTimer(SaveSlot x) {
        return x.timer--;
    }

    /**
     * The second argument is ignored, and the index always goes to 0.
     */
    static int resetIndex(SaveSlot x, int y) {
        x.slotIndex = 0;
        return 0;
    }

    static int getSlotIndex(SaveSlot x) {
        return x.slotIndex;
    }

    /**
     * Returns the index before the decrement, so 0 returns 0 and leaves -1.
     */
    static int decrementSlotIndex(SaveSlot x) {
        return x.slotIndex--;
    }

    /**
     * The second argument is ignored, and the timer always goes to 24.
     */
    static int resetTimer(SaveSlot x, int y) {
        x.timer = 24;
        return 24;
    }

    static String[] getItems(SaveSlot x) {
        return x.items;
    }

    static String[] setItems(SaveSlot x, String[] y) {
        return x.items = y;
    }

    static String getPathKey(SaveSlot x) {
        return x.pathKey;
    }

    static int setSlotValue(SaveSlot x, int y) {
        return x.slotValue = y;
    }

    static String setPathKey(SaveSlot x, String y) {
        return x.pathKey = y;
    }
}
