/*
 * Shows the end-of-run screen and, for a nonzero score, takes a name and sends it with the score.
 * GameScreen switches here and then calls showResult with the outcome and score. update counts the
 * shown score up, waits out timer, and goes back to the menu for a zero score or after a message.
 * Confirming with key 18 or the touch menu's save action runs submitName, which records the score
 * in GameScreen's table and saves, and then uploadScore, which sends app id, code and encoded name
 * and score through the payment service. state picks what paint draws and which keys apply.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultScreen
extends Core.GameState {
    /**
     * Set outside this class and put at the front of the upload request.
     */
    public static String appId;

    /**
     * Set outside this class; an empty value stops uploadScore and shows emptyNameMessage instead.
     */
    public static String playerName;

    public static String highScoreCode = "HS0027";

    /**
     * Final score from showResult. Zero turns off name entry and the touch menu and sends the
     * player back to the menu once timer runs out.
     */
    private int score;

    private int displayedScore = 0;

    /**
     * Frames update waits before acting; paint also uses it to blink text.
     */
    private int timer = 100;

    /**
     * 0 is name entry, 1 shows the upload labels and lets key 19 upload, 2 shows a message and
     * then returns to the menu, and touch area 8 sets 5.
     */
    private int state = 0;

    private String message = "";

    private Core.TextField nameBox;

    private Core.TouchMenu menu;

    private Image saveIcon = null;

    private Image turnIcon = null;

    private Image resultImage = null;

    private Image textboxImage = null;

    private Image backgroundImage = null;

    /**
     * This and the text fields below are filled in load by decoding constants.
     */
    public String title;

    public String emptyNameMessage;

    private String nameHint;

    private String centerLabel;

    private String rightLabel;

    private String shadowText;

    private String bottomRightLabel;

    private String scorePrefix;

    private String bottomLeftLabel;

    private boolean inputLocked = false;

    public static long startTime;

    /**
     * Eases toward 111 in update.
     */
    private int panelY = 0;

    public ResultScreen() {
    }

    /**
     * Outcome 0 is a loss. A loss with zero score waits 30 frames before leaving instead of 100.
     */
    public final void showResult(int outcome, int finalScore) {
        this.score = finalScore;
        this.timer = outcome == 0 && finalScore == 0 ? 30 : 100;
        try {
            this.resultImage = outcome == 0 ? Image.createImage("/lose.png") : Image.createImage("/win.png");
        }
        catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Decodes the screen's texts, loads the images, builds the touch menu and name box, then lays
     * them out; layout needs both menu and box to exist.
     */
    public final void load() {
        try {
            this.title = new String(new Core.Base64Codec().decode("AAAAMa4ke7FMnV1KbaEoKpENVW8QqxqbEZM14wi9gkSdud+Wgo6dCxmtdYQHZCYHC0F3HLGzhAAl8IhF".getBytes("UTF-8")), "UTF-8");
            this.emptyNameMessage = new String(new Core.Base64Codec().decode("AAAAIfqf8RYziqo1VM20fbYerWUdzbWkyzeaRwdkJgcLQXccsbOEACXwiEU=".getBytes("UTF-8")), "UTF-8");
            this.nameHint = new String(new Core.Base64Codec().decode("AAAAGd5+b87XU9TI0gyWwLtaTn4D84ZWEXPq3BveUV7OCQRl".getBytes("UTF-8")), "UTF-8");
            this.centerLabel = new String(new Core.Base64Codec().decode("AAAADPqf8RYziqo1SjTrkM2hU8o=".getBytes("UTF-8")), "UTF-8");
            this.rightLabel = new String(new Core.Base64Codec().decode("AAAABP0kbAVN7Hdt".getBytes("UTF-8")), "UTF-8");
            this.shadowText = new String(new Core.Base64Codec().decode("AAAAGfqf8RYziqo1wD90uc5AxpYTFgPcqhb2SVfj63GnJZWI".getBytes("UTF-8")), "UTF-8");
            this.bottomRightLabel = new String(new Core.Base64Codec().decode("AAAACXkttrsLedLWOvs8EiAgayE=".getBytes("UTF-8")), "UTF-8");
            this.scorePrefix = new String(new Core.Base64Codec().decode("AAAAC5m5YNtIsfGzTgdmQqGg0Vc=".getBytes("UTF-8")), "UTF-8");
            this.bottomLeftLabel = new String(new Core.Base64Codec().decode("AAAABcNpz74uo8Ex".getBytes("UTF-8")), "UTF-8");
        }
        catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        this.inputLocked = false;
        try {
            this.backgroundImage = Image.createImage("/main_splash/bg-menu.png");
            this.saveIcon = Image.createImage("/IGP/save.png");
            this.turnIcon = Image.createImage("/IGP/turn.png");
            this.textboxImage = Image.createImage("/textbox.png");
            this.menu = new Core.TouchMenu();
            this.menu.configure(-1, -1, true);
            this.nameBox = new Core.TextField("", 25, 0);
            Core.MainCanvas.instance.stop();
            this.menu.setIcons(this.saveIcon, null, this.turnIcon);
            // Save runs SaveCallback, which submits and then uploads; the other action is
            // ApOkAction.
            this.menu.setCallbacks(new SaveCallback(this), new ApOkAction(this));
            this.layout();
        }
        catch (IOException e){
            e.printStackTrace();
        }
    }

    public final void layout() {
        // Menu height is 185 on screens under 360 tall and 252 otherwise.
        this.menu.setBounds(-1, -1, -1, Core.MainCanvas.screenHeight < 360 ? 185 : 252, Core.MainCanvas.screenWidth <= 360 ? (byte)2 : (byte)0);
        // Without a touch screen the box sits 70 above the area bottom. With one it sits 30 below
        // the area top on screens under 300 tall, and 90 below it otherwise.
        int textY = this.viewY + (!Core.MainCanvas.touchScreen ? this.viewHeight - 70 : (Core.MainCanvas.touchScreen && Core.MainCanvas.screenHeight < 300 ? 30 : 90));
        // Keeps the 26-tall box above a visible menu by moving it up to just clear the menu's top.
        if (this.menu.isVisible() && textY + 26 > Core.MainCanvas.screenHeight - this.menu.getHeight()) {
            textY = Core.MainCanvas.screenHeight - this.menu.getHeight() - 26;
        }
        // The 150-wide box at viewWidth - 160 leaves a 10-pixel right margin.
        this.nameBox.setBounds(this.viewX + this.viewWidth - 160, textY, 150, 25, 16711680);
        this.nameBox.refresh();
    }

    public final void release() {
        this.saveIcon = null;
        this.turnIcon = null;
        this.resultImage = null;
        this.textboxImage = null;
        this.backgroundImage = null;
        this.soundPlayer.stop();
        // Clears the shared current-menu reference along with the images and sound.
        Core.TouchMenu.current = null;
    }

    public final void registerTouchAreas() {
        // Area 8 is a 70x40 box at bottom-left and area 2 one at bottom-right; onEvent handles
        // both commands.
        Core.TouchArea.add(8, 0, Core.MainCanvas.screenHeight - 40, 70, 40);
        Core.TouchArea.add(2, Core.MainCanvas.screenWidth - 70, Core.MainCanvas.screenHeight - 40, 70, 40);
    }

    @Override
    public final void onPointerDown(int pointer, int x, int y) {
        // Touch reaches the menu only on a touch screen, with a nonzero score and the menu visible.
        if (Core.MainCanvas.touchScreen && this.score != 0 && this.menu.isVisible()) {
            this.menu.pointerPressed(x, y);
        }
    }

    @Override
    public final void onPointerReleased(int pointer, int x, int y) {
        // A release goes to the menu and also to the name box, so a tap can land on the box.
        if (Core.MainCanvas.touchScreen && this.score != 0 && this.menu.isVisible()) {
            this.menu.pointerReleased();
            this.nameBox.pointerPressed(x, y);
        }
    }

    @Override
    public final void onEvent(int command, int x, int y) {
        // Command 2 leaves for the main menu only once state has moved past 0; command 8 sets
        // state 5.
        switch (command) {
            case 2: {
               if (this.state > 0) {
                   switchState(Core.MainCanvas.STATE_MENU);
                   ((MenuScreen)Core.MainCanvas.instance.currentState).loadMainMenuImages();
                   MenuScreen.screenState = 2;
               }
               break;
            }
            case 8: {
            	System.out.println("Click SendSMS" + this.state);
            	this.state = 5;
            	return;
            }
            default: {
               break;
            }
        }
    }

    @Override
    public final void handleKey(int key) {
        // In state 0 with a score, every key reaches the name box first, before keys 19 and 18 are
        // checked below.
        if (this.state == 0 && this.score != 0) {
            this.nameBox.handleKey(key);
            this.nameBox.changed = true;
        }
        if (this.state == 0) {
            if (key == 19) {
                switchState(Core.MainCanvas.STATE_MENU);
                ((MenuScreen)Core.MainCanvas.instance.currentState).loadMainMenuImages();
                MenuScreen.screenState = 2;
                return;
            }
            // Key 18 submits first so the score is saved locally, then sends it.
            if (key == 18) {
                this.submitName();
                this.uploadScore();
                return;
            }
        } else {
            // Outside state 0, key 19 uploads only in state 1, and key 20 always returns to the
            // menu.
            if (key == 19 && this.state == 1) {
                this.uploadScore();
                return;
            }
            if (key == 20) {
                switchState(Core.MainCanvas.STATE_MENU);
                System.out.println("go to lv.............");
                ((MenuScreen)Core.MainCanvas.instance.currentState).loadMainMenuImages();
                MenuScreen.screenState = 2;
                return;
            }
        }
    }

    /**
     * Trims the name and replaces an empty one with a fixed default. It then records the score in
     * the previous GameScreen's table and saves. The game screen's won or lost flag is still set,
     * so that save also writes the reset record.
     */
    private void submitName() {
        if (this.score == 0) {
            return;
        }
        this.nameBox.setText(this.nameBox.getText().trim());
        if (this.nameBox.getText().length() == 0) {
            this.nameBox.setText("Unknow");
        }
        GameScreen gameScreen = (GameScreen)Core.MainCanvas.instance.previousState;
        // GameScreen.score is the same value showResult received, so this matches this.score.
        if (GameScreen.score > 0) {
            gameScreen.recordScore(GameScreen.score);
        }
        gameScreen.saveGame();
        this.menu.hide();
    }

    @Override
    public final void update() {
    	// Step is (111 - panelY + 4) >> 2: 0 to 28 to 49, then smaller steps down to 1. It never
    	// passes 111, because each step is at most the remaining gap.
    	if(panelY < 111) panelY +=(111 - panelY + 4)>>2;
        if (this.displayedScore < this.score) {
            // Counts up in about 30 steps: a score of 450 adds 15 a frame. The clamp stops the
            // last step from passing the score.
            this.displayedScore += Math.max(this.score / 30, 1);
            if (this.displayedScore > this.score) {
                this.displayedScore = this.score;
            }
        }
        // Nothing below runs until timer reaches 0.
        if (this.timer > 0) {
            --this.timer;
            return;
        }
        // A zero score has no name to enter, so the screen goes straight back to the menu.
        if (this.score == 0) {
            switchState(Core.MainCanvas.STATE_MENU);
            ((MenuScreen)Core.MainCanvas.instance.currentState).loadMainMenuImages();
            MenuScreen.screenState = 2;
        }
        // A message set by showMessage runs its 50 frames, then returns to the menu.
        if (this.state == 2) {
            switchState(Core.MainCanvas.STATE_MENU);
            ((MenuScreen)Core.MainCanvas.instance.currentState).loadMainMenuImages();
            MenuScreen.screenState = 2;
        }
        if (this.score != 0) {
            this.nameBox.tick();
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Core.MainCanvas.screenWidth, Core.MainCanvas.screenHeight);
        graphics.drawImage(this.backgroundImage, Core.MainCanvas.screenWidth / 2, Core.MainCanvas.screenHeight / 2, GameImages.centerAnchor);
        // Anchor 20 is TOP|LEFT, so the result image sits at the view's corner.
        graphics.drawImage(this.resultImage, viewX, viewY, 20);

        if (this.score != 0 && this.state == 0) {
            graphics.drawImage(this.textboxImage, this.nameBox.x + 2, this.nameBox.y, 0);
            this.nameBox.paint(graphics);
            // The hint blinks while timer runs: it shows when timer % 10 is 3 to 9.
            if (this.nameBox.getText().length() == 0 && this.timer % 10 > 2) {
                drawText(graphics, this.nameHint, this.nameBox.x + 10, this.nameBox.y + this.nameBox.height / 2 - 7, 0, 0);
            }
            if (!Core.MainCanvas.touchScreen && this.state == 0) {
                drawText(graphics, this.centerLabel, Core.MainCanvas.screenWidth >> 1, Core.MainCanvas.screenHeight - 15, 2, 6238770);
                drawText(graphics, this.rightLabel, Core.MainCanvas.screenWidth - 5, Core.MainCanvas.screenHeight - 15, 1, 6238770);
            }
            if (Core.MainCanvas.touchScreen) {
                this.menu.paint(graphics);
            }
        }
        if (this.state == 2 && this.timer % 10 > 2) {
            drawText(graphics, this.message, Core.MainCanvas.screenWidth >> 1, this.nameBox.y , 2, 16716032);
        }
        if (this.state == 1) {
            drawText(graphics, this.bottomRightLabel, Core.MainCanvas.screenWidth - 5, Core.MainCanvas.screenHeight - 15, 1, 6238770);
            drawText(graphics, this.bottomLeftLabel, 5, Core.MainCanvas.screenHeight - 15, 0, 6238770);
            // Drawn twice, one pixel apart and in two colors, as a shadow.
            drawText(graphics, this.shadowText, this.viewX + 5, this.viewY + 3, 0, 10066329);
            drawText(graphics, this.shadowText, this.viewX + 6, this.viewY + 3, 0, 16755200);
            System.out.println("paint is " + state);
        } else if (!Core.MainCanvas.touchScreen){
        	 drawText(graphics, this.bottomRightLabel, 5, Core.MainCanvas.screenHeight - 15, 0, 6238770);
        }
        drawText(graphics, this.scorePrefix + this.displayedScore, this.viewX + this.viewWidth - 5, this.viewY + 5, 1, 0);
    }

    /**
     * Sets state 2 with a 50-frame timer; update returns to the menu when it ends.
     */
    private void showMessage(String string) {
        this.message = string;
        this.timer = 50;
        this.state = 2;
    }

    /**
     * Needs a nonempty playerName. The request text is app id, code and payload separated by
     * spaces; the outcome goes to ApSuccessAction or ApFailAction.
     */
    private void uploadScore() {
        System.out.println("-------------");
        if (ResultScreen.playerName.length() == 0) {
            this.showMessage(this.emptyNameMessage);
            return;
        }
        System.out.println("name.getText() " + this.nameBox.getText());
        // Name and score are combined into one payload string by NumberFont.encryptPayload.
        String string = NumberFont.encryptPayload(this.nameBox.getText(), this.score);
        System.out.println("CUPHAP=" + appId + " " + highScoreCode + " " + string);
        Core.PaymentService.requestPayment(appId + " " + highScoreCode + " " + string, ResultScreen.playerName, new ApSuccessAction(this), new ApFailAction(this));
    }

    /**
     * Package-level entry points that let callback objects such as SaveCallback reach the private
     * methods.
     */
    static void forwardSubmit(ResultScreen resultScreen) {
        resultScreen.submitName();
    }

    static void forwardUpload(ResultScreen resultScreen) {
        resultScreen.uploadScore();
    }

    static void goToNextScreen(ResultScreen resultScreen, short newState) {
        switchState(Core.MainCanvas.STATE_MENU);
    }

    static void forwardMessage(ResultScreen resultScreen, String string) {
        resultScreen.showMessage(string);
    }
}
