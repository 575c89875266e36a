/*
 * Runs the in-game shop overlay: ten items in a five-by-two grid with parallel name, description
 * and price tables, chosen by arrow keys or taps. Buying with enough score places the item in the
 * first empty GameBoard slot and deducts its price; otherwise, if any slot is free, it asks
 * Core.PaymentService for the product listed in itemIds. A message from showMessage blinks for
 * about thirty updates, then update sets closing, and the overlay closes once no payment is busy
 * and none is pending. load must run before paint, since it loads the images and lays out the
 * panel.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen extends Core.GameState {
    private static String[] itemNames = new String[]{"Switch roll", "Chemistry roll", "Flaming roll", "Meteor roll", "Lightning roll", "Chicken thigs", "Roasted Chicken", "Key", "Life potion", "Full potion"};
    private String[] itemDescriptions = new String[]{"Shuffle to the bricks", "Dispose of enemies", "Destroy enemies with a small round", "Call meteor strikes", "Call thunder", "Restore 7 HP", "Restore 15 HP", "Open the gate", "Restore full HP", "Restore full HP and AP"};
    /**
     * Indexed by grid cell like itemNames; prices are deducted from GameBoard.score on a direct
     * purchase.
     */
    private int[] itemPrices = new int[]{500, 800, 250, 1000, 400, 75, 150, 300, 250, 300};
    private int tileWidth;
    private int messageTimer;
    private Image tileImage;
    /**
     * 1 while a message is on screen; key and touch input are ignored then.
     */
    private int messageShowing;
    private String message;
    private int panelHeight;
    private int panelWidth;
    private int panelX;
    private int panelY;
    private int offsetX;
    private int slideX;
    private int slideY;
    private int textY;
    private int cellWidth;
    private int rowHeight;
    private Image helpFrame;
    private Image[] itemIcons;
    private boolean closing;
    private boolean pendingPurchase;
    private Image tabImage;
    /**
     * Payment product ids by grid cell; an empty entry makes a paid purchase fail with a message.
     */
    public static String[] itemIds = new String[10];
    /**
     * Caps for slideX and slideY, which update grows by 10 and 8 per call.
     */
    private int slideMaxWide = 202;
    private int slideMaxTall = 103;
    private Image shopIcon;
    private int selected;
    /**
     * Sent first in the payment request text.
     */
    public static String playerName;

    public ShopScreen() {
        this.selected = 0;
        this.rowHeight = 39;
        this.itemIcons = new Image[10];
        this.messageTimer = 0;
        this.messageShowing = 0;
        this.message = "";
        // The panel's width unit is the first camp frame's width, so those frames must be loaded
        // before a ShopScreen is built.
        this.tileWidth = GameImages.campFrames[0].getWidth();
    }

    public final void load() {
        try {
            // Images load only while shopIcon is null; release clears it, so the next load reads
            // them all again.
            if (this.shopIcon == null) {
                this.shopIcon = Image.createImage("/icon-shop-mo.png");
                this.tabImage = Image.createImage("/tab.png");
                this.tileImage = Image.createImage("/pic/huong-dan.png");
                this.helpFrame = Image.createImage("/pic/goc-huong-dan.png");
                this.itemIcons[0] = GameImages.changeItemFrames[0];
                this.itemIcons[1] = GameImages.chickenFlowerItemFrames[0];
                this.itemIcons[2] = GameImages.riceSeedItemFrames[0];
                this.itemIcons[3] = GameImages.meteorItemFrames[0];
                this.itemIcons[4] = GameImages.riceItemFrames[0];
                this.itemIcons[5] = GameImages.chickenPenFrames[0];
                this.itemIcons[6] = GameImages.chickenCageFrames[0];
                this.itemIcons[7] = GameImages.keyProFrames[0];
                this.itemIcons[8] = GameImages.lotHpFrames[0];
                this.itemIcons[9] = GameImages.hpMpPotionFrames[0];
                this.computeSizes();
            }

            this.layout();
        } catch (IOException e) {
        }

        // This reset runs even if an image failed to load, restarting the slide-in with the first
        // cell selected and no close or purchase pending.
        this.slideX = 0;
        this.slideY = 0;
        this.closing = false;
        this.selected = 0;
        this.pendingPurchase = false;
    }

    private void computeSizes() {
        // The panel is 8 tiles wide and 20 tile-image heights tall, centred on the board centre;
        // with a 20-pixel tile, panelWidth 160 gives touch cells 32 wide, and rowHeight is a
        // quarter of the panel height.
        this.panelWidth = 8 * this.tileWidth;
        this.panelHeight = 20 * this.tileImage.getHeight();
        this.panelX = GameBoard.centerX - this.panelWidth / 2;
        this.panelY = GameBoard.centerY - this.panelHeight / 2;
        this.cellWidth = this.panelWidth / 5;
        this.rowHeight = this.panelHeight / 4;
    }

    public final void release() {
        this.shopIcon = null;
        this.tabImage = null;
    }

    public final void onPointerDown(int id, int x, int y) {
        if (this.messageShowing != 1) {
            // Only the top half of the panel, two rows of rowHeight, takes taps; the edges count
            // as inside.
            if (x >= this.panelX && x <= this.panelX + this.panelWidth && y >= this.panelY && y <= this.panelY + 2 * this.rowHeight) {
                Core.SoundPlayer.instance.playClick();
                // The column is the x offset over cellWidth, plus 5 when the tap falls below the
                // first row: with cellWidth 32, a tap 70 pixels in on row two gives 2 + 5 = 7.
                int index = (x - this.panelX) / this.cellWidth + (0 == (y - this.panelY) / this.rowHeight ? 0 : 5);
                // A second tap on the selected cell acts as key 18 and buys it.
                if (index == this.selected) {
                    this.handleKey(18);
                } else if (index < 10) {
                    this.selected = index;
                }

            }
        }
    }

    public final void registerTouchAreas() {
        if (Core.MainCanvas.touchScreen) {
            // Only touch screens get areas; area 0 is the one onPointerReleased treats as the
            // close button.
            Core.TouchArea.clear();
            Core.TouchArea.add(0, 0, Core.MainCanvas.screenHeight - 30, 30, 30);
        }
    }

    public final void onPointerReleased(int id, int x, int y) {
        if (this.messageShowing != 1) {
            switch (id) {
                case 0:
                    // Closing resets the selection; the overlay itself is closed later by update.
                    this.selected = 0;
                    this.closing = true;
                    Core.SoundPlayer.instance.playClick();
            }

        }
    }

    public final void layout() {
        // offsetX centres a 320-pixel-wide region: 0 on screens narrower than 320, and 80 on a
        // 480-pixel screen.
        this.offsetX = Core.MainCanvas.screenWidth / 2 - (320 > Core.MainCanvas.screenWidth ? Core.MainCanvas.screenWidth / 2 : 160);
        this.textY = Core.MainCanvas.screenHeight / 2 - 10;
        this.computeSizes();
    }

    public final void paint(Graphics g) {
        // Anchor 36 is BOTTOM | LEFT, placing the shop icon 4 pixels from the left edge and 5
        // above the bottom.
        g.drawImage(this.shopIcon, 4, Core.MainCanvas.screenHeight - 5, 36);

        int i;
        int j;
        // Tiles the panel column by column; each column also gets one extra tile below the panel,
        // at the j where the inner loop stopped.
        for (i = this.panelX; i < this.panelX + this.panelWidth; i += this.tileImage.getWidth()) {
            for (j = this.panelY; j < this.panelY + this.panelHeight; j += this.tileImage.getHeight()) {
                g.drawImage(this.tileImage, i, j, GameImages.topLeftAnchor);
            }

            g.drawImage(this.tileImage, i, j, GameImages.topLeftAnchor);
        }

        // j is reused as the x of the first icon column, one sixth of the panel width in; icons
        // step a sixth across and a fifth down and are centred on those points.
        j = this.panelX + this.panelWidth / 6;
        int rowY = this.panelY + this.panelHeight / 5;

        for (i = 0; i < this.itemIcons.length; ++i) {
            // Cell i sits in column i % 5 and row i / 5, so item 7 is the third icon of row two.
            int x = j + i % 5 * (this.panelWidth / 6);
            int y = rowY + i / 5 * (this.panelHeight / 5);
            g.drawImage(this.itemIcons[i], x, y, GameImages.centerAnchor);
        }

        i = j + this.selected % 5 * (this.panelWidth / 6);
        int focusY = rowY + this.selected / 5 * (this.panelHeight / 5);
        // The focus ring's top-left corner is put at the selected icon's point.
        g.drawImage(GameImages.focusRingImage, i, focusY, GameImages.topLeftAnchor);
        // Name, description and price of the selected item go at 3/7, 4/7 and 5/7 of the panel
        // height below the first icon row, at the board's centre x; 16777215 is white.
        drawTitle(g, itemNames[this.selected], GameBoard.centerX, rowY + 3 * (this.panelHeight / 7), 2, 0);
        drawText(g, this.itemDescriptions[this.selected], GameBoard.centerX, rowY + 4 * (this.panelHeight / 7), 2, 16777215);
        drawText(g, new StringBuffer().append(this.itemPrices[this.selected]).append(" $").toString(), GameBoard.centerX, rowY + 5 * (this.panelHeight / 7), 2, 16777215);
        // The corner piece is drawn unchanged at the top-left and, with transform 3 (a 180-degree
        // turn) anchored by its bottom-right, at the opposite corner outside the panel.
        g.drawRegion(this.helpFrame, 0, 0, this.helpFrame.getWidth(), this.helpFrame.getHeight(), 0, this.panelX - this.tileImage.getHeight() / 2, this.panelY - this.tileImage.getHeight() / 2, GameImages.topLeftAnchor);
        g.drawRegion(this.helpFrame, 0, 0, this.helpFrame.getWidth(), this.helpFrame.getHeight(), 3, this.panelX + this.panelWidth + this.tileImage.getHeight() / 2, this.panelY + this.tileImage.getHeight() / 2 + this.panelHeight + this.tileImage.getHeight(), GameImages.bottomRightAnchor);
        if (this.messageShowing == 1) {
            g.drawImage(this.tabImage, Core.MainCanvas.screenWidth >> 1, Core.MainCanvas.screenHeight >> 1, 3);
            // The text shows on 7 of every 10 updates, remainders 3 to 9, so it blinks while the
            // timer runs down.
            if (this.messageTimer % 10 > 2) {
                drawText(g, this.message, viewX + (viewWidth >> 1) + 2, this.textY, 2, 16724778);
            }
        }

    }

    public final void update() {
        if (!this.closing) {
            this.slideY += 8;
            this.slideX += 10;
            if (this.slideY >= this.slideMaxTall) {
                this.slideY = this.slideMaxTall;
            }

            if (this.slideX >= this.slideMaxWide) {
                this.slideX = this.slideMaxWide;
            }
        } else if (!Core.PaymentService.busy && !this.pendingPurchase) {
            this.closeOverlay();
            this.closing = false;
        }

        if (this.messageShowing == 1) {
            // The timer starts at 30 and closing is set once it drops below zero, so each message
            // ends the shop session after 31 updates and clears any pending purchase, which lets
            // the close go ahead.
            --this.messageTimer;
            if (this.messageTimer < 0) {
                this.closing = true;
                this.messageShowing = 0;
                if (this.pendingPurchase) {
                    this.pendingPurchase = false;
                }
            }
        }

    }

    public final void handleKey(int key) {
        if (this.messageShowing != 1) {
            // Every key plays the click, even one that changes nothing.
            Core.SoundPlayer.instance.playClick();
            switch (key) {
                case 12:
                    // Movement keys do nothing while a payment is busy, a purchase is pending or
                    // the shop is closing.
                    if (!Core.PaymentService.busy && !this.pendingPurchase && !this.closing) {
                        // With two rows, 12 and 13 both swap rows: from cell 2 each goes to 7, and
                        // from 7 back to 2.
                        if (this.selected - 5 < 0) {
                            this.selected += 5;
                        } else {
                            this.selected -= 5;
                        }
                    }
                    break;
                case 13:
                    if (!Core.PaymentService.busy && !this.pendingPurchase && !this.closing) {
                        if (this.selected + 5 > 9) {
                            this.selected -= 5;
                        } else {
                            this.selected += 5;
                        }
                    }
                    break;
                case 14:
                    if (!Core.PaymentService.busy && !this.pendingPurchase && !this.closing) {
                        // 14 and 15 move within a row and wrap: left from 5 goes to 9, right from
                        // 9 goes to 5.
                        if (this.selected % 5 == 0) {
                            this.selected += 4;
                        } else {
                            --this.selected;
                        }
                    }
                    break;
                case 15:
                    if (!Core.PaymentService.busy && !this.pendingPurchase && !this.closing) {
                        if (this.selected % 5 == 4) {
                            this.selected -= 4;
                        } else {
                            ++this.selected;
                        }
                    }
                    break;
                case 18:
                    int index;
                    // Enough score buys directly: the first slot with type -1, an empty one, gets
                    // the item at its own position and the price is deducted.
                    if (GameBoard.score >= this.itemPrices[this.selected]) {
                        for (index = 0; index < GameBoard.slots.length; ++index) {
                            if (GameBoard.slots[index].getType() == -1) {
                                GameBoard.slots[index].setType(this.getItemId(), GameBoard.slots[index].getX(), GameBoard.slots[index].getY());
                                this.showMessage("HP Buying a success!");
                                GameBoard.score -= this.itemPrices[this.selected];
                                break;
                            }

                            // This fires only when the loop reaches the last slot and finds it
                            // filled, which means every slot before it was filled too.
                            if (index == GameBoard.slots.length - 1 && GameBoard.slots[index].getType() != -1) {
                                this.showMessage("No purchase more stuff");
                            }
                        }
                    } else {
                        // Without enough score, a paid purchase is offered only when at least one
                        // slot is empty.
                        index = 0;
                        int i;
                        for (i = 0; i < GameBoard.slots.length; ++i) {
                            if (GameBoard.slots[i].getType() == -1) {
                                ++index;
                            }
                        }
                        if (index > 0) {
                            System.out.println(new StringBuffer().append("select item index : ").append(this.selected).toString());
                            if (this.selected >= 0 && this.selected <= itemIds.length) {
                                if (itemIds[this.selected].length() == 0) {
                                    this.showMessage("Buying failure!");
                                    return;
                                }
                                System.out.println(new StringBuffer().append("Oligarchy:").append(itemIds.length).toString());
                                // The request text is playerName, a space, highScoreCode and a
                                // trailing space; the product id comes from itemIds, and both
                                // callbacks get this screen.
                                Core.PaymentService.requestPayment(new StringBuffer().append(playerName).append(" ").append(ResultScreen.highScoreCode).append(" ").toString(), itemIds[this.selected]
                                    , new BuySuccessCallback(this), new BuyFailureCallback(this));
                            }
                        } else {
                            this.showMessage("No purchase more stuff");
                        }
                    }
                    break;
                case 19:
                    // Key 19 closes the shop the same way as the touch close area.
                    this.selected = 0;
                    this.closing = true;
            }
        }

    }

    // Maps the selected shop cell to the game's item type.
    final int getItemId() {
        switch (this.selected) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 2;
            case 3:
                return 5;
            case 4:
                return 4;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 11;
            case 8:
                return 8;
            case 9:
                return 10;
            // Outside 0 to 9 the result is -1, the value the buy loop reads as an empty slot;
            // inside, for example, the Key cell 7 gives type 11.
            default:
                return -1;
        }
    }

    private void showMessage(String msg) {
        this.message = msg;
        this.messageTimer = 30;
        // Setting messageShowing to 1 blocks key and touch input until update's countdown from 30
        // ends.
        this.messageShowing = 1;
    }

    static boolean setPendingPurchase(ShopScreen screen, boolean pending) {
        // Marks the purchase as pending, which holds off the close in update until a message times
        // out or load resets it; the result is always true.
        screen.pendingPurchase = true;
        return true;
    }

    static void showMessage(ShopScreen screen, String msg) {
        // Lets code holding a ShopScreen reference show a message through the private method.
        screen.showMessage(msg);
    }
}
