/*
 * High-score screen. load reads seven ints from the save store, turning -1 into 0, and loads the
 * title, back and wall images. paint tiles the wall over the whole screen and lists the rank and
 * score for each positive entry, up to the row count set by layout. A touch on the back region, or
 * key 17 or 20, switches to the menu state.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TopScoreScreen
        extends Core.GameState
{
    /**
     * update eases this value toward 160, but paint does not read it.
     */
    private int slideOffset = 0;
    private int[] topScores;
    private Image titleImage = null;
    private Image backImage = null;
    private Image tileImage;
    /**
     * Number of rows paint shows. layout recomputes it from the view height.
     */
    private int scoreCount = 7;

    public TopScoreScreen() {
        this.topScores = new int[7];
    }
    public final void load() {
        try {
            this.backImage = Image.createImage("/icon-back2.png");
            this.titleImage = Image.createImage("/menu/m_diemcao.png");
            this.tileImage = Image.createImage("/pic/tile-wall.png");
            Core.DataReader reader;
            // Scores are read only if open succeeds. Otherwise the array keeps the zeros it was
            // created with.
            if ((reader = Core.MainCanvas.instance.saveStore).open(false)) {
                // After this seek, the loop reads seven consecutive ints, one per rank.
                reader.seek(1, (byte) 7);
                for (int i = 0; i < this.topScores.length; i++) {
                    this.topScores[i] = reader.readInt();
                    System.out.println(new StringBuffer().append("arrTopScore[i] ").append(this.topScores[i]).toString());
                    // -1 becomes 0, so paint skips that rank.
                    if (this.topScores[i] == -1) {
                        this.topScores[i] = 0;
                    }
                }
            }
            // An IOException anywhere above skips layout, so scoreCount keeps its previous value,
            // which is 7 at first.
            layout();

        }
        catch (IOException ex) {}
    }

    public final void release() {
        this.titleImage = null;
        this.topScores = null;
        this.backImage = null;
        this.tileImage = null;
    }

    public final void registerTouchAreas() {
        // Region 2 is a 50 by 50 square in the bottom-right corner. onEvent turns a touch there
        // into key 17.
        Core.TouchArea.add(2, Core.MainCanvas.screenWidth - 50, Core.MainCanvas.screenHeight - 50, 50, 50);
    }

    public final void onEvent(int region, int x, int y)
    {
        if (region == 2)
            handleKey(17);
    }

    public final void handleKey(int keyCode)
    {
        switch (keyCode) {
            case 17:
            case 20:
                switchState(Core.MainCanvas.STATE_MENU);
                ((MenuScreen)Core.MainCanvas.instance.currentState).loadMainMenuImages();
                MenuScreen.screenState = 2;
                break;
            default:
                break;
        }
    }

    public final void layout() {
        // Each row takes 30 pixels after 50 are set aside, capped at 7. Height 320 gives 270 / 30
        // = 9, capped to 7, and height 200 gives 5. A height under 80 gives 0 or fewer rows, and
        // then none are drawn.
        this.scoreCount = ((this.viewHeight - 50) / 30);
        if (this.scoreCount > 7) {
            this.scoreCount = 7;
        }
    }

    public final void update() {
        if (this.slideOffset < 160)
            this.slideOffset += (160 - this.slideOffset + 4 >> 2);
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, Core.MainCanvas.screenWidth, Core.MainCanvas.screenHeight);

        g.drawImage(this.tileImage, this.viewX, this.viewY, 20);

        // One extra column and row cover the part-tile at the far edges. A 64-wide tile on a
        // 240-wide screen gives 3 + 1 = 4 columns, covering 256 pixels.
        int cols = Core.MainCanvas.screenWidth / this.tileImage.getWidth() + 1;
        int rows = Core.MainCanvas.screenHeight / this.tileImage.getHeight() + 1;

        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                g.drawImage(this.tileImage, i * this.tileImage.getWidth(), j * this.tileImage.getHeight(), GameImages.topLeftAnchor);
            }
        }

        // Anchor 3 centres the title, a third of the height above the middle. On a 320-high screen
        // that is at y = 54.
        g.drawImage(this.titleImage, Core.MainCanvas.screenWidth >> 1, Core.MainCanvas.screenHeight / 2 - Core.MainCanvas.screenHeight / 3, 3);

        // Anchor 40 is right plus bottom, placing the back icon 10 pixels from the right edge and
        // 5 from the bottom.
        g.drawImage(this.backImage, Core.MainCanvas.screenWidth - 10, Core.MainCanvas.screenHeight - 5, 40);

        for (int i = 0; i < this.scoreCount; i++)
        {
            // Ranks with no positive score are skipped but keep their slot, so later ranks stay on
            // their own lines.
            if (this.topScores[i] <= 0)
                continue;
            // Rank numbers sit a third of the width left of centre, and scores a third right of
            // it. Rows start a quarter of the height above the middle and step 30 pixels: at 80
            // for row 0 and 260 for row 6 on a 320-high screen.
            drawText(g, new StringBuffer().append("").append(i + 1).toString(), Core.MainCanvas.screenWidth / 2 - Core.MainCanvas.screenWidth / 3, Core.MainCanvas.screenHeight / 2 - Core.MainCanvas.screenHeight / 4 + i * 30, 0, 6238770);

            drawText(g, new StringBuffer().append("").append(this.topScores[i]).toString(), Core.MainCanvas.screenWidth / 2 + Core.MainCanvas.screenWidth / 3, Core.MainCanvas.screenHeight / 2 - Core.MainCanvas.screenHeight / 4 + i * 30, 1, 1379060);
        }
    }
}
