/*
 * Runs the game's front menu as a phase machine kept in the static screenState: 0 asks whether to
 * play with music and sound, 1 animates the title in, 2 shows the main menu and 3 the options
 * submenu. Key codes reach handleKey directly: 12 and 13 move focus, 18 confirms, and 19 and 20
 * answer the sound prompt with off and on. Touches are turned into those same codes, through
 * onEvent for the two corner areas and onPointerDown for menu rows. update advances the intro and
 * focus timers, and paint draws whichever phase is current. loadMainMenuImages and
 * loadSubMenuImages each free the other's images and reset the shared row fields selectedIndex,
 * itemCount, itemHeight and revealCount. Leaving the menu goes through switchState, and release
 * frees the image set of the current phase.
 */
package unnamed;

import Core.GMain;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Core.GameState {

    /**
     * Bottom-corner icons for the sound prompt of state 0; resetIntro drops them once the prompt
     * is answered.
     */
    private Image checkIcon, cancelIcon;
    /**
     * Static, so the phase is shared by every MenuScreen instance; release reads it to decide
     * which image set to free.
     */
    public static int screenState = 0;
    private Image background;
    /**
     * Two-piece bar art: index 0 is the end cap, drawn plain on the left and mirrored on the
     * right, index 1 the middle tile repeated between them.
     */
    private Image[] menuBarParts = new Image[2];
    private Image[] focusBarParts = new Image[2];
    /**
     * Set to false when continue is chosen and to true for a new game, right before the menu
     * switches state.
     */
    public static boolean isNewGame = true;
    /**
     * Updates left before focusFrame advances; refilled with 2, so the frame changes every second
     * update.
     */
    private int animDelay = 2;
    /**
     * Counts 0 to 3 after the title settles; one more timer expiry moves to the main menu.
     */
    private int introStep;
    private Image gameTitle;
    private int titleX;
    private boolean titleReady;
    private int slideSpeed;
    /**
     * Vertical position of the title image, used by the intro and by both menus' paint.
     */
    private static int titleY;
    private boolean titleSettled;
    /**
     * Counts down once per update after the title settles; on reaching -1 it advances introStep
     * and is refilled with 2, so steps are three updates apart.
     */
    private int settleTimer;
    /**
     * Row order of the options submenu: handleKey treats row 0 as the sound toggle, row 1 as top
     * scores and any later row as back; each name loads /menu/<name>.png.
     */
    private String[] optionItemNames = new String[]{"m_amthanh", "m_diemcao", "m_backmenu"};
    private Image[] optionImages = new Image[this.optionItemNames.length];
    private Image onImage = null;
    private Image offImage;
    /**
     * Six-entry list kept when hasSavedGame is set; otherwise loadMainMenuImages swaps in a
     * five-entry list without m_gamekhac. Entry 0 is the continue row, hidden when menuOffset is
     * 1.
     */
    private String[] mainItemNames = new String[]{"m_choitiep", "m_choi", "m_tuychon", "m_gamekhac", "m_gioithieu", "m_thoat"};
    private Image[] focusImages;
    private Image[] mainItemImages = new Image[this.mainItemNames.length];
    /**
     * Focused row, counted from the first visible row rather than from the image list; the up and
     * down keys keep it within 0..itemCount-1.
     */
    private static int selectedIndex;
    public static boolean hasSavedGame;
    private int itemHeight;
    private int itemWidth;
    /**
     * Visible row count: the option count in the submenu, or the list length minus menuOffset in
     * the main menu.
     */
    private int itemCount = 0;
    private int menuTop;
    /**
     * 0 shows the continue row, 1 hides it; paint draws image index+menuOffset for row index. Only
     * loadMainMenuImages changes it, and only to 1.
     */
    private int menuOffset = 0;
    /**
     * Added to every row's y, but this class only ever assigns it 0.
     */
    private static int hoverOffset;
    private int focusFrame;
    /**
     * Drives the staggered appearance of rows: row i is drawn once this reaches i*10, and loading
     * either menu resets it to 0.
     */
    private int revealCount = 0;
    /**
     * scrollOffset lifts all rows by that many pixels on short screens; lastScrollValue is the
     * previous drag y, and isScrolling pauses paint's automatic easing while a finger is down.
     */
    private int scrollOffset=0;
    private int lastScrollValue=0;
    private boolean isScrolling=false;

    public MenuScreen() {
    }

    /**
     * selectedIndex is cleared first because it is static and can hold a value from an earlier
     * MenuScreen. The main menu list is built after the try, so that step runs even after an
     * IOException.
     */
    public final void load() {
        try {
            selectedIndex = 0;

            cancelIcon= Image.createImage("/bt_cancel.png");
            checkIcon= Image.createImage("/bt_check.png");

            background = Image.createImage("/main_splash/bg-menu.png");
            gameTitle = Image.createImage("/main_splash/ten-game.png");
            MathUtil.loadImages(menuBarParts, "/main_splash/thanh-menu-");
            MathUtil.loadImages(focusBarParts, "/main_splash/focust-menu-");
            // Screen middle plus two sevenths of the background height; e.g. screenHeight 320 and
            // a 350-pixel background give 160 + 2 * 50 = 260.
            this.menuTop = Core.MainCanvas.screenHeight / 2 + 2 * (this.background.getHeight() / 7);
            GameImages.loadImages();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On a fresh instance mainItemImages is allocated but focusImages is null, which is what
        // lets this call pass its guard and build the list.
        loadMainMenuImages();
    }

    /**
     * Recomputes menuTop from the current screenHeight with the same formula as load; background
     * must be loaded, and release sets it to null.
     */
    public final void layout() {
        this.menuTop = Core.MainCanvas.screenHeight / 2 + 2 * (this.background.getHeight() / 7);
    }

    /**
     * Only the image set of the current phase is freed: main menu images in state 2, submenu
     * images in state 3, and neither in states 0 and 1.
     */
    public final void release() {
        checkIcon=null;
        cancelIcon=null;
        this.background = null;
        this.gameTitle = null;
        if (screenState == 2) {
            unloadMainMenuImages();
        } else if (screenState == 3) {
            unloadSubMenuImages();
        }
    }

    /**
     * Registers id 0 at x 0 and id 2 at x screenWidth-70, both at y screenHeight-40 and 70 by 40
     * in size, matching where paint puts the cancel and check icons.
     */
    public final void registerTouchAreas() {
        Core.TouchArea.add(0, 0, Core.MainCanvas.screenHeight - 40, 70, 40);
        Core.TouchArea.add(2, Core.MainCanvas.screenWidth - 70, Core.MainCanvas.screenHeight - 40, 70, 40);
    }

    /**
     * Touch areas act only during the sound prompt; the other phases ignore them.
     */
    public final void onEvent(int area, int x, int y) {
    	if(screenState==0){
    		if(area==0){
    			handleKey(19);
    		}
    		else if(area==2){
    			handleKey(20);
    		}
    	}
    }

    /**
     * Each phase reads only its own key codes, and any other code falls through with no effect, so
     * 18 does nothing in states 0 and 1.
     */
    public final void handleKey(int action) {
    	if(screenState==0){
    		switch(action){
    			// Either answer resets the intro fields and then starts the intro as state 1.
    			case 19:
    				soundPlayer.setEnabled(false);
    				resetIntro();
                    ++screenState;
    				break;
    			case 20:
    				soundPlayer.setEnabled(true);
    				// Track 0 starts only for the yes answer here; loadMainMenuImages also calls
    				// play for it.
    				soundPlayer.play(0, -1);
    				resetIntro();
                    ++screenState;
    				break;
    		}
    	}
        else if (screenState == 2) {
            switch (action) {
                // Up and down are clamped, so focus stops at the first and last visible row
                // instead of wrapping.
                case 12:
                    soundPlayer.playClick();
                    if (selectedIndex > 0) {
                        --selectedIndex;
                    }

                    return;
                case 13:
                    soundPlayer.playClick();
                    if (selectedIndex < this.itemCount - 1) {
                        ++selectedIndex;
                    }

                    return;
                case 18:
                    soundPlayer.playClick();
                    // The dispatch compares the row with (1 - menuOffset) added. With menuOffset 1
                    // and six names there are five rows: 0 is a new game, 1 the submenu, 2 other
                    // games, 3 credits and 4 quit.
                    if (selectedIndex >= 0) {
                        if (hasSavedGame) {
                            // Continue is offered only when menuOffset is 0, that is, when
                            // loadMainMenuImages found an unfinished game.
                            if (selectedIndex == 0 && this.menuOffset == 0) {
                                System.out.println("Continue");
                                ResultScreen.startTime = System.currentTimeMillis();
                                isNewGame = false;
                                // switchState has to run before the cast on the next line, because
                                // the cast expects currentState to already be the loading screen.
                                switchState(Core.MainCanvas.STATE_LOADING);
                                ((LoadingScreen) Core.MainCanvas.instance.currentState).loadState(Core.MainCanvas.STATE_PLAYING2);
                                return;
                            }

                            if (selectedIndex == 0 + (1 - this.menuOffset)) {
                                selectedIndex = 0;
                                isNewGame = true;
                                switchState(Core.MainCanvas.STATE_MAP);
                                return;
                            }

                            if (selectedIndex == 1 + (1 - this.menuOffset)) {
                                // Submenu images are loaded before the phase changes, so the next
                                // paint in state 3 has the option list ready.
                                this.loadSubMenuImages();
                                screenState = 3;
                                return;
                            }

                            if (selectedIndex == 2 + (1 - this.menuOffset)) {
                                // Every sound is stopped before leaving for the other-games state.
                                this.soundPlayer.stopAll();
                                switchState(Core.MainCanvas.STATE_OTHER_GAMES);
                                return;
                            }

                            if (selectedIndex == 3 + (1 - this.menuOffset)) {
                                switchState(Core.MainCanvas.STATE_CREDIT);
                                return;
                            }

                            if (selectedIndex == 4 + (1 - this.menuOffset)) {
                                // Ends the MIDlet directly, passing true for an unconditional
                                // destroy.
                                GMain.gMidlet.destroyApp(true);
                                return;
                            }
                        } else {
                            // Same dispatch for the five-name list, which has no other-games row,
                            // so credits and quit each move up one row.
                            if (selectedIndex == 0 && this.menuOffset == 0) {
                                ResultScreen.startTime = System.currentTimeMillis();
                                isNewGame = false;
                                switchState(Core.MainCanvas.STATE_LOADING);
                                ((LoadingScreen) Core.MainCanvas.instance.currentState).loadState(Core.MainCanvas.STATE_PLAYING2);
                                return;
                            }

                            if (selectedIndex == 0 + (1 - this.menuOffset)) {
                                selectedIndex = 0;
                                isNewGame = true;
                                switchState(Core.MainCanvas.STATE_MAP);
                                return;
                            }

                            if (selectedIndex == 1 + (1 - this.menuOffset)) {
                                this.loadSubMenuImages();
                                screenState = 3;
                                return;
                            }

                            if (selectedIndex == 2 + (1 - this.menuOffset)) {
                                switchState(Core.MainCanvas.STATE_CREDIT);
                                return;
                            }

                            if (selectedIndex == 3 + (1 - this.menuOffset)) {
                                GMain.gMidlet.destroyApp(true);
                            }
                        }
                    }
            }

        } else if (screenState == 3) {
            switch (action) {
                case 12:
                    soundPlayer.playClick();
                    if (selectedIndex > 0) {
                        --selectedIndex;
                    }

                    return;
                case 13:
                    soundPlayer.playClick();
                    if (selectedIndex < this.itemCount - 1) {
                        ++selectedIndex;
                    }

                    return;
                // Row 0 flips sound and at once starts or stops track 0 to match. Row 1 leaves for
                // the top-score state. Any other row returns to the main menu, whose images are
                // rebuilt because loadSubMenuImages freed them.
                case 18:
                    soundPlayer.playClick();
                    if (selectedIndex >= 0) {
                        if (selectedIndex == 0) {
                            this.soundPlayer.setEnabled(!this.soundPlayer.isEnabled());
                            if (this.soundPlayer.isEnabled()) {
                                this.soundPlayer.play(0, -1);
                            } else {
                                this.soundPlayer.stop(0);
                            }
                        } else if (selectedIndex == 1) {
                            switchState(Core.MainCanvas.STATE_TOP_SCORE);
                        } else {
                            screenState = 2;
                            this.loadMainMenuImages();
                        }

                    }
            }
        }
    }

    /**
     * hoverOffset is zeroed at the start of every update. In state 1 the title slides in, drops
     * and pauses; from state 2 on, focusFrame cycles through focusImages every second call.
     */
    public final void update() {
        hoverOffset = 0;
        if (screenState == 1) {
            // The title x advances by slideSpeed (20) each frame until it reaches viewX plus the
            // background width. Then titleY drops at the same speed until it reaches screenHeight
            // / 5.
            if (this.titleX < viewX + this.background.getWidth()) {
                this.titleX += this.slideSpeed;
            } else {
                this.titleX = viewX + this.background.getWidth();
                this.titleReady = true;
                if (!this.titleSettled) {
                    // With screenHeight 320 the target is 64: titleY goes 0, 20, 40, 60, 80 and is
                    // then set back to 64, so it overshoots for one update before settling.
                    if (titleY < Core.MainCanvas.screenHeight / 5) {
                        titleY += this.slideSpeed;
                    } else {
                        titleY = Core.MainCanvas.screenHeight / 5;
                        this.titleSettled = true;
                    }
                } else if (--this.settleTimer < 0) {
                    if (this.introStep < 3) {
                        ++this.introStep;
                    } else {
                        screenState = 2;
                        // Loading the main menu here also resets selectedIndex, revealCount and
                        // the row size.
                        this.loadMainMenuImages();
                    }

                    this.settleTimer = 2;
                }
            }
        }

        // focusImages must be non-null here, which a successful load of either menu ensures.
        if (screenState > 1 && --this.animDelay <= 0) {
            this.animDelay = 2;
            ++this.focusFrame;
            if (this.focusFrame >= this.focusImages.length) {
                this.focusFrame = 0;
            }
        }

    }

    /**
     * Clears to black and centers the background before drawing the current phase.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Core.MainCanvas.screenWidth, Core.MainCanvas.screenHeight);
        graphics.drawImage(this.background, Core.MainCanvas.screenWidth / 2, Core.MainCanvas.screenHeight / 2, GameImages.centerAnchor);
        if (screenState == 0) {
        	drawOverlay(graphics);
        	drawText(graphics, "Music and sound?", Core.MainCanvas.screenWidth>>1, Core.MainCanvas.screenHeight>>1, 2, 0x150AF4);
        	// Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, placing the icons 10 pixels in from
        	// the two bottom corners.
        	graphics.drawImage(cancelIcon, 10, Core.MainCanvas.screenHeight-10, 36);
        	graphics.drawImage(checkIcon, Core.MainCanvas.screenWidth - 10, Core.MainCanvas.screenHeight - 10, 40);
        } else if (screenState == 1) {
            // The title stays hidden until update has moved titleX to its end and set titleReady.
            if (this.titleReady && this.gameTitle != null) {
                graphics.drawImage(this.gameTitle, Core.MainCanvas.screenWidth / 2, titleY, GameImages.centerAnchor);
            }
        } else if (screenState == 2) {
            drawOverlay(graphics);
            int index;
            graphics.drawImage(this.gameTitle, Core.MainCanvas.screenWidth / 2, titleY, GameImages.centerAnchor);
            // Screens shorter than 480 show a window three rows high and scroll the list through
            // it; the clip set here stays on the Graphics for the rest of this call.
            if(Core.MainCanvas.screenHeight<480){
	            graphics.setClip(0, menuTop, Core.MainCanvas.screenWidth, itemHeight*3);
	            //------cal scrollOffset
	            int panelHeight = itemCount * itemHeight;
	            int H = itemHeight;
	            int Ha = (itemHeight/5);
	            // top works out to (selectedIndex - 1) * itemHeight, floored at 0, which keeps the
	            // focused row in the middle of the window. With itemHeight 30, selection 0 or 1
	            // gives 0, selection 2 gives 30 and selection 4 gives 90.
	            int Hs = selectedIndex * itemHeight - itemHeight/2;
	            int top;
	            if (Hs - H/2 < 0) {
	                top = 0;
	            } else if (Hs + H/2 > panelHeight) {
	                top = panelHeight - H/2;
	            } else top = Hs - H/2;
	           
	            // --- Di chuyển scroll dần ---
	            if(!isScrolling){
	                if (scrollOffset > top) {
	                    scrollOffset -= Ha;
	                    if (scrollOffset < top) scrollOffset = top;
	                } else if (scrollOffset < top) {
	                    scrollOffset += Ha;
	                    if (scrollOffset > top) scrollOffset = top;
	                }
	            }
	            System.out.println(scrollOffset);
            }else
            scrollOffset=0;
            // Each hidden row raises revealCount once per paint, so rows appear one after another.
            // With five rows and revealCount 0, the first paint draws only row 0 and leaves
            // revealCount at 4.
            for (index = 0; index < itemCount; ++index) {
                if (this.revealCount < index * 10) {
                    ++this.revealCount;
                } else {
                    if (index == selectedIndex) {
                        this.drawFocusBar(index, graphics);
                    } else {
                        this.drawMenuBar(index, graphics);
                    }

                    // Row index shows image index + menuOffset, so when the continue row is hidden
                    // the visible rows start at image 1. Anchor 3 is HCENTER|VCENTER, centering
                    // each image on its row.
                    graphics.drawImage(this.mainItemImages[index + this.menuOffset], Core.MainCanvas.screenWidth / 2, this.menuTop + index * this.itemHeight + (this.itemHeight >> 1) + hoverOffset - scrollOffset, 3);
                }
            }

        } else if (screenState == 3) {
            graphics.drawImage(this.gameTitle, Core.MainCanvas.screenWidth / 2, titleY, GameImages.centerAnchor);
            // The submenu never scrolls, so any offset left over from the main menu is cleared.
            this.scrollOffset=0;
            for (int index = 0; index < this.itemCount; ++index) {
                if (this.revealCount < index * 10) {
                    ++this.revealCount;
                } else {
                    if (index == selectedIndex) {
                        this.drawFocusBar(index, graphics);
                    } else {
                        this.drawMenuBar(index, graphics);
                    }

                    graphics.drawImage(this.optionImages[index], Core.MainCanvas.screenWidth / 2, this.menuTop + index * this.itemHeight + (this.itemHeight >> 1) + hoverOffset, 3);
                    if (index == 0) {
                        if (!this.soundPlayer.isEnabled()) {
                            // The on/off marker sits to the right of the first option, at the
                            // screen center plus half and a fifth of that option's width; width
                            // 100 on a 240-wide screen gives 120 + 50 + 20 = 190.
                            graphics.drawImage(this.offImage, (Core.MainCanvas.screenWidth >> 1) + this.optionImages[0].getWidth() / 2 + this.optionImages[0].getWidth() / 5, this.menuTop + this.itemHeight / 2 + hoverOffset, 3);
                        } else {
                            graphics.drawImage(this.onImage, (Core.MainCanvas.screenWidth >> 1) + this.optionImages[0].getWidth() / 2 + this.optionImages[0].getWidth() / 5, this.menuTop + this.itemHeight / 2 + hoverOffset, 3);
                        }
                    }
                }
            }

        }

    }

    /**
     * Drops the prompt icons, which no later phase draws. It rewinds every intro field, so state 1
     * starts with titleX and titleY at 0 and a slideSpeed of 20.
     */
    private void resetIntro() {
       this.checkIcon=null;
       cancelIcon=null;
       this.titleReady = false;
       this.slideSpeed = 20;
       this.introStep = 0;
       titleY = 0;
       this.settleTimer = 0;
       this.titleSettled = false;
       this.titleX = 0;
    }

    /**
     * optionImages is an array and is never null, so in practice the check rests on onImage,
     * focusImages and offImage. When it proceeds, a failure is only logged and whatever had loaded
     * is kept.
     */
    private void loadSubMenuImages() {
        if (this.optionImages != null && this.onImage != null && this.focusImages != null && this.offImage != null) {
            return;
        }

        try {
            this.unloadMainMenuImages();
            this.revealCount = 0;
            // itemWidth is left at the main menu's 100, which still bounds the tap hit box in the
            // submenu.
            this.itemHeight = 27;
            this.animDelay = 2;
            selectedIndex = 0;
            this.itemCount = this.optionItemNames.length;

            int i;
            for (i = 0; i < this.optionItemNames.length; ++i) {
                System.out.println(">>>>>>>khoi tao sub>>>>>>>>" + this.optionItemNames[i] + ">>>>>>>>>" + this.menuOffset);
                this.optionImages[i] = Image.createImage("/menu/" + this.optionItemNames[i] + ".png");
            }

            this.offImage = Image.createImage("/off.png");
            this.onImage = Image.createImage("/on.png");
            this.focusImages = new Image[2];

            for (i = 0; i < 2; ++i) {
                this.focusImages[i] = Image.createImage("/focus_menu" + i + ".png");
            }
        } catch (Exception e) {
            System.out.println("Load image sub menu fail!!!!!!!!!!!!");
        }

    }

    /**
     * Clears the option entries but keeps the array, so the guard in loadSubMenuImages relies on
     * the other three fields.
     */
    private void unloadSubMenuImages() {
        for (int i = 0; i < this.optionImages.length; ++i) {
            this.optionImages[i] = null;
        }

        this.focusImages = null;
        this.offImage = null;
        this.onImage = null;
    }

    /**
     * Rebuilds only when mainItemImages or focusImages is null, as after unloadMainMenuImages or
     * on a fresh instance; either way it ends by calling play for track 0.
     */
    public final void loadMainMenuImages() {
        if (this.mainItemImages == null || this.focusImages == null) {
            try {
                this.unloadSubMenuImages();
                this.revealCount = 0;
                selectedIndex = 0;
                this.focusFrame = 0;
                this.itemHeight = 30;
                this.itemWidth = 100;
                this.animDelay = 2;
                // hasSavedGame picks the list: when set, the six names stay; when unset, five
                // names without m_gamekhac take their place. The two dispatch branches in
                // handleKey mirror these lists.
                if (!hasSavedGame) {
                    this.mainItemNames = new String[]{"m_choitiep", "m_choi", "m_tuychon", "m_gioithieu", "m_thoat"};
                }

                boolean hasUnfinishedGame;
                // A store that fails to open, or a run count of 0, both mean there is no
                // unfinished game; otherwise the store's finished flag decides.
                if (Core.MainCanvas.instance.saveStore.open(false)) {
                    boolean finished = Core.MainCanvas.instance.saveStore.isGameFinished();
                    Core.DataReader store = Core.MainCanvas.instance.saveStore;
                    byte runCount = store.getRunCount();
                    if (runCount == 0) {
                        System.out.println("Game moi chay lan dau!");
                        hasUnfinishedGame = false;
                    } else {
                        System.out.println("Game is finish: " + finished);
                        hasUnfinishedGame = !finished;
                    }
                } else {
                    System.out.println("-This is your first game!");
                    hasUnfinishedGame = false;
                }

                // without an unfinished game the first entry is skipped
                if (!hasUnfinishedGame) {
                    this.menuOffset = 1;
                }

                // Six names with menuOffset 1 give five rows. Every name still gets an image,
                // including hidden entry 0, because paint indexes by row plus menuOffset.
                this.itemCount = this.mainItemNames.length - this.menuOffset;
                this.mainItemImages = new Image[this.mainItemNames.length];

                int i;
                for (i = 0; i < this.mainItemNames.length; ++i) {
                    this.mainItemImages[i] = Image.createImage("/menu/" + this.mainItemNames[i] + ".png");
                }

                this.focusImages = new Image[2];

                for (i = 0; i < 2; ++i) {
                    this.focusImages[i] = Image.createImage("/focus_menu" + i + ".png");
                }
            } catch (IOException e) {
            }
        }

        // Runs whether or not anything was rebuilt above.
        this.soundPlayer.play(0, -1);
    }

    /**
     * Requires mainItemImages to be set, since the loop reads its length. Setting it to null
     * afterwards is what lets loadMainMenuImages rebuild later.
     */
    private void unloadMainMenuImages() {
        for (int i = 0; i < this.mainItemImages.length; ++i) {
            this.mainItemImages[i] = null;
        }

        this.mainItemImages = null;
        this.focusImages = null;
    }

    /**
     * The hit box is itemWidth wide around the screen center and itemCount rows tall from menuTop.
     * The row is found after undoing scrollOffset: menuTop 260, itemHeight 30, scrollOffset 30 and
     * y 275 give (275 - 230) / 30 = 1.
     */
    public final void onPointerDown(int touchId, int x, int y) {
        if (x >= Core.MainCanvas.screenWidth / 2 - this.itemWidth / 2 && x <= this.itemWidth / 2 + Core.MainCanvas.screenWidth / 2 && y >= this.menuTop && y <= this.menuTop + this.itemCount * this.itemHeight) {
            Core.SoundPlayer.instance.playClick();
            int touchedIndex = (y-(this.menuTop-scrollOffset)) / this.itemHeight;
            // Tapping the focused row confirms it as key 18, while tapping another row only moves
            // focus. The itemCount check drops a tap on the box's bottom edge, which divides out
            // to itemCount when scrollOffset is 0.
            if (touchedIndex == selectedIndex) {
                handleKey(18);
            } else if (touchedIndex < this.itemCount) {
                selectedIndex = touchedIndex;
            }
        }
    }

    /**
     * Draws the end cap at center minus cap width, then middle tiles stepped by tile width while
     * below center plus half a cap width, then the cap again, mirrored with transform 2
     * (Sprite.TRANS_MIRROR), at center plus cap width. With center 120, cap 20 and tile 10, the
     * caps go at x 100 and 140 and the tiles at 115 and 125.
     */
    private void drawMenuBar(int index, Graphics graphics) {
        graphics.drawImage(this.menuBarParts[0], Core.MainCanvas.screenWidth / 2 - this.menuBarParts[0].getWidth(), this.menuTop + index * this.itemHeight + (this.itemHeight >> 1) + hoverOffset-scrollOffset, GameImages.centerAnchor);

        for (int x = Core.MainCanvas.screenWidth / 2 - this.menuBarParts[0].getWidth() + this.menuBarParts[0].getWidth() / 2 + this.menuBarParts[1].getWidth() / 2; x < Core.MainCanvas.screenWidth / 2 + this.menuBarParts[0].getWidth() - this.menuBarParts[0].getWidth() / 2; x += this.menuBarParts[1].getWidth()) {
            graphics.drawImage(this.menuBarParts[1], x, this.menuTop + index * this.itemHeight + (this.itemHeight >> 1) + hoverOffset-scrollOffset, GameImages.centerAnchor);
        }

        graphics.drawRegion(this.menuBarParts[0], 0, 0, this.menuBarParts[0].getWidth(), this.menuBarParts[0].getHeight(), 2, Core.MainCanvas.screenWidth / 2 + this.menuBarParts[0].getWidth(), this.menuTop + index * this.itemHeight + (this.itemHeight >> 1) + hoverOffset-scrollOffset, GameImages.centerAnchor);
    }

    /**
     * Same three-piece layout as drawMenuBar, using the focus bar art for the selected row.
     */
    private void drawFocusBar(int imageIndex, Graphics graphics) {
       graphics.drawImage(this.focusBarParts[0], Core.MainCanvas.screenWidth / 2 - this.focusBarParts[0].getWidth(), this.menuTop + imageIndex * this.itemHeight + (this.itemHeight >> 1) + hoverOffset-scrollOffset, GameImages.centerAnchor);

        for (int x = Core.MainCanvas.screenWidth / 2 - this.focusBarParts[0].getWidth() + this.focusBarParts[0].getWidth() / 2 + this.focusBarParts[1].getWidth() / 2; x < Core.MainCanvas.screenWidth / 2 + this.focusBarParts[0].getWidth() - this.focusBarParts[0].getWidth() / 2; x += this.focusBarParts[1].getWidth()) {
            graphics.drawImage(this.focusBarParts[1], x, this.menuTop + imageIndex * this.itemHeight + (this.itemHeight >> 1) + hoverOffset-scrollOffset, GameImages.centerAnchor);
        }

        graphics.drawRegion(this.focusBarParts[0], 0, 0, this.focusBarParts[0].getWidth(), this.focusBarParts[0].getHeight(), 2, Core.MainCanvas.screenWidth / 2 + this.focusBarParts[0].getWidth(), this.menuTop + imageIndex * this.itemHeight + (this.itemHeight >> 1) + hoverOffset-scrollOffset, GameImages.centerAnchor);
    }

    public final void onPointerDragged(int x, int y) {
        // Each move event shifts the list 2 pixels. A rising y lowers scrollOffset, no further
        // than the list's top, so the rows follow the finger downward.
        if(lastScrollValue<y && scrollOffset>0){
        	scrollOffset-=2;
        }else if(lastScrollValue>y){
        	scrollOffset+=2;
        }
        // lastScrollValue is not reset when a finger goes down, so the first move of a new drag is
        // compared with where the previous drag ended. isScrolling stays set until
        // onPointerReleased.
        lastScrollValue=y;
        isScrolling=true;
    }

    /**
     * Clearing isScrolling lets paint resume easing scrollOffset toward the focused row's target.
     */
    public final void onPointerReleased(int area, int x, int y) {
        super.onPointerReleased(area, x, y);
        isScrolling=false;
    }

}
