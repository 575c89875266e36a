/*
 * Runs the level-by-level play screen and keeps run state in static fields that other classes also
 * read and set. load resets the run, creates the GameController and restores saved data, and it
 * must run before update because loadGame calls the controller. Each update polls keys and hands
 * play to the controller. When levelPassed is raised it runs a pass sequence, with a banner that
 * paint slides in, and then moves to the next level and saves. A win or loss saves and hands
 * outcome and score to ResultScreen. saveGame, saveProgress and loadGame share one record: a flag,
 * the top scores, the level scores, then level, progress, coins, energy and slot types.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen
extends Core.GameState {
    /**
     * Set when the last level is passed; update then saves and opens the result screen with
     * outcome 1.
     */
    private boolean won;

    /**
     * Set outside this class; when true, update saves and opens the result screen with outcome 0.
     */
    public static boolean lost;

    /**
     * Raised outside this class when a level is cleared; update runs the pass sequence and clears
     * it once the next level is built.
     */
    public static boolean levelPassed;

    public static int maxLevel = 25;

    public static int score;

    /**
     * 1-based level; it indexes levelScores at currentLevel - 1 and picks the background and music
     * track.
     */
    public static int currentLevel = 25;

    /**
     * Makes the next update reload the background for the current level; set at start, on each
     * pass and in stopGame.
     */
    private boolean backgroundDirty = true;

    /**
     * Nonzero while the pass banner shows. update never counts it down: paint or key 18 sets it to
     * 0, and that lets update advance the level.
     */
    private int passTimer;

    /**
     * Banner offset below viewY; it grows by slideSpeed on each painted frame until it reaches
     * mid-view.
     */
    private int slideY;

    private int slideSpeed;

    /**
     * Frames the banner has rested at mid-view; the seventh one ends the banner.
     */
    private int slideFrames;

    private Image pauseIcon;

    private Image shopIcon;

    private Image passLevelImage;

    private boolean passStarted;

    /**
     * Level given to the two-argument constructor; when positive, loadGame uses it in place of the
     * saved level.
     */
    private int startLevel;

    private Image background;

    /**
     * Created in load; paint, update and the pointer handlers use it.
     */
    private static GameController controller;

    /**
     * High-score table of 7 entries, kept in descending order by recordScore and stored right
     * after the flag byte.
     */
    private int[] topScores = new int[7];

    private boolean freshStart = true;

    public boolean transitioning = false;

    /**
     * One score per level plus a spare slot, so 26 ints while maxLevel is 25; index i holds level
     * i + 1.
     */
    private int[] levelScores = new int[GameScreen.maxLevel + 1];

    private int rightEdgeX = Core.MainCanvas.screenWidth - 3;

    private int frameCounter = 0;

    private boolean resetPending = false;

    public GameScreen(int mode) {
        // freshStart is passed to loadGame. So mode 6 resumes saved progress, and
        // any other mode starts at level 1.
        if (mode == Core.MainCanvas.STATE_PLAYING2) {
            this.freshStart = false;
        } else {
            this.freshStart = true;
        }
        GameScreen.currentLevel = 1;
        GameScreen.score = 0;
        this.soundPlayer.stop();
        // Music track is level / 5 + 2, capped at 5: level 1 picks 2, level 10 picks 4, and level
        // 15 and up pick 5. currentLevel was just set to 1, so this constructor starts track 2.
        this.soundPlayer.play(currentLevel / 5 + 2 > 5 ? 5 : GameScreen.currentLevel / 5 + 2, -1);
    }

    public GameScreen(int mode, int level) {
        this.startLevel = level;
        // Both of these modes resume the save; a positive level replaces the loaded level later in
        // loadGame.
        if (mode == Core.MainCanvas.STATE_LEVEL1_R1 || mode == Core.MainCanvas.STATE_PLAYING2) {
            this.freshStart = false;
        } else {
            this.freshStart = true;
        }
        GameScreen.currentLevel = 1;
        GameScreen.score = 0;
        this.soundPlayer.stop();
        this.soundPlayer.play(currentLevel / 5 + 2 > 5 ? 5 : GameScreen.currentLevel / 5 + 2, -1);
    }

    /**
     * Resets the run, loads the icons if release cleared them, builds the controller, then
     * restores saved data. The controller has to exist before loadGame because loadGame calls its
     * reset.
     */
    public final void load() {
        Core.KeyInput.clearKeys();
        this.passStarted = false;
        this.rightEdgeX = Core.MainCanvas.screenWidth - 3;
        this.frameCounter = 0;
        GameScreen.score = 0;
        GameScreen.currentLevel = 1;
        this.won = false;
        GameScreen.levelPassed = false;
        GameScreen.lost = false;
        for (int i = 0; i < this.topScores.length; ++i) {
            this.topScores[i] = 0;
        }
        for (int i = 0; i < this.levelScores.length; ++i) {
            this.levelScores[i] = 0;
        }
        if (this.pauseIcon == null) {
            try {
                this.pauseIcon = Image.createImage("/icon-pause-1.png");
                this.shopIcon = Image.createImage("/icon-shop-dong.png");
                this.background = null;
                // Backgrounds come in groups of five levels through level / 5 + 1, so level 7 uses
                // bg2. Level 25 would give bg6, so it is mapped to bg5. currentLevel was set to 1
                // above, so this loads bg1.
                if (GameScreen.currentLevel == 25) {
                    this.background = Image.createImage("/pic/bg5.png");
                } else {
                    this.background = Image.createImage("/pic/bg" + (GameScreen.currentLevel / 5 + 1) + ".png");
                }
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }
        controller = new GameController(this);
        this.loadGame(this.freshStart);
        // The board reset runs after loadGame, so on a new game it wins over any board values read
        // from the save.
        if (MenuScreen.isNewGame) {
            System.out.println("load new game");
            GameBoard.reset();
        }
        this.layout();
        this.soundPlayer.stop();
        this.soundPlayer.play(GameScreen.currentLevel / 5 + 2 > 5 ? 5 : GameScreen.currentLevel / 5 + 2, -1);
        // Saves at once, so the starting level is stored both as the level reached and as the
        // level to continue.
        this.saveProgress();
    }

    /**
     * Restarts play on the current level: it clears the end flags, rebuilds the board, lays out
     * again, registers the touch areas again and starts that level's music. update calls it after
     * currentLevel has been raised.
     */
    private void stopGame() {
        this.won = false;
        GameScreen.lost = false;
        GameScreen.levelPassed = false;
        controller.createBoard();
        this.passStarted = false;
        this.backgroundDirty = true;
        this.layout();
        this.registerTouchAreas();
        System.out.println("stop sound");
        this.soundPlayer.stop();
        this.soundPlayer.play(GameScreen.currentLevel / 5 + 2 > 5 ? 5 : GameScreen.currentLevel / 5 + 2, -1);
    }

    public final void layout() {
        this.setArea(320, 260, !Core.MainCanvas.touchScreen ? 20 : 0);
        // Screens under 320 tall center the board. Taller ones push it down by one camp-frame
        // width.
        if (Core.MainCanvas.screenHeight < 320) {
            GameBoard.centerX = Core.MainCanvas.screenWidth / 2;
            GameBoard.centerY = Core.MainCanvas.screenHeight / 2;
        } else {
            GameBoard.centerX = Core.MainCanvas.screenWidth / 2;
            GameBoard.centerY = Core.MainCanvas.screenHeight / 2 + GameImages.campFrames[0].getWidth();
        }
        this.rightEdgeX = Core.MainCanvas.screenWidth - 3;
        // Places the board's top-left corner four frame widths left of the center and four frame
        // heights above it.
        GameBoard.boardX = GameBoard.centerX - 4 * GameImages.campFrames[0].getWidth();
        GameBoard.boardY = GameBoard.centerY - 4 * GameImages.campFrames[0].getHeight();
        GameBoard.layout();
    }

    @Override
    public final void release() {
        // Clears the images so the next load reads them again, then saves the run.
        this.pauseIcon = null;
        this.shopIcon = null;
        this.background = null;
        this.saveGame();
    }

    @Override
    public final void onPointerDragged(int x, int y) {
    }

    @Override
    public final void onPointerDown(int pointer, int x, int y) {
    }

    @Override
    public final void onPointerReleased(int pointer, int x, int y) {
        // Taps on the board's on-screen arrows become key presses 1 and 3. Every release is also
        // passed to the controller.
        if(GameBoard.leftButton.contains(x, y)){
    		Core.KeyInput.press(1);
    	} else if(GameBoard.rightButton.contains(x, y)){
    		Core.KeyInput.press(3);
    	}
        controller.onPointer(x, y);
    }

    @Override
    public final void onEvent(int command, int x, int y) {
        // Turns the touch areas registered below into keys: area 0 (bottom-left, shop icon) gives
        // 19 and area 2 (bottom-right, pause icon) gives 20. update acts on both.
        switch (command) {
            case 0: {
                Core.KeyInput.press(19);
                break;
            }
            case 2: {
            	 Core.KeyInput.press(20);
                return;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void registerTouchAreas() {
        if (!Core.MainCanvas.touchScreen) {
            return;
        }
        Core.TouchArea.clear();
        // 30x30 squares in the bottom corners, under the icons that paint draws there.
        Core.TouchArea.add(2, Core.MainCanvas.screenWidth - 30, Core.MainCanvas.screenHeight - 30, 30, 30);
        Core.TouchArea.add(0, 0, Core.MainCanvas.screenHeight - 30, 30, 30);
    }

    @Override
    public final void paint(Graphics graphics) {
        // Draw order: black fill, centered background, the controller's scene, then the clipped
        // overlay, icons and pass banner.
        graphics.setColor(0);
        graphics.fillRect(0, 0, Core.MainCanvas.screenWidth, Core.MainCanvas.screenHeight);
        graphics.drawImage(this.background, Core.MainCanvas.screenWidth / 2, Core.MainCanvas.screenHeight / 2, GameImages.centerAnchor);
        controller.paint(graphics);
        // Clips the rest of the frame to the play area that setArea set in layout.
        graphics.setClip(this.viewX, this.viewY, this.viewWidth, this.viewHeight);
        drawOverlay(graphics);
        if (controller != null) {
            // Anchor 36 is BOTTOM|LEFT; the pause icon below uses 40, BOTTOM|RIGHT. The pause icon
            // shows only while GameBoard.tutorial is set.
            graphics.drawImage(this.shopIcon, 4, Core.MainCanvas.screenHeight - 5, 36);
            if (GameBoard.tutorial) {
                graphics.drawImage(this.pauseIcon, this.rightEdgeX - 4, Core.MainCanvas.screenHeight - 5, 40);
            }
        }
        // The banner draws only during a pass, while passTimer is running and once its image has
        // loaded.
        if (!GameScreen.levelPassed || this.passTimer <= 0 || this.passLevelImage == null) {
            return;
        }
        graphics.drawImage(this.passLevelImage, Core.MainCanvas.screenWidth >> 1, this.viewY + this.slideY, 3);
        // Speed starts at 3 and grows by 3 each frame, so slideY runs 0, 3, 9, 18, 30 and on until
        // it is clamped at half the view height. The seventh frame at rest zeroes passTimer.
        this.slideY += this.slideSpeed;
        this.slideSpeed += 3;
        if (this.slideY >= this.viewHeight >> 1) {
            this.slideY = this.viewHeight >> 1;
            ++this.slideFrames;
            if (this.slideFrames > 6) {
                this.passTimer = 0;
            }
        }
    }

    @Override
    public final void update() {
        int level = GameScreen.currentLevel;
        try {
            // Reloads only when flagged, so the image is not created again every frame.
            if (this.backgroundDirty) {
                this.background = null;
                if (level == 25) {
                    this.background = Image.createImage("/pic/bg5.png");
                } else {
                    this.background = Image.createImage("/pic/bg" + (level / 5 + 1) + ".png");
                }
                this.backgroundDirty = false;
            }
        }
        catch (IOException e){
            e.printStackTrace();
        }
        // Keys are handled only during normal play: not during a pass, after a win or loss, or
        // while an overlay is opening.
        if (!GameScreen.lost && !this.won && !GameScreen.levelPassed && !this.transitioning) {
            if (Core.KeyInput.isPressed((short)20) && !GameScreen.lost && !GameBoard.levelComplete && !GameBoard.gameOver) {
                if (controller != null) {
                    // With tutorial set, key 20 opens the pause overlay and marks the screen
                    // transitioning. Otherwise it asks the controller to skip the tutorial.
                    if (GameBoard.tutorial) {
                        this.transitioning = true;
                        openOverlay(Core.MainCanvas.STATE_PAUSEGAME);
                    } else {
                        controller.skipTutorial();
                    }
                }
                // Clearing the keys stops a held key from firing again on the next frame.
                Core.KeyInput.clearKeys();
            } else if (Core.KeyInput.isPressed((short)19) && GameBoard.tutorial && !GameBoard.levelComplete && !GameBoard.gameOver && !GameScreen.lost) {
                if (controller != null) {
                    openOverlay(Core.MainCanvas.STATE_SHOP);
                }
                Core.KeyInput.clearKeys();
            } else if (!GameScreen.levelPassed) {
                controller.handleInput();
            }
        }
        // While neither won nor lost, this branch handles a pending pass and returns, so the
        // result screen is reached only below.
        if (!GameScreen.lost && !this.won) {
            if (GameScreen.levelPassed) {
                if (Core.KeyInput.isPressed((short)18) && this.passTimer > 0) {
                    this.passTimer = 0;
                }
                // Clearing the last level wins at once, with no banner.
                if (GameScreen.currentLevel == GameScreen.maxLevel) {
                    this.won = true;
                } else if (!this.passStarted) {
                    this.passStarted = true;
                    this.passTimer = 3;
                    this.slideY = 0;
                    this.slideSpeed = 3;
                    this.slideFrames = 0;
                    if (this.passLevelImage == null) {
                        try {
                            this.passLevelImage = Image.createImage("/passLevel.png");
                        }
                        catch (IOException e){
                            System.out.println("Load imgPassLevel error: " + e.toString());
                        }
                    }
                    this.backgroundDirty = true;
                } else if (this.passTimer <= 0) {
                    ++GameScreen.currentLevel;
                    this.backgroundDirty = true;
                    if (GameScreen.currentLevel > GameScreen.maxLevel) {
                        this.won = true;
                    } else {
                        this.stopGame();
                        this.saveProgress();
                    }
                    GameScreen.levelPassed = false;
                    this.passLevelImage = null;
                    this.passStarted = false;
                }
                Core.KeyInput.clearKeys();
            }
            return;
        }
        // Saving here writes a reset record, since won or lost is set; see saveGame.
        this.saveGame();
        switchState(Core.MainCanvas.STATE_RESULT);
        // Outcome 0 shows the loss image and 1 the win image. The cast expects switchState to have
        // made ResultScreen the current state.
        if (GameScreen.lost) {
            ((ResultScreen)Core.MainCanvas.instance.currentState).showResult(0, GameScreen.score);
        } else if (this.won) {
            ((ResultScreen)Core.MainCanvas.instance.currentState).showResult(1, GameScreen.score);
        }
        Core.KeyInput.clearKeys();
    }

    /**
     * Inserts into the descending list. For [50,30,10,0,0,0,0] and 40: 50 is not beaten, 30 is, so
     * the entries from index 1 shift down one place and 40 goes in, giving [50,40,30,10,0,0,0]. A
     * tie goes after the equal entry, and a score that beats no entry is dropped, so 0 is never
     * inserted.
     */
    public final void recordScore(int newScore) {
        for (int i = 0; i < this.topScores.length; ++i) {
            if (newScore <= this.topScores[i]) continue;
            for (int j = this.topScores.length - 1; j > i; --j) {
                this.topScores[j] = this.topScores[j - 1];
            }
            this.topScores[i] = newScore;
            break;
        }
    }

    /**
     * Rewrites everything after the top scores, leaving the flag and the top-score table as they
     * are.
     */
    private void saveProgress() {
        Core.DataReader store = Core.MainCanvas.instance.saveStore;
        // Stores the current score in this level's slot before writing the slots out.
        this.levelScores[GameScreen.currentLevel - 1] = GameScreen.score;
        if (store.open(true)) {
        	// offset past the stored flag and the top scores
        	int size = 1;
        	for(int i=0; i<topScores.length; i++){
        		size+=4;
        	}
            // Offset 29 is 1 flag byte plus 7 ints of 4 bytes. The 26 level scores follow and end
            // at 133, so the two level ints land at 133 and 137.
            store.seek(size, (byte)7);
            for (int i = 0; i < this.levelScores.length; ++i) {
                store.writeInt(this.levelScores[i]);
            }
            // The level reached, for the map, then the level to continue, where loadGame reads it.
            store.writeInt(GameScreen.currentLevel);
            store.writeInt(GameScreen.currentLevel);
            store.writeInt(GameBoard.progress);
            store.writeInt(HeroSprite.totalCoins);
            store.writeInt(HeroSprite.energy);
            for (int i = 0; i < GameBoard.slots.length; ++i) {
                store.writeInt(GameBoard.slots[i].getType());
            }
            store.close();
        }
    }

    /**
     * Writes the whole record from the start: flag, top scores, level scores, then continue level,
     * progress, coins, energy and slot types.
     */
    public final void saveGame() {
        Core.DataReader store = Core.MainCanvas.instance.saveStore;
        if (store.open(true)) {
        	int size = 0;
            // A finished run (won or lost), or level 1 with no score yet, counts as a reset: the
            // level scores are zeroed, the flag is written true and the continue level is stored
            // as 1.
            boolean level1 = won || lost || currentLevel == 1 && score == 0;
            boolean result = level1;
            boolean level = level1;
            if (level1) {
                for (int i = 0; i < this.levelScores.length; ++i) {
                    this.levelScores[i] = 0;
                }
            }
            store.writeBoolean(level);
            size++;
            
            for (int i = 0; i < this.topScores.length; ++i) {
                store.writeInt(this.topScores[i]);
                size+=4;
            }
            for (int i = 0; i < this.levelScores.length; ++i) {
                store.writeInt(this.levelScores[i]);
                size+=4;
            }
            // 1 + 28 + 104 = 133. The extra 4 skips the level-reached int that saveProgress writes
            // at 133, so writing resumes at 137 with the continue level.
            size+=4;
            store.seek(size, (byte)7);
            store.writeInt(result ? 1 : GameScreen.currentLevel);
            store.writeInt(GameBoard.progress);
            store.writeInt(HeroSprite.totalCoins);
            store.writeInt(HeroSprite.energy);
            for (int i = 0; i < GameBoard.slots.length; ++i) {
                store.writeInt(GameBoard.slots[i].getType());
            }
            store.close();
        }
    }

    private void loadGame(boolean freshStart) {
        Core.DataReader store = Core.MainCanvas.instance.saveStore;
        if (store.open(false)) {
            // The flag is read only to move past it.
            store.readBoolean();
            for (int i = 0; i < this.topScores.length; ++i) {
                this.topScores[i] = store.readInt();
            }
            for (int i = 0; i < this.levelScores.length; ++i) {
                this.levelScores[i] = store.readInt();
            }
            // Skips the level-reached int at 133 so the next read gets the continue level.
            store.readInt();
            // A fresh start reads no progress, coins, energy or slots. It only writes the flag at
            // offset 0 as true.
            if (freshStart) {
                GameScreen.currentLevel = 1;
                store.seek(0, (byte)7);
                store.writeBoolean(true);
                store.close();
            } else {
                GameScreen.currentLevel = store.readInt();
                GameBoard.progress = store.readInt();
                HeroSprite.setCoins(store.readInt());
                HeroSprite.energy = store.readInt();
                for (int i = 0; i < GameBoard.slots.length; ++i) {
                    GameBoard.slots[i].setType(store.readInt());
                }
                store.close();
            }
            // A stored level of 0 or less becomes 1; a positive startLevel then overrides it.
            if (GameScreen.currentLevel <= 0) {
                GameScreen.currentLevel = 1;
            }
            if (this.startLevel > 0) {
                GameScreen.currentLevel = this.startLevel;
            }
            controller.reset();
        } else {
            // No store could be opened: keep the current level, apply startLevel if it is set, and
            // reset the controller.
            if (GameScreen.currentLevel <= 0) {
                GameScreen.currentLevel = 1;
            }
            if (this.startLevel > 0) {
                GameScreen.currentLevel = this.startLevel;
            }
            controller.reset();
        }
        // Resumes the score from the nearest level at or below the current one that has a positive
        // score. At level 4 with levelScores[3] = 0 and levelScores[2] = 120, score becomes 120;
        // with no positive slot it stays 0.
        for (int i = GameScreen.currentLevel - 1; i >= 0; --i) {
            if (this.levelScores[i] <= 0) continue;
            GameScreen.score = this.levelScores[i];
            return;
        }
    }
}
