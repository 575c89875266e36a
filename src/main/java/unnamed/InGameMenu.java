/*
 * Pause overlay menu with three rows. load reads its images once and release drops them. Pointer
 * and key input both move selectedIndex and activate rows through handleKey and activateSelected.
 * paint builds each row bar from an end image, its mirror and repeated middle pieces, using focus
 * images on the selected row. layout fixes menuTop, which both paint and touch handling use, and
 * load calls it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pause menu drawn over the game screen. Row 0 closes the overlay and shows a level, row 1 turns
 * the sound off or on, and row 2 saves and returns to the menu screen.
 */
public final class InGameMenu
        extends Core.GameState
{
    /**
     * Each label names the image file "/menu/<label>.png" and fixes the row count.
     */
    private String[] menuLabels = new String[] { "m_choitiep", "m_amthanh", "m_thoat" };

    private Image[] focusImages;
    private Image[] barImages;
    private Image[] itemImages;
    private Image offImage;
    private Image onImage;
    private int selectedIndex;
    /**
     * Pointer input is ignored until load has finished without an IOException.
     */
    private boolean active;
    /**
     * Row height used to turn a touch y into a row index. It matches the 30-pixel steps in
     * itemOffsets.
     */
    private int itemSpacing;
    private int menuTop;
    /**
     * update cycles frameIndex through the focus images every second tick.
     */
    private int frameIndex;
    private int frameTick;
    /**
     * Vertical offset of each row from menuTop, used when drawing.
     */
    private static final int[] itemOffsets = { 0, 30, 60 };

    public InGameMenu()
    {
        itemImages = new Image[menuLabels.length];
        selectedIndex = 0;
        itemSpacing = 30;
        menuTop = 0;
        active = false;
    }

    public final void load()
    {
        try {
            // Images are read only when an array is missing. A second load without release reuses
            // them, while a load after release reads them all again.
            if ((barImages == null) || (focusImages == null))
            {
                System.out.println("InGameMenu Init");
                onImage = Image.createImage("/on.png");
                offImage = Image.createImage("/off.png");

                this.frameIndex = 0;
                this.frameTick = 2;
                focusImages = new Image[2];
                barImages = new Image[2];
                // Each prefix fills a two-element array. Element 0 is the bar end piece and
                // element 1 the middle piece that paint repeats.
                MathUtil.loadImages(barImages, "/main_splash/thanh-menu-");
                MathUtil.loadImages(focusImages, "/main_splash/focust-menu-");
                this.itemImages = new Image[menuLabels.length];
                for (int i = 0; i < menuLabels.length; i++) {
                    this.itemImages[i] = Image.createImage(new StringBuffer().append("/menu/").append(this.menuLabels[i]).append(".png").toString());
                }
            }
            this.itemImages[0].getWidth();
            this.selectedIndex = 0;
            // Music stops while the menu is open. Row 0 restarts it.
            soundPlayer.stop();
            layout();
            // Reached only if every image loaded. An IOException leaves active false, so touches
            // stay ignored.
            this.active = true;
        } catch (IOException e) {
        }
    }

    /**
     * Drops every image reference. The next load finds barImages null and reloads everything.
     */
    public final void release()
    {
        this.barImages = null;
        this.onImage = null;
        for (int i = 0; i < focusImages.length; i++) {
            focusImages[i] = null;
        }
        this.focusImages = null;
        for (int i = 0; i < menuLabels.length; i++) {
            if (itemImages[i] != null) {
                itemImages[i] = null;
            }
        }
        this.itemImages = null;
        this.offImage = null;
    }

    public final void onPointerDown(int eventType, int x, int y)
    {
        if (!this.active) {
            return;
        }

        // Touches are accepted within twice the bar-end width of the screen centre, which covers
        // the end pieces drawn at centre plus and minus that width.
        if ((x > Core.MainCanvas.screenWidth / 2 + 2 * this.barImages[0].getWidth()) || (x < Core.MainCanvas.screenWidth / 2 - 2 * this.barImages[0].getWidth()))
            return;
        // The vertical band runs from menuTop to the top of the last row plus one bar height.
        if ((y > this.menuTop + itemOffsets[2] + this.barImages[0].getHeight()) || (y < this.menuTop)) {
            return;
        }
        // The click plays before the row is worked out. Tapping the selected row then plays it
        // again through handleKey.
        Core.SoundPlayer.player.play();

        int i;
        // Row index from the touch height. For example, with menuTop 117, y = 150 gives 33 / 30 =
        // 1, the sound row. A tap on the row already selected activates it, and a tap on another
        // row only selects it.
        if ((i = (y - this.menuTop) / this.itemSpacing) == this.selectedIndex)
        {
            handleKey(18);
            return;
        }if (i < menuLabels.length) {
            this.selectedIndex = i;
        }
    }

    public final void layout()
    {
        // Centres the block of rows on the screen. With height 320: 160 - 3 * 29 / 2 = 160 - 43 =
        // 117.
        this.menuTop = (Core.MainCanvas.screenHeight / 2 - menuLabels.length * (this.itemSpacing - 1) / 2);
    }

    public final void paint(Graphics g)
    {
        for (int i = 0; i < menuLabels.length; i++) {
            // Anchor 17 is horizontal centre plus top. The left end piece is centred one bar-end
            // width left of the screen centre, raised by half a label height.
            g.drawImage(this.barImages[0], Core.MainCanvas.screenWidth / 2 - this.barImages[0].getWidth(), this.menuTop + itemOffsets[i] - this.itemImages[0].getHeight() / 2, 17);
            // Transform 2 mirrors the same end piece horizontally to form the right end, one
            // bar-end width right of centre.
            g.drawRegion(this.barImages[0], 0, 0, this.barImages[0].getWidth(), this.barImages[0].getHeight(), 2, Core.MainCanvas.screenWidth / 2 + this.barImages[0].getWidth(), this.menuTop + itemOffsets[i] - this.itemImages[0].getHeight() / 2, 17);

            if (i == this.selectedIndex) {
                // On the selected row, the focus end pieces are drawn over the plain ones at the
                // same spots.
                g.drawImage(this.focusImages[0], Core.MainCanvas.screenWidth / 2 - this.barImages[0].getWidth(), this.menuTop + itemOffsets[this.selectedIndex] - this.itemImages[0].getHeight() / 2, 17);

                g.drawRegion(this.focusImages[0], 0, 0, this.barImages[0].getWidth(), this.barImages[0].getHeight(), 2, Core.MainCanvas.screenWidth / 2 + this.barImages[0].getWidth(), this.menuTop + itemOffsets[this.selectedIndex] - this.itemImages[0].getHeight() / 2, 17);
            }

            // Middle pieces fill the gap between the ends. They start half a middle width right of
            // centre minus half an end width, and step by the middle width. For example, with
            // centre 120, end width 40 and middle width 10, pieces sit at 105, 115, 125 and 135.
            for (int j = Core.MainCanvas.screenWidth / 2 - this.barImages[0].getWidth() + this.barImages[0].getWidth() / 2 + this.barImages[1].getWidth() / 2; j < Core.MainCanvas.screenWidth / 2 + this.barImages[0].getWidth() - this.barImages[0].getWidth() / 2; j += this.barImages[1].getWidth()) {
                if (i == this.selectedIndex)
                    g.drawImage(this.focusImages[1], j, this.menuTop + itemOffsets[i] - this.itemImages[0].getHeight() / 2, 17);
                else {
                    g.drawImage(this.barImages[1], j, this.menuTop + itemOffsets[i] - this.itemImages[0].getHeight() / 2, 17);
                }
            }

            // The label is centred on the screen, with its top at the row offset, so the bar
            // begins half a label height above it.
            g.drawImage(this.itemImages[i], Core.MainCanvas.screenWidth >> 1, this.menuTop + itemOffsets[i], 17);
        }
        if (!soundPlayer.isEnabled()) {
            // Anchor 3 centres the on or off icon over the right end of row 1, 7 pixels below that
            // row's offset.
            g.drawImage(this.offImage, (Core.MainCanvas.screenWidth >> 1) + this.barImages[0].getWidth(), 7 + this.menuTop + itemOffsets[1], 3);
        } else
            g.drawImage(this.onImage, (Core.MainCanvas.screenWidth >> 1) + this.barImages[0].getWidth(), 7 + this.menuTop + itemOffsets[1], 3);
    }

    public final void update()
    {
        // frameTick counts 2, then 1. On reaching 0 it is reset and the frame advances, wrapping
        // after the last focus image.
        this.frameTick -= 1;
        if (this.frameTick <= 0) {
            this.frameTick = 2;
            this.frameIndex += 1;
            if (this.frameIndex >= focusImages.length)
                this.frameIndex = 0;
        }
    }

    public final void handleKey(int keyCode)
    {
        // The click sounds for every key, including codes that do nothing.
        Core.SoundPlayer.player.play();
        switch (keyCode)
        {
            // 12 moves the selection up and 13 moves it down. Both stop at the first and last rows
            // rather than wrapping.
            case 12:
                if (this.selectedIndex > 0) {
                    this.selectedIndex -= 1;
                    return;
                }
                break;
            case 13:
                if (this.selectedIndex < menuLabels.length - 1) {
                    this.selectedIndex += 1;
                    return;
                }
                break;
            // 17 always resumes the game by forcing row 0.
            case 17:
                this.selectedIndex = 0;
                activateSelected();
                break;
            // 18 activates whichever row is selected.
            case 18:
                if (this.selectedIndex >= 0)
                    activateSelected();
                break;
            default:
                break;
        }
    }

    /**
     * parentState must be a GameScreen, because rows 0 and 2 cast it.
     */
    private void activateSelected()
    {
        switch (this.selectedIndex) {
            case 0:
                closeOverlay();
                ((GameScreen)this.parentState).transitioning = false;
                soundPlayer.stop();

                // The music track is currentLevel / 5 + 2, capped at 5, and -1 passes a loop
                // count. Level 7 gives track 3, and level 20 would give 6, capped to 5.
                soundPlayer.play((GameScreen.currentLevel / 5 + 2 > 5 ? 5 : GameScreen.currentLevel / 5 + 2), -1);
                break;
            case 1:
                // Toggles the sound flag, then plays the click.
                soundPlayer.setEnabled(!soundPlayer.isEnabled());
                Core.SoundPlayer.player.play();
                break;
            // The game is saved through the parent before the state switch. The new current state
            // is then cast to MenuScreen.
            case 2:
                ((GameScreen)this.parentState).saveGame();

                switchState(Core.MainCanvas.STATE_MENU);
                ((MenuScreen)Core.MainCanvas.instance.currentState).loadMainMenuImages();
                MenuScreen.screenState = 2;
                break;
            default:
                break;
        }
    }
}
