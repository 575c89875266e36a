/*
 * Runs one level of a game on a 9 by 9 grid of Actor cells: it builds the board, advances it once
 * per update call, paints the board and the heads-up display, and turns keys, taps, slot items and
 * rotations into changes to the grid. The cells array is row-major (index = row * 9 + column), and
 * each actor also carries its own cell number; removeMatches and rotateBoard change those numbers
 * first, and sortCells or rotateBoard then rebuild the array so each actor sits at its own index
 * again. Breaking blocks takes two activate calls: the first collects a same-colour group of three
 * or more into gems and marks it, and the second, with the cursor still inside the group, removes
 * and refills it. After something is removed, idle stays false until no cell is animating; tick
 * then runs resolveEnemies once, where enemies and items act on the hero. Slots, buttons, score
 * and the level flags are static and outlive each board, so createItems must run before layout,
 * paint, tick or reset.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One instance per level; the constructor resets the static level flags, but score, slots and hero
 * totals carry over unless reset or resetState is called.
 */
public final class GameBoard {
	/**
	 * Full value of gauge; the HUD scales the green bar as gauge * length / gaugeMax, so 25 fills
	 * half of it.
	 */
	private static final int gaugeMax = 50;
	/**
	 * Colour drawn for each cell when the board is built, in 1..colorCount, and passed to the
	 * starting BlockSprite.
	 */
	private int[] boardColors;
	   
	/**
	 * Screen centre; effect sprites store positions relative to it (x - centerX) and paint adds it
	 * back.
	 */
	public static int centerX= Core.MainCanvas.screenWidth/2;
	public static int centerY=0;
	/**
	 * Screen position of column 0 and row 0, set by buildBoard; cell i is drawn at boardX + (i %
	 * 9) * cellSize, boardY + (i / 9) * cellSize.
	 */
	public static int boardX, boardY;

    /**
     * Number of block colours; buildBoard draws each colour as nextInt(colorCount) + 1, so 4 gives
     * colours 1 to 4.
     */
    public static int colorCount = 4;
	public static int score=0;
	/**
	 * Starts full and drops by one for each group broken; at zero each break costs the hero a
	 * point of damage instead.
	 */
	private int gauge = gaugeMax;
    /**
     * Raised by the constructor from the level number: level 12 gives attackPower 5 + 12 / 5 = 7,
     * and odd levels add one life.
     */
    private int attackPower=5,lives=3;
 
	/**
	 * Board cell the cursor points at; 40 is row 4, column 4, the centre cell where the hero
	 * starts.
	 */
	private int cursor = 40;
	/**
	 * Index 0..9 into slots while selectSlot is true.
	 */
	private  int slotIndex=0;
	
    /**
     * The hero actor, also held in cells at hero.cell, so moves of the array carry it along.
     */
    private HeroSprite hero;     
	/**
	 * Board in row-major order, 81 entries; after sortCells, cells[i].cell equals i.
	 */
	private Actor[] cells = new Actor[9 * 9];

	/**
	 * Scratch list shared by collectMatches, activate, resolveEnemies and removeMatches: holds the
	 * selected group or the cells queued for removal, and is emptied after each use.
	 */
	private Vector gems = new Vector();
	/**
	 * Effect sprites; paint advances their frames, moves the type 4 ones and drops finished ones.
	 */
	private Vector sprites = new Vector();
    /**
     * Item created with code 19 by buildBoard; stays null on level 25, where no key is placed.
     */
    private Item keyCell;
    /**
     * The ten item slots; type -1 marks an empty slot.
     */
    public static GameItem[] slots;
    public static TouchButton leftButton;
    public static TouchButton rightButton;

    private static int margin=10;

    /**
     * Item created with code 18; reached only after goalReached is set, and null on level 25.
     */
    private Item goalCell;
    /**
     * Cell where paint draws the gate image once levelComplete is set.
     */
    private int lastTarget=0;
    
    /**
     * Tick counter that wraps after 900 and is reset to 0 by removeMatches.
     */
    private int frames=0;
    /**
     * Current boss on level 25; tick replaces it in each stage.
     */
    private AnimatedSprite boss;
    /**
     * Cells hit one at a time by slot item 2; activate replaces the array with one sized to the
     * cells kept.
     */
    private int[] shotTargets = new int[8];
    private boolean shotTimer=false;
    private int shotTick=0;
    /**
     * True while the cursor is in the slot bag instead of on the board.
     */
    private boolean selectSlot=false;
    /**
     * False after something is removed; tick sets it true again once no cell animates, and
     * resolveEnemies runs at that moment.
     */
    private boolean idle = false; 
    /**
     * Set by rotateBoard so kind-8 enemies do not dig in the first settle after a rotation.
     */
    private boolean stableCells = false; 
    /**
     * Set when the key is collected or slot item 11 is used; only then does standing over the goal
     * finish the level.
     */
    private boolean goalReached=false;
    public static boolean levelComplete = false;

	public static boolean gameOver = false;
	/** Saved with the game and restored with it. */
	public static int progress = 0;
    /**
     * coolingDown blocks digging; cooldown counts ticks and ends it once it passes 40, so a
     * cooldown lasts 41 ticks.
     */
    private boolean coolingDown=false;
    private int cooldown=0;
    /**
     * Drives the cursor blink; paint wraps it after 1000.
     */
    private int blinkCounter=0;
    /**
     * Boss stages finished on level 25; at 5 the level is won.
     */
    private int stage=0;
    /**
     * Paints since the board was made; the level label shows while it is below 40 and the guided
     * hints only after.
     */
    private int paintCount=0;
    /**
     * False means the guided sequence in update and paint is running; true means normal play.
     * resetState sets it true.
     */
    public static boolean tutorial=false;
    /**
     * Current guided step: 0 before it starts, then tutorialA, tutorialB and tutorialC in turn.
     */
    private int tutorialNum=0;
    private int tutorialA=1;
    private int tutorialB=2;
    private int tutorialC=3;
    /**
     * Ticks spent in step C; hints change at 80 and 160, and the sequence ends after 240.
     */
    private int tutorialCounter=0;

    /**
     * Started by slot item 5; timing counts the ticks until its delayed hit.
     */
    private boolean timer=false;
    
    private int timing=0;

    /**
     * buildBoard reads GameScreen.currentLevel rather than lv, so both are expected to name the
     * same level.
     */
    public GameBoard(int lv) {
    	levelComplete = false;
    	gameOver = false;    	
    	goalReached = false;
    	
    	 // Recomputed here because the static initialiser ran only once; buildBoard derives boardX
    	 // and boardY from these values, so they must be set first.
    	 centerX =  Core.MainCanvas.screenWidth/2;
    	 centerY =  Core.MainCanvas.screenHeight/2;
    	buildBoard();
        attackPower += lv / 5;
        lives += lv % 2;

    	// A tutorial value that is already true stays true; otherwise level 1 leaves it false,
    	// which starts the guided sequence, and every other level sets it true.
    	if (!tutorial) {
            if (lv == 1) {
                   tutorial = false;
            }else{
                tutorial = true;
            }
        }
    }
    
    public final void paint(Graphics g) {
        // 9 / 2 is integer 4, so with 16-pixel cells the clip below starts 5 cells (80 pixels)
        // left of centre and spans 10 cells (160 pixels); vertically it starts 8 cells above
        // centre and spans 14.
        int horizontalSpread =  GameImages.campFrames[0].getWidth() * (9 / 2); 
        int verticalSpread = GameImages.campFrames[0].getWidth() * 7; 
        
        int cellW = GameImages.campFrames[0].getWidth();
        
        // Only draw inside the board area
        int startXBoardArea = centerX - horizontalSpread - cellW;
        int startYBoardArea = centerY - verticalSpread - cellW;
        int boardAreaW = (9 + 1) * cellW;
        int boardAreaH = (9 + 5) * cellW;

        g.setClip(startXBoardArea,startYBoardArea, boardAreaW, boardAreaH);
                
        // Blocks are drawn first so every other actor overlaps them.
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].getType() == 21) {
                cells[i].draw(g); 
            }
        }

        // Non-block cells in states 2, 6 and 7 are held back here and drawn after the hero, so
        // they appear on top of it.
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].getType() != 21) {
                if (cells[i].state != 2 && cells[i].state != 6 && cells[i].state != 7) {
                    cells[i].draw(g); 
                }
            }
        }
       
        int cellSize = GameImages.campFrames[0].getWidth();
        if (levelComplete) {
            int ry = boardY + (lastTarget / 9) * cellSize;
            
            // The gate frame is drawn 5 pixels above the centre of the goal cell.
            g.drawImage(GameImages.gateFrames[4], boardX + (lastTarget % 9) * cellSize, ry - 5, GameImages.centerAnchor);
        }

        hero.draw(g); 
        
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].getType() != 20) {
                if (cells[i].state == 2 || cells[i].state == 6 || cells[i].state == 7) {
                    cells[i].draw(g);
                }
            }
        }

        // The clip is opened back to the whole screen before the HUD, which lies outside the board
        // area.
        g.setClip(0, 0, Core.MainCanvas.screenWidth, Core.MainCanvas.screenHeight); 

        // Screens 320 pixels high or taller get horizontal bars along the top and a two-row bag;
        // shorter screens get bars turned upright along the left edge.
        if (Core.MainCanvas.screenHeight >= 320) {
            int barX = margin;
            int bagWidth = 6 * GameImages.itemSlotFrames[0].getWidth();
            int freeWidth = Core.MainCanvas.screenWidth - bagWidth - GameImages.hpBarFrames[0].getWidth() - GameImages.hpBarFrames[2].getWidth();
            // Number of middle segments that fit in the width left after the bag and the two end
            // caps; the energy bar length uses the left cap, half the right cap and these
            // segments.
            int middleCount = freeWidth / GameImages.hpBarFrames[1].getWidth();
            int barLength = GameImages.hpBarFrames[0].getWidth() + GameImages.hpBarFrames[2].getWidth() / 2 + middleCount * GameImages.hpBarFrames[1].getWidth();

            g.setColor(0xff0000); 
            // The red fill width is energy * barLength / maxEnergy; with energy 15 of 29 and a
            // 120-pixel bar it is 15 * 120 / 29 = 62 pixels.
            g.fillRect(16, 3 + GameImages.hpBarFrames[2].getHeight() / 2, HeroSprite.energy * barLength / HeroSprite.maxEnergy, GameImages.hpBarFrames[0].getHeight() / 6);

            int gaugeLength = barLength - 7 * (GameImages.hpBarFrames[1].getWidth() / 2);
            g.setColor(0x00ff00); 
            g.fillRect(7 * (GameImages.hpBarFrames[1].getWidth() / 2) + 1, 7 * (GameImages.hpBarFrames[0].getHeight() / 7), gauge * gaugeLength / gaugeMax, GameImages.hpBarFrames[0].getHeight() / 7);

            // Frame 1 is the middle segment and is repeated middleCount times; barX advances by
            // each frame's width so the pieces join end to end.
            for (int i = 0; i < GameImages.hpBarFrames.length; i++) {
                if (i == 1) {
                    for (int j = 0; j < middleCount; j++) {
                        g.drawImage(GameImages.hpBarFrames[i], barX, margin, GameImages.topLeftAnchor);
                        barX += GameImages.hpBarFrames[i].getWidth();
                    }
                } else {
                    g.drawImage(GameImages.hpBarFrames[i], barX, margin, GameImages.topLeftAnchor);
                    barX += GameImages.hpBarFrames[i].getWidth();
                    if (i == 0) {
                        // The energy and maximum are written just right of the left cap, as
                        // "energy / max".
                        NumberFont.drawNumberAligned(g, HeroSprite.energy, barX, margin, GameImages.topRightAnchor, false);
                        Core.MainCanvas.instance.mediumFont.drawString(g, " / ", barX + 6, margin - margin / 2, 2, 0xffffff);
                        NumberFont.drawNumberAligned(g, HeroSprite.maxEnergy, barX + 12, margin, GameImages.topLeftAnchor, false);
                    }
                }
            }

            // Score is right-aligned just left of slot 9.
            NumberFont.drawNumber(g, score, slots[9].x - slots[9].getWidth() / 2, slots[9].getHeight() - slots[9].getHeight() / 3 + slots[9].y, GameImages.topRightAnchor, false);
            Core.MainCanvas.instance.mediumFont.drawString(g, "EXP : " + HeroSprite.totalCoins, margin + 4 * GameImages.hpBarFrames[1].getWidth(), -GameImages.hpBarFrames[0].getHeight() / 4 + GameImages.hpBarFrames[2].getHeight() + margin, 2, 0xffffff);
        } else {
            // On short screens the bar is a single copy of each frame, with a third of the right
            // cap overlapping.
            int originalBarLength = GameImages.hpBarFrames[0].getWidth() + GameImages.hpBarFrames[1].getWidth() + GameImages.hpBarFrames[2].getWidth() - GameImages.hpBarFrames[2].getWidth() / 3;
            int originalDy = margin / 2;
            int lvBarY = 3 + margin + GameImages.hpBarFrames[0].getWidth() + GameImages.hpBarFrames[1].getWidth() + GameImages.hpBarFrames[2].getWidth();
            
            Core.MainCanvas.instance.mediumFont.drawString(g, "EXP :", margin, lvBarY, 0, 0xffffff); 
            String expStr = HeroSprite.totalCoins + "";
            Core.MainCanvas.instance.mediumFont.drawString(g, expStr, margin, lvBarY + margin, 0, 0xffffff);

            g.setColor(0xff0000); 
            // The fill grows upward: its top is placed fill pixels above the bottom of the bar, so
            // more energy gives a taller bar.
            g.fillRect(GameImages.hpBarFrames[2].getHeight() / 2, 3+margin+originalBarLength-((HeroSprite.energy * originalBarLength / HeroSprite.maxEnergy) - 3), GameImages.hpBarFrames[0].getHeight() / 6, (HeroSprite.energy * originalBarLength / HeroSprite.maxEnergy) - 3); 

            int gaugeLength = originalBarLength - 7 * (GameImages.hpBarFrames[1].getWidth() / 2);
            g.setColor(0x00ff00); 
            g.fillRect(6 * (GameImages.hpBarFrames[0].getHeight() / 7), margin + GameImages.hpBarFrames[2].getWidth() + gaugeLength - (gauge * gaugeLength / gaugeMax), GameImages.hpBarFrames[0].getHeight() / 7, gauge * gaugeLength / gaugeMax); 
            
            for (int i = 0; i < GameImages.hpBarFrames.length; i++) {
                // Transform 6 is the MIDP Sprite rotate-by-270 transform and anchor 36 is BOTTOM |
                // LEFT; lvBarY shrinks by each frame's width, so the rotated frames stack upward
                // and finish at the top of the bar.
                g.drawRegion(GameImages.hpBarFrames[i], 0, 0, GameImages.hpBarFrames[i].getWidth(), GameImages.hpBarFrames[i].getHeight(), 6, originalDy, lvBarY, 36); 
                lvBarY -= GameImages.hpBarFrames[i].getWidth();
            }
                        
            NumberFont.drawNumber(g, score, slots[9].x + slots[9].getWidth() / 2, 2 * slots[9].getHeight() + slots[9].y, GameImages.topRightAnchor, false);

            // lvBarY now holds the top of the bar, so the energy numbers sit just above it.
            NumberFont.drawNumberAligned(g, HeroSprite.energy, margin, lvBarY, 2, false);
            Core.MainCanvas.instance.mediumFont.drawString(g, "/", 3 * margin, lvBarY - NumberFont.digitHeight, 1, 0xffffff); 
            NumberFont.drawNumberAligned(g, HeroSprite.maxEnergy, 3 * margin + (NumberFont.digitHeight / 2), lvBarY, 2, false);
        }
       
        // Every slot frame is drawn at the slot position, but the item icon at offsetX/offsetY,
        // which tick slides toward the slot after an item is picked up.
        for (int i = 0; i < 10; i++) {          
            g.drawImage(slots[i].frames[0], slots[i].x, slots[i].y, GameImages.centerAnchor);
            if (slots[i].type != -1 && slots[i].images[0] != null) {               
                g.drawImage(slots[i].images[0], slots[i].offsetX, slots[i].offsetY, GameImages.centerAnchor);           
            }
        }
       
        leftButton.draw(g);
        rightButton.draw(g);
        
        if (selectSlot) {           
            g.drawImage(GameImages.focusRingImage, slots[slotIndex].x, slots[slotIndex].y, GameImages.topLeftAnchor);
        }
        
        // Effect sprites are advanced here, once per paint; the index steps back after a removal
        // so the next sprite is not skipped.
        for (int i = 0; i < sprites.size(); i++) {
            EffectSprite anim = (EffectSprite) sprites.elementAt(i);            
            if (anim.finished) {
                sprites.removeElement(anim); 
                i--;
            } else {
                anim.timer++;
                // A frame advances once timer exceeds 20 / cellSize; with cellSize 4 that is every
                // 6 paints.
                if (anim.timer > (20 / anim.cellSize)) {
                    anim.frameIndex++;
                    if (anim.frameIndex > anim.frames.length - 1) {
                        // Type 4 loops its frames and ends only when it reaches its destination;
                        // every other type ends after its last frame.
                        if (anim.type == 4) {
                            anim.frameIndex = 0; 
                        } else {
                            anim.frameIndex = 0;
                            anim.finished = true;
                        }
                    }
                    anim.timer = 0; 
                }
                if (anim.type == 4) {                   
                    // The drawn point (targetX + centerX, targetY + centerY) moves toward
                    // (getLeft(), getTop()) by moveSpeed on each axis per paint and snaps once
                    // within one step; with a 4-pixel step and 10 pixels to go it moves 10, 6, 2,
                    // then snaps.
                    if (anim.getLeft() == anim.targetX + centerX && anim.getTop() == anim.targetY + centerY) {
                        anim.finished = true;                       
                    } else {
                        int distX = MathUtil.distance(anim.targetX + centerX, anim.getLeft());
                        int distY = MathUtil.distance(anim.targetY + centerY, anim.getTop());
                        int moveSpeed = GameImages.iconHalfWidth / 2;
                        if (distX >= moveSpeed) {
                            if (anim.targetX + centerX > anim.getLeft()) {
                                anim.targetX -= moveSpeed;
                            } else {
                                anim.targetX += moveSpeed;
                            }
                        } else {
                            anim.targetX = anim.getLeft() - centerX;
                        }
                        if (distY >= moveSpeed) {
                            if (anim.targetY + centerY > anim.getTop()) {
                                anim.targetY -= moveSpeed;
                            } else {
                                anim.targetY += moveSpeed;
                            }
                        } else {
                            anim.targetY = anim.getTop() - centerY;
                        }
                    }
                }
                               
                if (anim.type == 3) {                   
                    // Type 3 draws four copies of the frame around its point, using transforms 0,
                    // 3, 6 and 5 (none, 180, 270 and 90 degrees).
                    g.drawRegion(anim.frames[anim.frameIndex], 0, 0, anim.frames[anim.frameIndex].getWidth(), anim.frames[anim.frameIndex].getHeight(), 0, (anim.getLeft() - (EffectSprite.getFrameWidth() / 2)), anim.getTop() - EffectSprite.getFrameWidth(), 36); 
                    g.drawRegion(anim.frames[anim.frameIndex], 0, 0, anim.frames[anim.frameIndex].getWidth(), anim.frames[anim.frameIndex].getHeight(), 3, anim.getLeft() - (EffectSprite.getFrameWidth() / 2), anim.getTop() + EffectSprite.getFrameWidth(), GameImages.topLeftAnchor); 
                    g.drawRegion(anim.frames[anim.frameIndex], 0, 0, anim.frames[anim.frameIndex].getWidth(), anim.frames[anim.frameIndex].getHeight(), 6, anim.getLeft() - EffectSprite.getFrameWidth(), anim.getTop() - (EffectSprite.getFrameWidth() / 2), GameImages.topRightAnchor); 
                    g.drawRegion(anim.frames[anim.frameIndex], 0, 0, anim.frames[anim.frameIndex].getWidth(), anim.frames[anim.frameIndex].getHeight(), 5, anim.getLeft() + EffectSprite.getFrameWidth(), anim.getTop() - (EffectSprite.getFrameWidth() / 2), GameImages.topLeftAnchor); 
                } else if (anim.type == 4) {
                    g.drawImage(anim.frames[anim.frameIndex], anim.targetX + centerX, anim.targetY + centerY, GameImages.centerAnchor);
                } else {
                    g.drawImage(anim.frames[anim.frameIndex], anim.getLeft(), anim.getTop(), GameImages.centerAnchor);
                }
            }
        }
        
        
        // Coin icon drawn below slot 9, beside the score.
        g.drawImage(GameImages.coinImage, slots[9].x, slots[9].y + slots[9].getHeight(), GameImages.centerAnchor);
        
        blinkCounter++;
        if (blinkCounter > 1000) {
            blinkCounter = 0;
        }
        // The cursor frame switches every two paints (blinkCounter % 4 below 2 gives frame 0) and
        // is hidden while cells[0] has redraw set.
        if (!cells[0].redraw) { 
            g.drawImage(GameImages.focusTargetFrames[(blinkCounter % 4) < (4 / 2) ? 0 : 1], boardX + (cursor % 9) * cellSize, boardY + (cursor / 9) * cellSize, GameImages.centerAnchor);                                                 
        }
        // The level label shows for the first 40 paints; currentLevel 7 reads "2 - 2".
        paintCount++;
        if (paintCount < 40) {           
            if (GameScreen.currentLevel < 26) {
                Core.MainCanvas.instance.bigFont.drawString(g, "Level : " + (((GameScreen.currentLevel - 1) / 5) + 1) + " - " + (((GameScreen.currentLevel - 1) % 5) + 1), Core.MainCanvas.screenWidth / 2, Core.MainCanvas.screenHeight / 2, 2, 15995461); 
            }            
            // On level 25 the prompt alternates between two colours, switching every third paint.
            if (GameScreen.currentLevel == 25) {                               
                Core.MainCanvas.instance.bigFont.drawString(g, "press 5 destruction", Core.MainCanvas.screenWidth / 2, Core.MainCanvas.screenHeight / 2 + Core.MainCanvas.instance.bigFont.height, 2, paintCount % 3 == 0 ? 15995461 : 1193041);
                Core.MainCanvas.instance.bigFont.drawString(g, "To win final", Core.MainCanvas.screenWidth / 2, Core.MainCanvas.screenHeight / 2 + 2 * Core.MainCanvas.instance.bigFont.height, 2, paintCount % 3 == 0 ? 15995461 : 1193041); 
            }  
        } else {
            // Guided hints, shown only while the sequence runs and once the level label has gone.
            if (!tutorial) {
                if (paintCount % 6 < 2) {
                    g.setColor(0xffffff); 
                } else if (paintCount % 6 < 4)  {
                    g.setColor(0xff6464); 
                } else {
                    g.setColor(0xff0000); 
                }
                if (tutorialNum == tutorialA) {                   
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));                     
                    // The pointer bobs between half and two thirds of a frame width above its
                    // target, switching every three paints.
                    g.drawImage(GameImages.focusImage, cells[cursor].getX(), (paintCount % 6 < 3) ? cells[cursor].getY() - (Actor.getFrameWidth() / 2) : cells[cursor].getY() - 2 * Actor.getFrameWidth() / 3, GameImages.centerAnchor);

                    if (Core.MainCanvas.touchScreen) {
                        Core.MainCanvas.instance.bigFont.drawString(g, "Tap or press 5 and break the bricks", centerX, centerY, 2, 255);
                    } else {
                        Core.MainCanvas.instance.bigFont.drawString(g, "Press OK to break bricks", centerX, centerY, 2, 255);
                    }
                } else if (tutorialNum == tutorialB) {
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

                    g.drawImage(GameImages.focusImage, leftButton.posX, (paintCount % 6 < 3) ? leftButton.posY - 2 * Actor.getFrameWidth() / 3 : leftButton.posY - Actor.getFrameWidth() / 2, GameImages.centerAnchor);
                    g.drawImage(GameImages.focusImage, rightButton.posX, (paintCount % 6 < 3) ? rightButton.posY - 2 * Actor.getFrameWidth() / 3 : rightButton.posY - Actor.getFrameWidth() / 2, GameImages.centerAnchor);

                    if (Core.MainCanvas.touchScreen) {
                        Core.MainCanvas.instance.bigFont.drawString(g, "Press arrow button and", centerX, centerY - Actor.getFrameWidth(), 2, 255);
                        Core.MainCanvas.instance.bigFont.drawString(g, "rotate the screen 90 degrees", centerX, centerY, 2, 255);
                    } else {
                        Core.MainCanvas.instance.bigFont.drawString(g, "Press 1 or 3", centerX, centerY - Actor.getFrameWidth(), 2, 255);
                        Core.MainCanvas.instance.bigFont.drawString(g, "rotate the screen 90 degrees", centerX, centerY, 2, 255);
                    }
                } else if (tutorialNum == tutorialC) {                   
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));                  
                    // Step C shows three hints in turn as tutorialCounter passes 80 and 160; the
                    // middle one also sets the goal to state 13.
                    if (tutorialCounter < 80) {
                        g.drawImage(GameImages.focusImage, hero.getX(), (paintCount % 6 < 3) ? hero.getY() - (HeroSprite.getFrameWidth() / 2) : hero.getY() - 2 * HeroSprite.getFrameWidth() / 3, GameImages.centerAnchor);
                        g.drawImage(GameImages.focusImage, keyCell.getX(), (paintCount % 6 < 3) ? keyCell.getY() - (Item.getFrameWidth() / 2) : keyCell.getY() - 2 * Item.getFrameWidth() / 3, GameImages.centerAnchor);

                        Core.MainCanvas.instance.bigFont.drawString(g, "Breack apart the bricks", centerX, centerY - Actor.getFrameWidth(), 2, 255);
                        Core.MainCanvas.instance.bigFont.drawString(g, "and make your way to the key", centerX, centerY, 2, 255);
                    } else {
                        if (tutorialCounter < 160) {
                            if (goalCell.state != 13) {
                                goalCell.setState(13);
                            }
                            g.drawImage(GameImages.focusImage, goalCell.getX(), (paintCount % 6 < 3) ? goalCell.getY() - (Item.getFrameWidth() / 2) : goalCell.getY() - 2 * Item.getFrameWidth() / 3, GameImages.centerAnchor);
                            g.drawImage(GameImages.focusImage, keyCell.getX(), (paintCount % 6 < 3) ? keyCell.getY() - (Item.getFrameWidth() / 2) : keyCell.getY() - 2 * Item.getFrameWidth() / 3, GameImages.centerAnchor);

                            Core.MainCanvas.instance.bigFont.drawString(g, "Capture the key", centerX, centerY - Actor.getFrameWidth(), 2, 255);
                        } else {
                            g.drawImage(GameImages.focusImage, goalCell.getX(), (paintCount % 6 < 3) ? goalCell.getY() - (Item.getFrameWidth() / 2) : goalCell.getY() - 2 * Item.getFrameWidth() / 3, GameImages.centerAnchor);
                            g.drawImage(GameImages.focusImage, keyCell.getX(), (paintCount % 6 < 3) ? keyCell.getY() - (Item.getFrameWidth() / 2) : keyCell.getY() - 2 * Item.getFrameWidth() / 3, GameImages.centerAnchor);

                            Core.MainCanvas.instance.bigFont.drawString(g, "and go", centerX, centerY - Actor.getFrameWidth(), 2, 255);
                            Core.MainCanvas.instance.bigFont.drawString(g, "to the gate", centerX, centerY, 2, 255);
                        }
                    }
                }

                g.setColor(0xffffff);
                // Drawn about four character widths from the right edge, on the bottom line of the
                // screen.
                Core.MainCanvas.instance.bigFont.drawString(g, "Skip", Core.MainCanvas.screenWidth - Core.MainCanvas.instance.bigFont.charWidth('B') * 4, Core.MainCanvas.screenHeight - Core.MainCanvas.instance.bigFont.height, 2, 255);
            }
        }
    }
    
    
    /**
     * Repositions the existing slots and buttons for the current screen and snaps their icons into
     * place; createItems must have created them.
     */
    public static void layout() {
    	
        int slotSize = GameImages.itemSlotFrames[0].getWidth();
        
        if (Core.MainCanvas.screenHeight >= 320) {
            for (int i = 0; i < slots.length; i++) {
                // Tall screens: two rows of five at the top right, column i % 5 and row i / 5.
                // With width 240 and 24-pixel slots, slot 7 is at x = 240 - 120 + 48 = 168 and y =
                // 10 + 12 + 24 = 46.
                slots[i].setPosition(Core.MainCanvas.screenWidth - slotSize * 5 + (i % 5) * slotSize, margin + (slotSize / 2) + slotSize * (i / 5));
            }
        } else {
            for (int i = 0; i < slots.length; i++) {
                // Short screens: two columns of five right of centre, slots 0 to 4 in the first
                // and 5 to 9 one slot further right. moveCursor tells the two layouts apart by
                // whether slots 0 and 1 share a y.
                slots[i].setPosition(Core.MainCanvas.screenWidth / 2 + slotSize * 6 + (i < 5 ? 0 : slotSize), Core.MainCanvas.screenHeight / 2 - slotSize * 5 + (slotSize * (i % 5)));
            }
        }
        
        int buttonSpacing = GameImages.campFrames[0].getWidth();
        if (Core.MainCanvas.screenWidth > 240) {
            rightButton.setState(Core.MainCanvas.screenWidth / 2 + buttonSpacing * 6, Core.MainCanvas.screenHeight / 2 + buttonSpacing * 2, 5);
            leftButton.setState(Core.MainCanvas.screenWidth / 2 - buttonSpacing * 6, Core.MainCanvas.screenHeight / 2 + buttonSpacing * 2, 4);
        } else {
            leftButton.setState(Core.MainCanvas.screenWidth / 2, Core.MainCanvas.screenHeight / 2 + buttonSpacing * 6, 1);
            rightButton.setState(Core.MainCanvas.screenWidth / 2, Core.MainCanvas.screenHeight / 2 - buttonSpacing * 4, 0);
        }
        
        
        // Offsets are set equal to positions so icons do not slide across the screen after a
        // relayout.
        for (int i = 0; i < slots.length; i++) {
            slots[i].offsetX = slots[i].x;
            slots[i].offsetY = slots[i].y;
        }
    }    
    /**
     * Creates the slot array and the two buttons the first time only; later calls keep the static
     * objects and their contents.
     */
    public static void createItems() {
         	
    	int slotSize = GameImages.itemSlotFrames[0].getWidth();
    	
    	
        if(slots==null){
             System.out.println("blocks bag item");
    		 slots= new GameItem[10];
             if (Core.MainCanvas.screenHeight >= 320) {
                for (int i = 0; i < slots.length; i++) {
                     slots[i] = new GameItem(Core.MainCanvas.screenWidth-slotSize *6 +(i%5)*slotSize, margin+slotSize*(i/5));
                }      
    		
             }else{
                 for (int i = 0; i < slots.length; i++) {
                      // Every slot gets the same position here on short screens; layout spreads
                      // them out, and moveCursor relies on that.
                      slots[i] = new GameItem(Core.MainCanvas.screenWidth/2+slotSize *5+(i<5?0:slotSize), Core.MainCanvas.screenHeight/2 -slotSize*5);
                 }  
             } 
        }

    	if(leftButton==null){
    		  int halfSize = GameImages.campFrames[0].getWidth();
 
               if(Core.MainCanvas.screenWidth>240 ){                  
                    rightButton = new TouchButton(Core.MainCanvas.screenWidth/2+halfSize*6,Core.MainCanvas.screenHeight/2+halfSize*2, 5);
                    leftButton = new TouchButton(Core.MainCanvas.screenWidth/2-halfSize*6,Core.MainCanvas.screenHeight/2+halfSize*2, 4);
  
               }else{                 
                    rightButton = new TouchButton(Core.MainCanvas.screenWidth/2, Core.MainCanvas.screenHeight/2+halfSize*6, 1);
                    leftButton = new TouchButton(Core.MainCanvas.screenWidth/2, Core.MainCanvas.screenHeight/2-halfSize*4, 0);
               }
    	 
    	}
    }
	
    /**
     * True while any cell still needs redrawing, that is, while the board is animating.
     */
    public final boolean hasAnimating() {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].isRedrawNeeded()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Action 0 moves left, 1 right, 2 up and any other value down, on the board or in the bag
     * depending on selectSlot; a move sound plays on every call.
     */
    public final void moveCursor(int tapAction)
    {
    	Core.SoundPlayer.instance.playMove();

        if (tapAction == 0) {
            if (!selectSlot) {
                if (cursor > 0) {
                    cursor--;
                } else {
                    // Moving left from cell 0 wraps to cell 80, and moving left from column 0
                    // steps to the end of the row above.
                    cursor = cells.length - 1;
                }
            } else {
                if (slots[0].y == slots[1].y) {
                    // In the row layout the slot index wraps within its row of five: 5 goes to 9
                    // and 3 goes to 2.
                    if (slotIndex % 5 == 0) {
                        slotIndex += 4;
                    } else {
                        slotIndex--;
                    }
                } else {
                    // In the column layout left goes to the first column, and moving left again
                    // from there returns to the board.
                    slotIndex -= 5;
                    if (slotIndex < 0) {
                        selectSlot = false;
                    }
                }
            }
        } else if (tapAction == 1) {
            if (!selectSlot) {
                if (cursor < cells.length - 1) {
                    cursor++;
                    // Stepping past column 8 would land on the next row; in the column layout the
                    // cursor stays on the board edge and selection moves into the bag at slot 0.
                    if (cursor % 9 == 0) {
                        if (slots[0].y != slots[1].y) {
                            selectSlot = true;
                            slotIndex = 0;
                            cursor--;
                        }
                    }
                }
            } else {
                if (slots[0].y == slots[1].y) {
                    slotIndex++;
                    if (slotIndex % 5 == 0) {
                        // Wraps within a row of five: 4 + 1 = 5 becomes 0.
                        slotIndex -= 5;
                    }
                } else {
                    slotIndex += 5;
                    if (slotIndex > 9) {
                        // Switches column; 7 + 5 = 12 wraps to 2.
                        slotIndex -= 10;
                    }
                }
            }
        } else if (tapAction == 2) {
            if (!selectSlot) {
                if (slots[0].y == slots[1].y) {
                    if (cursor > 8) {
                        cursor -= 9;
                    } else {
                        // In the row layout, moving up from the top row enters the bag.
                        selectSlot = true;
                        slotIndex = 0;
                    }
                } else {
                    if (cursor > 8) {
                        cursor -= 9;
                    } else {
                        // In the column layout the cursor wraps to the bottom row: 3 becomes 75.
                        cursor += 81 - 9;
                    }
                }
            } else {
                if (slots[0].y == slots[1].y) {
                    slotIndex = slotIndex - 5;
                    if (slotIndex < 0) {
                        slotIndex += 10;
                    }
                } else {
                    slotIndex--;
                    if (slotIndex < 0) {
                        slotIndex += 10;
                    }
                }
            }
        } else {
            if (!selectSlot) {
                if (cursor / 9 < 8) {
                    cursor = cursor + 9;
                } else {
                    // From the bottom row the cursor wraps to the top: 76 becomes 4.
                    cursor = cursor - 81 + 9;
                }
            } else {
                if (slots[0].y == slots[1].y) {
                    slotIndex = slotIndex + 5;
                    if (slotIndex > 9) {
                        // In the row layout, moving down from the second row returns to the board.
                        selectSlot = false;
                    }
                } else {
                    slotIndex++;
                    if (slotIndex > 9) {
                        slotIndex -= 10;
                    }
                }
            }
        }
    }
   
    /**
     * Calls onEvent(colorCount) on every block (code 21).
     */
    private void resetEnemyColors() {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].getType() == 21) {
                cells[i].onEvent(colorCount);
            }
        }
    }
    
	private void buildBoard() {		
		int cellSize = GameImages.campFrames[0].getWidth();
		// 9 / 2 is 4, so column 0 sits 4 cells left of the centre; all cells are created at this
		// one point, as the Actor constructors receive their cell number.
		boardX = centerX - 9 / 2 * GameImages.campFrames[0].getWidth();
		boardY = centerY - 9 / 2 * GameImages.campFrames[0].getHeight();
		boardColors = new int[9 * 9];
		for (int i = 0; i < 9 * 9; i++) {
			boardColors[i] = MathUtil.random.nextInt(colorCount) + 1;
			cells[i] = new BlockSprite(boardColors[i], boardX + 0 * cellSize, boardY + 0 * cellSize, i);
		 	// spawnCell may replace the new block with an item or enemy according to the level's
		 	// odds.
		 	spawnCell(cells[i].cell, GameScreen.currentLevel);
			
		}
		if (GameScreen.currentLevel != 25) {
			int cellIndex = MathUtil.random.nextInt(9 * 9);	
			// The key avoids cell 40 and the cells left, right and below it; the non-short-circuit
			// | still evaluates every test.
			while(cellIndex==40|cellIndex==40+9|cellIndex==40+1|cellIndex==40-1)	{
				cellIndex = MathUtil.random.nextInt(9 * 9);
			}
			cells[cellIndex] = new Item(19, boardX + 0 * cellSize, boardY + 0 * cellSize, cellIndex);
			keyCell = (Item) cells[cellIndex];
			// cellIndex still holds the key's cell, so at least one new draw is made; the goal
			// avoids the key, cell 40 and cell 49.
			while(cellIndex == keyCell.cell||cellIndex==40|cellIndex==40+9)	{
				cellIndex = MathUtil.random.nextInt(9 * 9);
			}			
			cells[cellIndex] = new Item(18, boardX + 0 * cellSize, boardY + 0 * cellSize, cellIndex);
			goalCell  = (Item) cells[cellIndex];
						
		}else{
			// Level 25 has no key or goal; the first boss goes in the bottom-right cell, 80.
			int bossPos=9*9-1;
			cells[bossPos] = new AnimatedSprite(12, boardX + 0 * cellSize, boardY + 0 * cellSize, bossPos);
			boss  = (AnimatedSprite) cells[bossPos];
			
		}

		int cellIndex = 40;
		// The hero is placed last, overwriting whatever was spawned in cell 40.
		cells[cellIndex] = new HeroSprite(20, boardX + 0 * cellSize, boardY + 0 * cellSize, cellIndex);
 		hero = (HeroSprite) cells[cellIndex];
 
		if (GameScreen.currentLevel == 1 ) {
			// On level 1, if cell 49, 41 or 39 holds code 23, cell 49, the cell under the hero,
			// becomes a colour-1 block.
			if(cells[49].getType() == 23||cells[41].getType() == 23||cells[40-1].getType() == 23)
			cells[49] = new BlockSprite(1, cells[49].getX(), cells[49].getY(), 49);

		}
	}
	
	/**
	 * Ends the guided sequence and restores the starting hero totals (no coins, 29 of 29 energy);
	 * goalCell must exist, so this is never reached on level 25.
	 */
	public final void resetState(){
		 tutorial=true;
		 goalCell.setState(14);
       	 HeroSprite.totalCoins =0;
		 HeroSprite.maxEnergy=29;
		 HeroSprite.energy=29;
 	}
	
	/**
	 * While tutorial is false the guided steps run before each tick; otherwise tick runs alone.
	 */
	public final void update() {
		if(!tutorial){
	    if(tutorialNum==tutorialA){
		// Step A waits for key 18, the key a tap on the group presses; every other key is
		// discarded so only that input advances the step.
		if(Core.KeyInput.isPressed((short)18)){
			tutorialNum=tutorialB;
			activate();						
		}else{
			Core.KeyInput.clearKeys();
		}	
	    }else if(tutorialNum==tutorialB){
		 // Keys 1 and 3 rotate the board in directions 0 and 1.
		 if(Core.KeyInput.isPressed((short)1)){
			 rotateBoard(0);
			 tutorialNum=tutorialC;
		 }else if(Core.KeyInput.isPressed((short)3)){
			 rotateBoard(1);
			 tutorialNum=tutorialC;
		 }
	    }else if(tutorialNum==tutorialC){
		 tutorialCounter++;
		 // After 240 ticks in step C the sequence ends.
		 if(tutorialCounter>240){
			 resetState();
		 }
	    }else{
	    // First entry: once the board is still, each block in turn becomes the cursor and is
	    // activated until one yields a group of three or more, which stays selected for step A to
	    // point at.
	    if(!hasAnimating()){
    			tutorialNum=tutorialA;
	    		gems.removeAllElements();
	    		for (int i = 0; i < cells.length; i++) {
	    			if (cells[i].getType() == 21) {
	    				cursor = i;
	    				activate();
	    				if(gems.size()>=3){
	    					break;
	    				}
	    			}
	    		}
	    }
	    }
	    tick();
		}else{
		tick();
		}
	}
	
	private void tick(){
		 // Energy at or below zero sets the hero to state 3 and flags the game over; the rest of
		 // the tick still runs.
		 if (HeroSprite.energy <= 0) {
	            hero.setState(3);
	            gameOver = true;
	     }
	    // Level 25 runs five boss stages. Near the end of its animation the boss hits the hero
	    // with takeHit(12). When it reaches state 4, the next boss appears at 0, 7, 72, then 60.
	    // If the hero stands on that cell, it goes to (hero.cell % 5) + 1 instead, a cell in 1–5.
	    // After the fifth stage the level is won.
	    if (GameScreen.currentLevel == 25) {
	            if (stage<5) {
	                if (boss.isAnimationAlmostDone()) {
	                    sprites.addElement(new EffectSprite(hero.getX() - centerX, hero.getY() - centerY, 5));
	                    hero.takeHit(12);
	                }

	                if (boss.state == 4) {
	                    stage++;

	                    int nextEnemyIndex = 0;

	                    if (stage == 1) {
	                        nextEnemyIndex = 9 * 0 + 0;
	                    } else if (stage == 2) {
	                        nextEnemyIndex = 9 * 0 + 7;
	                    } else if (stage == 3) {
	                        nextEnemyIndex = 9 * 8 + 0;
	                    } else if (stage == 4) {
	                        nextEnemyIndex = 9 * 6 + 6;
	                    }

	                    // Called in every boss stage, including the fifth, where no new boss is
	                    // placed.
	                    resetEnemyColors();

	                    if (stage < 5) {
	                        if (nextEnemyIndex == hero.cell) {
	                            nextEnemyIndex = (hero.cell % 5) + 1;
	                        }
	                        cells[nextEnemyIndex] = new AnimatedSprite(12, cells[nextEnemyIndex].getX(), cells[nextEnemyIndex].getY(), nextEnemyIndex);
	                        boss = (AnimatedSprite) cells[nextEnemyIndex];
	                    }
	                }
	            } else {
	                levelComplete = true;
	                hero.setState(15);
	                Core.SoundPlayer.instance.playWin();
	            }
	        }
	        // Started by slot item 5. Six ticks later every enemy except variant 12 is set to
	        // state 3.
	        if (timer) {
	            timing++;
	            if (timing > 5) {
	                for (int i = 0; i < cells.length; i++) {
	                    if (cells[i].getType() == 22) {
	                        if (cells[i].variant != 12) {
	                            cells[i].setState(3);
	                        }
	                    }
	                }
	                timer = false;
	            }
	        }
	        // One target is hit every second tick: shotTick 2 hits shotTargets[0], 4 hits [1], and
	        // so on; with 5 targets the last hit is at tick 10 and the timer stops at tick 12.
	        if (shotTimer) {
	            shotTick++;
                    if(shotTick%2==0){
                        if(shotTick/2-1<shotTargets.length){
                             int flowerIndex=shotTargets[shotTick/2-1];
                             // Every target shows a type 2 effect, but only enemies other than
                             // kind 12 are set to state 3.
                             sprites.addElement(new EffectSprite(cells[flowerIndex].getX()-centerX, cells[flowerIndex].getY()-centerY, 2));
                             if (cells[flowerIndex].getType() == 22) {
                                if (cells[flowerIndex].variant != 12) {
                                     cells[flowerIndex].setState(3);
                                }
                            }
  
                        }else{
                            shotTimer = false;
                        }
                    }

	        }

	        for (int i = 0; i < slots.length; i++) {

	            // Icons still travelling move by iconHalfWidth per tick on each axis and snap when
	            // closer; at 8 pixels per step, 20 to go becomes 12, then 4, then snap, and the
	            // next tick marks the slot arrived.
	            if (!slots[i].arrived) {
	                if (slots[i].x != slots[i].offsetX || slots[i].y != slots[i].offsetY) {
	                    int dx = MathUtil.distance(slots[i].offsetX, slots[i].x);
	                    int dy = MathUtil.distance(slots[i].offsetY, slots[i].y);

	                    if (dx >= GameImages.iconHalfWidth) {
	                        if (slots[i].offsetX > slots[i].x) {
	                            slots[i].offsetX -= GameImages.iconHalfWidth;
	                        } else {
	                            slots[i].offsetX += GameImages.iconHalfWidth;
	                        }
	                    } else {
	                        slots[i].offsetX = slots[i].x;
	                    }
	                    if (dy >= GameImages.iconHalfWidth) {
	                        if (slots[i].offsetY > slots[i].y) {
	                            slots[i].offsetY -= GameImages.iconHalfWidth;
	                        } else {
	                            slots[i].offsetY += GameImages.iconHalfWidth;
	                        }
	                    } else {
	                        slots[i].offsetY = slots[i].y;
	                    }
	                } else {  	                    
	                    slots[i].arrived = true;
	                }
	            }
	        }

	 if (coolingDown) {
	            cooldown++;
	            if (cooldown > 40) {
	                coolingDown = false;
	                cooldown = 0;
	            }
	        }
	        
	        // sortCells can replace the array during this loop, so later iterations read the
	        // re-sorted board.
	        for (int i = 0; i < cells.length; i++) {
	            cells[i].update();
	            
	            // State 4 marks a finished cell. Enemies pay by kind: kind 8 gives 2000 coins and
	            // 20 score, kind 12 gives 2500 and 30, and kind 11 calls takeOneDamage(1) and costs
	            // a point. Then the cell is removed and refilled like a broken block.
	            if (cells[i].state == 4) {
	                if (cells[i].getType() == 22) {	                
	                    // Other rewards: kind 1 gives 200 coins and 2 points, kind 2 700 and 5,
	                    // kind 3 500 and 3, kind 4 500 and 6, kind 5 600 and 7, kind 6 700 and 9,
	                    // kind 7 400 and 9, kind 9 700 and 7, kind 10 1000 and 8; any other kind
	                    // gives nothing.
	                    switch (cells[i].variant) {
	                        case 8:
	                            HeroSprite.addCoins(2000);
	                            score =score +20;
	                            break;
	                        case 3:
	                            HeroSprite.addCoins(500);
	                            score =score +3;
	                            break;
	                        case 2:
	                            HeroSprite.addCoins(700);
	                            score =score +5;
	                            break;
	                        case 7:
	                            HeroSprite.addCoins(400);
	                            score =score +9;
	                            break;
	                        case 5:
	                            HeroSprite.addCoins(600);
	                            score =score +7;
	                            break;
	                        case 6:
	                            HeroSprite.addCoins(700);
	                            score =score +9;
	                            break;
	                        case 1:
	                            HeroSprite.addCoins(200);
	                            score =score +2;
	                            break;    
	                        case 9:
	                            HeroSprite.addCoins(700);
	                            score =score +7;
	                            break;
	                        case 4:
	                            HeroSprite.addCoins(500);
	                            score =score +6;
	                            break;                             
	                        case 10:
	                            HeroSprite.addCoins(1000);
	                            score =score +8;
	                            break;
	                        case 12:
                            HeroSprite.addCoins(2500);
                            score =score +30;
	                            break;
	                        case 11:
	                             hero.takeOneDamage(1);
	                             score=score-1;
	                             
	                            break;

	                    }
	                }                
	                // A selected group is let go, so only the finished cell is removed.
	                clearMarks();
	                // The finished cell goes through the same removal as a broken block, as a
	                // one-entry gems list.
	                gems.addElement(cells[i]);
	                cells[i].active = true;
	                removeMatches();
	                // sortCells must follow removeMatches, which leaves the array out of order.
	                sortCells();                
	                if (gems.size() > 0) {
	                    this.idle = false;
	                }
	                gems.removeAllElements();
	            }
	        }

	        frames++;
	        if (frames > 900) {
	            frames = 0; 
	        }
	        
	        // Runs once per settle: idle turns false whenever something is removed, and true again
	        // once no cell is animating. Clearing stableCells here means it blocks digging for
	        // exactly one settle after rotateBoard.
	        if (!idle && !hasAnimating()) {
	            this.idle = true;
	            System.out.println("move finish");
	                       
	            if (!levelComplete) { 	                
	              resolveEnemies();   
	                
	            }
	            
	            // Cleared here, after resolveEnemies has read it, so it lasts one settle.
	            if (stableCells) {
	            	stableCells = false;
	            }

	        }
	}



	
	/**
	 * Runs once each time the board settles, and from slot item 11: the hero meets what lies below
	 * it, enemies attack or dig, the key and goal are checked, and anything queued in gems is
	 * removed.
	 */
	private void resolveEnemies() {

	    // An enemy below knocks the hero into state 2 and is itself set to state 3; an item below
	    // goes into the first empty slot, starting from the item's screen position so its icon
	    // glides to the bag.
	    if (hero.cell + 9 < 9 * 9) {
	        Actor below = cells[hero.cell + 9];
	        if (below.getType() == 22) {
	            System.out.println("crash tests");	        	

	            hero.setState(2);  
	            below.setState(3);
	            
	        } else if (below.getType() == 23) {
	        	 for (int i = 0; i < GameBoard.slots.length; i++) {
	                 if (GameBoard.slots[i].type == -1) 
	                 {
	                	 GameBoard.slots[i].setType(below.variant, below.getX(), below.getY());
	                     break;
	                 }
	             } 
		            // The item is set to state 4 even when all ten slots are full, in which case
		            // it is not stored; tick then removes and refills the cell.
		            below.setState(4);
	        }
	    }
	    // The hero stands on ground: enemies may attack and boxes may fall
	    if ((hero.cell > 9*8-1|| hero.cell < 9 * 8  && cells[hero.cell + 9].getType() != 22&&cells[hero.cell + 9].getType() != 23&&cells[hero.cell + 9].getType() != 19)&&hero.state != 2&&!hero.redraw) {
	        // Set to 1 when any kind-8 enemy digs, so the cooldown starts after the loop.
	        int shot = 0;
	        for (int i = 0; i < cells.length; i++) {
	            Actor enemy = cells[i];
	            
	            // Each enemy that tryAttack accepts toward the hero attacks. Kind 3 takes the item
	            // from the highest filled slot, searching from 9 down. Other kinds apply their
	            // kind to the hero, and kind 8 starts the cooldown.
	            if (enemy.getType() == 22 && (enemy.state != 2) && ((AnimatedSprite) enemy).tryAttack(hero.cell)) {                 
	                     if (enemy.variant == 3) {
	                         for (int s = slots.length - 1; s >= 0; s--) {
	                           if (slots[s].type != -1) {
	                               slots[s].clear();
	                               break;
	                            }
	                        }
	                     
	                    } else {
	                        hero.takeHit(enemy.variant);
	                
	                        if (enemy.variant == 8) {
	                            coolingDown = true;
	                        }
	                    }
	                    System.out.println("Enemy " + enemy.getType() + " atk");
	            }
	            
	            // A kind-8 enemy with a block below marks that block for removal and enters state
	            // 6. One beside the hero in the same row attacks instead and never digs in that
	            // pass. No digging happens during the cooldown or in the settle right after
	            // rotateBoard.
	            if(!stableCells){
	            if (!coolingDown) {
	                if (enemy.variant == 8) {
	                    if (enemy.getType() == 22) {
	                        if (enemy.cell < 9 * 8) {
	                            if (cells[enemy.cell + 9].getType() == 21) {
	                                if (enemy.cell - 1 == hero.cell || enemy.cell + 1 == hero.cell) {
	                                    if (enemy.cell / 9 == hero.cell / 9) {
	                                      if (((AnimatedSprite) enemy).tryAttack(hero.cell)) {
	                                             hero.takeHit(enemy.variant);
                                                     coolingDown = true;
	                                     }

	                                      continue;
	                                    }
	                                }

	                                // The block is marked and queued; it is removed by the
	                                // removeMatches call at the end of this method.
	                                cells[enemy.cell + 9].active = true;
	                                enemy.setState(6);
	                                gems.addElement(cells[enemy.cell + 9]);
	                                
	                                shot = 1;
	                            }
	                        }
	                    }
	                }
	            }
}
 	        }
	        // coolingDown is raised only after the loop, so every kind-8 enemy may dig in the same
	        // pass.
	        if (coolingDown == false&& shot==1) {
	            coolingDown = true;
	        
	        }
	        
	        // hasLegalMove returns true only when no block group of three or more exists, so
	        // onEvent(colorCount) reaches every block only when the board offers nothing to break.
	        if (hasLegalMove()) {
	            resetEnemyColors();
	            
	        }
	    }

	    if (GameScreen.currentLevel != 25) {
	    if (hero.cell + 9 < 9 * 9) {
	        // The goal is checked before the key, so collecting the key and finishing cannot
	        // happen in the same pass.
	        if (hero.cell + 9 == goalCell.cell &&goalReached) {
	            goalCell.active = true;
	            lastTarget = goalCell.cell;
	            hero.setState(15);  
	            goalCell.setState(4);
	            levelComplete = true;
	  Core.SoundPlayer.instance.stop();
                 Core.SoundPlayer.instance.playWin();
	        }if (hero.cell + 9 == keyCell.cell) {
	        	 // Collecting the key sets goalReached and puts the goal in state 13, which opens
	        	 // the way to finishing.
	        	 keyCell.active = true;
		            keyCell.setState(4);
		            goalReached=true;
		            goalCell.setState(13);
		        }
	    }
	}
	    
	    // Removes whatever the digging enemies queued; with gems empty this changes nothing and
	    // idle stays true.
	    removeMatches();
	    sortCells();
	    if (gems.size() > 0) {
	        this.idle = false;
	    }
	    gems.removeAllElements();

	}
	
	/**
	 * Returns false as soon as any block belongs to a same-colour group of three or more, and true
	 * when none does. The visited marks carry over between start cells, which only skips blocks
	 * already counted in a smaller group; clearMarks resets them before either return.
	 */
	private boolean hasLegalMove() {
	    for (int i = 0; i < 9 * 9; i++) {
	        gems.removeAllElements();
	        if (cells[i].getType() == 21) {
	            collectMatches(i, cells[i].variant);
	            if (gems.size() >= 3) {
	                clearMarks();
	                return false;
	            }
	        }
	    }
	    clearMarks();
	    return true;
	}
	
    /**
     * Unmarks every cell and empties gems so the next flood fill starts fresh.
     */
    private void clearMarks() {
        for (int i = 0; i < 9 * 9; i++) {
            cells[i].active = false;
        }
        gems.removeAllElements();
	}
    
	/**
	 * For each queued actor, every unmarked cell above it moves down one row and the queued actor
	 * moves up one row, so it ends at the top of its column and the hero falls too when a cell
	 * under it goes. A lone block at 58 passes 49, 40, 31, 22, 13 and 4 and ends at 4. It is then
	 * lifted above the board, staggered by its position in gems, and its array slot gets a fresh
	 * actor; sortCells must run next.
	 */
	private void removeMatches() {
		for (int i = 0; i < gems.size(); i++) {
			Actor tile = (Actor) gems.elementAt(i);
			int index = tile.cell;			
			sprites.addElement(new EffectSprite(cells[index].getX()-centerX, cells[index].getY()-centerY, 1) );
						
			int iterator = index;
			// Marked cells are not shifted, so members of the same group in the column keep their
			// places while this one passes them.
			while (iterator > 9 - 1) {
				iterator -= 9;
				 
				if (!cells[iterator].active) { 					
						cells[iterator].setCell(cells[iterator].cell + 9);
						cells[index].setCell(cells[index].cell - 9);
			    }
			}
			cells[index].active = false;
			cells[index].setY(boardY - (i + 1) * Actor.getFrameWidth());
			 spawnCell(index, GameScreen.currentLevel);
		}
		frames = 0;
	}
	
	
	
/**
 * The level sets a floor (level / 5 + 1: levels 1 to 4 are floor 1, 5 to 9 floor 2) and odds. A
 * first roll below enemyPercent makes a block; otherwise a second roll below itemPercent makes an
 * item, and higher rolls walk cumulative thresholds to an enemy kind.
 */
private void spawnCell(int index, int level) {
   
int floor = level / 5 + 1;

    int enemyPercent = 90;
    int[] enemyProbs = new int[12];
    
   
    int itemPercent = 90 - 20;

  
    switch (floor) {
        case 1:
            enemyPercent = 89;
            enemyProbs = new int[]{15, 20, 10, 0, 0, 5, 0, 0, 0, 0, 0, 0};
            itemPercent = 50;
            break;
        case 2:
            enemyProbs = new int[]{5, 15, 10, 10, 15, 0, 0, 0, 0, 0, 0, 0};
            enemyPercent = 88;
            itemPercent = 45;
            break;
        case 3:
            enemyProbs = new int[]{0, 10, 5, 10, 10, 5, 15, 5, 0, 0, 0, 0};
            enemyPercent = 87;
            itemPercent = 40;
            break;
        case 4:
            enemyProbs = new int[]{0, 5, 0, 10, 10, 10, 5, 15, 5, 5, 0, 0};
            enemyPercent = 86;
            itemPercent = 35;
            break;
        case 5:
            enemyProbs = new int[]{0, 0, 0, 5, 15, 10, 5, 10, 15, 10, 0, 0};
            enemyPercent = 85;
            itemPercent = 30;
            break;
    }
    if (level == 25) {
        enemyProbs = new int[]{0, 0, 0, 5, 15, 10, 5, 10, 15, 10, 0, 0};
        enemyPercent = 97;
        itemPercent = 30;
    }

    int enemySelector = MathUtil.random.nextInt(100);

    // On floor 1, rolls 0 to 88 keep the cell a block and only rolls 89 to 99 go on to the second
    // roll.
    if (enemySelector<enemyPercent) {
        
        cells[index] = cells[index].spawnByType(21);
    
    } else {

        int itemSelector = MathUtil.random.nextInt(100);

        if (itemSelector< itemPercent) {
            cells[index] = cells[index].spawnByType(23);
        } else {
            // Floor 1 trace: itemPercent 50, then thresholds 65, 85, 95, 95, 95 and 100 for kinds
            // 1 to 6, so rolls 50 to 65 give kind 1, 66 to 85 kind 2, 86 to 95 kind 3 and 96 to 99
            // kind 6. A roll above every threshold leaves the cell as it was.
            itemPercent += enemyProbs[0];
           
            for (int i = 1; i < enemyProbs.length; i++) {
                if (itemSelector <= itemPercent) {
                    // Keep enemies out of the cells around the board centre
                    if(!(index> 37 & index< 43)&&!(index> 28 & index< 34)&&!(index> 46 & index< 52)){                     
                    cells[index] = cells[index].spawn(22, i);
                    
                     }else{
                          System.out.println("change enemy positions"+index);
                    }
                    return;
                }
                itemPercent += enemyProbs[i];
            }
        }
    }
}

	
	/**
	 * Rebuilds the array so each actor sits at the index of its own cell number, and clears every
	 * mark.
	 */
	private void sortCells() {		
		Actor[] sorted = new Actor[9 * 9];
		for (int i = 0; i < cells.length; i++) {
			sorted[cells[i].cell] = cells[i];
			sorted[cells[i].cell].active=false;	
			Actor tile=sorted[cells[i].cell];
			int heroCell=hero.cell;
			// Cells other than blocks and items (hero, enemies, key, goal) get transform 2 when
			// their column is left of the hero's, else 0.
			if (  tile.getType() != 21&& tile.getType() != 23 ) {
			// Example: with the hero in column 4, an enemy in column 2 gets transform 2 and one in
			// column 6 gets 0.
			if(tile.cell % 9 < heroCell%9 ){
					tile.transform=2;
			  } else {
					tile.transform=0;
			   }
			}
		}		
		cells= sorted;
	}

	 
	/**
	 * Three modes. With the bag selected, it uses the slot's item and empties the slot; with a
	 * group already selected, it breaks the group if the cursor is inside it and otherwise drops
	 * it; otherwise it tries to select a group at the cursor.
	 */
	public final void activate() {

	    if (selectSlot) {
	        if (slots[slotIndex].type != -1) {
	            switch (slots[slotIndex].type) {
	                case 1:
	                    resetEnemyColors();
	                    break;
	                case 2:
	                    shotTick = 0;
                            int [] selected=new int[8];
	                    int flowerIndex = hero.cell;
	                    // The eight neighbours: right, up-right, up, up-left, left, down-left,
	                    // down and down-right.
	                    int[] neighbours={
                                flowerIndex+1,
                                flowerIndex-8,
                                flowerIndex-9,
                                flowerIndex-10,
                                flowerIndex-1,
                                flowerIndex+8,
                                flowerIndex+9,
                                flowerIndex+10
                            };
                            int kept=0;
                            
                             for (int j = 0; j < neighbours.length; j++) {
                                System.out.println("Location:"+neighbours[j]);
                                if(neighbours[j]>flowerIndex-11&&neighbours[j]<flowerIndex+11 &&(neighbours[j] >= 0 && neighbours[j] < 9*9)) {
                                   // Keeps neighbours within the board and within one row and one
                                   // column of the hero, which drops those that wrap past a row
                                   // edge. Hero at 36 (row 4, column 0) keeps 37, 28, 27, 45 and
                                   // 46, and drops 26, 35 and 44, which lie in column 8.
                                   if(neighbours[j]%9>flowerIndex%9-2&&neighbours[j]%9<flowerIndex%9+2&&neighbours[j]/9>flowerIndex/9-2 &&neighbours[j]/9<flowerIndex/9+2){
                                        selected[kept]=neighbours[j];
                                        System.out.println("Position is selected:"+neighbours[j]);
                                         kept++;
                                   }
                                }
          
                             }
                             this.shotTargets=new int[kept];
                             for (int j = 0; j < this.shotTargets.length; j++) {
                                 this.shotTargets[j]=selected[j];
                          }
                          shotTimer =true;
                          
	                    break;
	                case 3:
	                    for (int i = 0; i < cells.length; i++) {
	                        if (cells[i].getType() == 22) {
	                            if (cells[i].variant != 12) {
	                                // Enemies of kind 12 are skipped here, as in items 4 and 5.
	                                cells[i].onEvent(11);
	                                sprites.addElement(new EffectSprite(cells[i].getX() - centerX, cells[i].getY() - centerY, 1));
	                            }
	                        }
	                    }
	                    break;
	                case 4:
	                    blastLine();
	                    break;
	                case 5:
	                    timing = 0;
	                    for (int i = 0; i < cells.length; i++) {
	                        if (cells[i].getType() == 22) {
	                            if (cells[i].variant != 12) {
	                                sprites.addElement(new EffectSprite(cells[i].getX() - centerX, cells[i].getY() - centerY, 4));
	                                // The timer starts only if at least one enemy other than kind
	                                // 12 is on the board.
	                                timer = true;
	                            }
	                        }
	                    }	                   
	                    break;
                        case 10:
                            // Case 10 has no break, so it refills the gauge and then runs case 8,
                            // restoring full energy too.
                            this.gauge = gaugeMax;
	                case 8:
	                    HeroSprite.addEnergy(HeroSprite.maxEnergy);
	                    break;
	                case 6:
	                    HeroSprite.addEnergy(7);
	                    break;
                        case 7:
                                HeroSprite.addEnergy(15);
                                break;
                        case 9:
                            this.gauge = gaugeMax;
                            break;
                        case 11:
                            if (GameScreen.currentLevel != 25) {
                        		goalReached=true;
	                            lastTarget = goalCell.cell;
	                            goalCell.setState(13);                             
	                           // Runs a full resolve immediately, so if the hero already stands
	                           // over the goal the level ends now.
	                           resolveEnemies(); 
                        }
                            break;
	            }
	    
	            // Any filled slot is emptied, including types with no case above.
	            slots[slotIndex].clear();
	        }
	    } else if (gems.size() > 0) {
	        Core.SoundPlayer.instance.playMove();
	        boolean cursorInGroup = false;
	        for (int i = 0; i < gems.size(); i++) {
	            if (((Actor) gems.elementAt(i)).cell == cursor) {
	                cursorInGroup = true;
	            }
	        }
	        if (cursorInGroup) {	        	
		  Core.SoundPlayer.instance.playMatch();
	            // Coins grow with the square of the group size: 4 blocks give 16 coins and 4
	            // points.
	            HeroSprite.addCoins(gems.size() * gems.size());
                    score =score +gems.size();

	            if (GameScreen.currentLevel == 25) {	            	
	                if (boss != null) {
	                    // On level 25 each break advances the boss's pendingState by one.
	                    boss.pendingState++;

	                }
	            }

	            // Each break spends one gauge point out of 50. Once the gauge is empty, each break
	            // calls takeOneDamage(1) instead.
	            if (gauge== 0) {
	                hero.takeOneDamage(1);
	            } else {
	            	gauge--;
                    }
	            
	            removeMatches();
	            sortCells();
	            
	            // Set after the removal so the next settle runs resolveEnemies.
	            idle = false;

	        } else {
	            for (int i = 0; i < gems.size(); i++) {
	                // The cast holds because gems here only ever comes from collectMatches, which
	                // collects blocks.
	                BlockSprite cellA = (BlockSprite) gems.elementAt(i);
	                cells[cellA.cell].active = false;
	            }
	        }
	        gems.removeAllElements();
	    } else {
	        if (cells[cursor].getType() == 21) {
	            collectMatches(cursor, cells[cursor].variant);
	            // Groups under three are unmarked and dropped, so only three or more stay
	            // selected.
	            if (gems.size() < 3) {
	                for (int i = 0; i < gems.size(); i++) {
	                    BlockSprite cellA = (BlockSprite) gems.elementAt(i);
	                    cells[cellA.cell].active = false;
	                }
	                gems.removeAllElements();
	            }
	        }
	        // Only a removal sets idle false, so a plain selection does not trigger a resolve.
	        idle = true;
	    }
	}
			
	/**
	 * Four-way flood fill over code-21 blocks of one colour (variant), adding each to gems. The
	 * active flag doubles as the visited mark, so callers must clear it before the next search.
	 */
	private void collectMatches(int index, int color) {
	    if (index < 0 || index > 9 * 9 - 1) {
	        return;
	    }
	    
	    if (cells[index].getType() == 21) {
	        BlockSprite cell = (BlockSprite) cells[index];
	        if (cell.active) {
	            return;
	        }
	        if (cell.variant == color) {
	            
	            cell.active = true;
	            gems.addElement(cell);
	            
	            // The row tests stop the fill wrapping across a row edge: from index 9 (row 1,
	            // column 0), index 8 lies in row 0 and is skipped. Steps of 9 off the board are
	            // caught by the bounds test.
	            if ((index - 1) / 9 == index / 9) {
	                collectMatches(index - 1, color);
	            }
	            
	            if ((index + 1) / 9 == index / 9) {
	                collectMatches(index + 1, color);
	            }
	            
	            collectMatches(index - 9, color);
	            collectMatches(index + 9, color);
	        }
	    }
	}
	

	/**
	 * Every enemy other than kind 12 in the hero's row or column is set to state 3, and the
	 * four-way type 3 effect is shown at the hero.
	 */
	private void blastLine() {
	    for (int i = 0; i < cells.length; i++) {
	        if (cells[i].getType() == 22) {
	            if (cells[i].variant != 12) {	            
	             if ((cells[i].cell % 9 == hero.cell % 9) || (cells[i].cell / 9 == hero.cell / 9)) {
	                 cells[i].setState(3);	                
	             	}
	            }
	        }
	    }
	    sprites.addElement(new EffectSprite(hero.getX() - centerX, hero.getY() - centerY, 3));
	}
	
	   /**
	    * In normal play a tap on a slot selects it, and a second tap on the selected slot uses it;
	    * a tap on a cell moves the cursor there and activates it. Neither acts while the board is
	    * animating. In the guided sequence only taps on the selected group count, and they press
	    * key 18 for update to read.
	    */
	   public final void onPointer(int mouseX, int mouseY) {
    	 try{
        if (tutorial) {
            System.out.println("Touch event");
            boolean itemClicked = false;
            for (int i = 0; i < GameBoard.slots.length; i++) {
                // A slot is hit when the point lies inside the box of the slot's width and height
                // centred on its position.
                if ((mouseX >= GameBoard.slots[i].x - (GameBoard.slots[i].getWidth() / 2)) && (mouseX <= GameBoard.slots[i].x + (GameBoard.slots[i].getWidth() / 2))) {
                    if ((mouseY >= GameBoard.slots[i].y - (GameBoard.slots[i].getHeight() / 2)) && (mouseY <= GameBoard.slots[i].y + (GameBoard.slots[i].getHeight() / 2))) {
                        itemClicked = true;
                    } else {
                        itemClicked = false;
                    }
                } else {
                    itemClicked = false;
                }               
                if (itemClicked) {
                    if (selectSlot && i == slotIndex) {
                        if (!hasAnimating()) {
                            activate();
                        }
                    } else {
                        slotIndex = i;
                    }                  
                    selectSlot = true;
                    Core.SoundPlayer.instance.playMove();
                    return;
                }
            }

            boolean gemClicked = false;
            for (int i = 0; i < cells.length; i++) {                
                if (cells[i].containsPoint(mouseX, mouseY)) {
                    gemClicked = true;                   
                } else {
                    gemClicked = false;
                }                
                if (gemClicked) {
                    selectSlot = false;
                    cursor = i;
                    System.out.println(i + "");
                    if (!hasAnimating()) {
                        activate();
                    }
                    return;
                }
            }
        } else {
            for (int i = 0; i < gems.size(); i++) {
                if (((Actor) gems.elementAt(i)).containsPoint(mouseX, mouseY)) {
                    Core.KeyInput.press(18);
                    break;
                }
            }
        }
       }catch(Exception e){
          
       }
    	}
	
	/**
	 * Each actor computes its rotated cell through refreshCell, and the array is rebuilt from
	 * those numbers. The selection is dropped and idle set false, so the next settle resolves the
	 * rotated board while stableCells stops digging for that settle.
	 */
	public final void rotateBoard(int direction) {
        stableCells=true;	
		Actor[] newCells = new Actor[9 * 9];
	    for (int i = 0; i < cells.length; i++) {
	       cells[i].refreshCell(direction); 
	       newCells[cells[i].cell]=cells[i];
	       newCells[cells[i].cell].active=false;
	    }	    
	    gems.removeAllElements();	    
	 
	    this.idle = false; 
            cells=newCells;

	}
	/**
	 * Clears the score, empties every slot and restores the starting hero totals; slots must
	 * exist, so createItems has to run first.
	 */
	public static void reset(){
	    score=0;
      
             for (int j = 0; j < slots.length; j++) {                              
                     slots[j].setType(-1, slots[j].x, slots[j].y);    
              }
             
            HeroSprite.totalCoins =0;
            HeroSprite.maxEnergy=29;
            HeroSprite.energy=29;
	
	}
	
}
