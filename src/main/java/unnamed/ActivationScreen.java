/*
 * Confirmation dialog that asks the player to pay by SMS to unlock a level, then either starts
 * that level or goes back to the map. load reads saved progress, loads the dialog images and wraps
 * the prompt. In state 0 paint draws a tiled box with the prompt and confirm and cancel icons; in
 * the other states it draws a blinking result text. Confirming calls PaymentService with two
 * listener objects. The success listener sets state 1 and the failure listener sets state 2
 * through showMessage, each with a 50-tick countdown that update runs down before saving and
 * starting the level or returning to the map.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.DataReader;
import Core.FontLoader;
import Core.GameState;
import Core.MainCanvas;
import Core.PaymentService;
import Core.TouchArea;

public final class ActivationScreen extends GameState {

   private Image checkImage = null;
   private Image cancelImage = null;
   /**
    * Single tile image that paint repeats across the dialog box.
    */
   private Image[] helpImages = new Image[1];
   private String[] messageLines;
   /**
    * Result text lines shown in states 1 and 2; public because ActivationSuccessListener fills it
    * directly.
    */
   public String[] wrappedLines;
   private int lineY;
   /**
    * Top of the text block; the constructor value is replaced by layout with half the screen
    * height minus 20.
    */
   private int startY;
   /**
    * 0 shows the prompt and accepts input, 1 counts down to starting the level, 2 counts down to
    * returning to the map.
    */
   public int state;
   public int selectedLevel;
   private int[] activationCounts;
   private int[] activationValues;
   /**
    * Reads the first camp frame during construction, so GameImages.loadImages must have filled
    * campFrames before this screen is created.
    */
   private int arrowWidth = GameImages.campFrames[0].getWidth();
   private int boxWidth;
   private int boxHeight;
   private int boxX;
   private int boxY;
   private Image helpCornerImage;
   public static String activationPhone;
   public static String activationCode;
   /**
    * Ticks left in states 1 and 2; paint also uses it to make the result text blink.
    */
   public int countdown = 0;
   public String message = "";


   public ActivationScreen() {
      this.startY = viewY + viewHeight - 30;
      this.activationCounts = new int[7];
      // One value per level from 0 to maxLevel inclusive, hence the +1.
      this.activationValues = new int[GameScreen.maxLevel + 1];
      // The box is 7 by 3 arrow widths, centred on screen: a 20-pixel arrow on a 240x320 screen
      // gives 140x60 at (50, 130).
      this.boxWidth = 7 * this.arrowWidth;
      this.boxHeight = 3 * this.arrowWidth;
      this.boxX = MainCanvas.screenWidth / 2 - this.boxWidth / 2;
      this.boxY = MainCanvas.screenHeight / 2 - this.boxHeight / 2;
   }

   public final void load() {
      System.out.println(">>>>>>in message!>>>>>>>>");
      DataReader store;
      if ((store = MainCanvas.instance.saveStore).open(false)) {
         store.close();

         // Save data is read as 7 count bytes, then one byte per level, then one more byte that is
         // discarded.
         for (int i = 0; i < 7; ++i) {
            this.activationCounts[i] = store.readByte();
         }

         for (int i = 0; i < this.activationValues.length; ++i) {
            this.activationValues[i] = store.readByte();
         }

         store.readByte();
      }

      try {
         this.cancelImage = Image.createImage("/bt_cancel.png");
         this.checkImage = Image.createImage("/bt_check.png");
         this.helpImages[0] = Image.createImage("/pic/huong-dan.png");
         this.helpCornerImage = Image.createImage("/pic/goc-huong-dan.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.state = 0;
      this.countdown = 0;
      this.lineY = this.startY;
      this.messageLines = new String[4];
      // The prompt is wrapped to 150 pixels, and the four-slot array above is replaced by the
      // array wrapText returns.
      this.messageLines = MainCanvas.instance.mediumFont.wrapText("Do you agree send sms to activate this level?", 150);

      MainCanvas.instance.repaintFrame();
      // Runs last so startY and the touch regions match the current screen size.
      this.layout();
   }

   public final void layout() {
      this.startY = MainCanvas.screenHeight / 2 - 20;
      this.registerTouchAreas();
   }

   /**
    * Drops image and progress references that paint and update use, so the screen must not be
    * drawn or updated after this.
    */
   public final void release() {
      this.helpImages = null;
      this.checkImage = null;
      this.cancelImage = null;
      this.activationCounts = null;
      this.activationValues = null;
   }

   public final void paint(Graphics graphics) {
      drawOverlay(graphics);
      // Recomputed on every frame so the box stays centred if the screen size changes.
      this.boxX = MainCanvas.screenWidth / 2 - this.boxWidth / 2;
      this.boxY = MainCanvas.screenHeight / 2 - this.boxHeight / 2;

      int i;
      int by;
      // Tiles column by column from the box's top-left corner; each column also gets one tile at
      // the first y past the box bottom.
      for (i = this.boxX; i < this.boxX + this.boxWidth; i += this.helpImages[0].getWidth()) {
         for (by = this.boxY; by < this.boxY + this.boxHeight; by += this.helpImages[0].getHeight()) {
            graphics.drawImage(this.helpImages[0], i, by, GameImages.topLeftAnchor);
         }

         graphics.drawImage(this.helpImages[0], i, by, GameImages.topLeftAnchor);
      }

      // The corner piece is drawn unrotated above and left of the box, then rotated 180 degrees
      // (transform 3) at the opposite corner using the bottom-right anchor.
      graphics.drawRegion(this.helpCornerImage, 0, 0, this.helpCornerImage.getWidth(), this.helpCornerImage.getHeight(), 0, this.boxX - this.helpImages[0].getHeight() / 2, this.boxY - this.helpImages[0].getHeight() / 2, GameImages.topLeftAnchor);
      graphics.drawRegion(this.helpCornerImage, 0, 0, this.helpCornerImage.getWidth(), this.helpCornerImage.getHeight(), 3, this.boxX + this.boxWidth + this.helpImages[0].getHeight(), this.boxY + this.helpImages[0].getHeight() + this.boxHeight + this.helpImages[0].getHeight(), GameImages.bottomRightAnchor);
      if (this.state == 0) {
         this.lineY = this.startY;

         for (i = 0; i < this.messageLines.length; ++i) {
            // Only lines inside the band from viewY+20 to viewY+viewHeight-40 are drawn.
            if (this.lineY > viewY + 20 && this.lineY < viewY + viewHeight - 40) {
               drawText(graphics, this.messageLines[i], viewX + (viewWidth >> 1), this.lineY + 2, 2, 1379060);
            }

            FontLoader font = MainCanvas.instance.mediumFont;
            this.lineY += font.lineHeight;
         }

         // Anchors 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) place the icons over the touch regions
         // set in registerTouchAreas.
         graphics.drawImage(this.checkImage, 4, MainCanvas.screenHeight - 5, 36);
         graphics.drawImage(this.cancelImage, MainCanvas.screenWidth - 4, MainCanvas.screenHeight - 5, 40);
      } else if (this.countdown % 10 != 0) {
         this.lineY = this.startY;

         for (i = 0; i < this.wrappedLines.length; ++i) {
            if (this.lineY > viewY + 20 && this.lineY < viewY + viewHeight - 40) {
               drawText(graphics, this.wrappedLines[i], viewX + (viewWidth >> 1), this.lineY + 2, 2, 1379060);
            }

            FontLoader font = MainCanvas.instance.mediumFont;
            this.lineY += font.lineHeight;
         }
      }

   }

   public final void update() {
      if (this.countdown > 0 && this.state == 1) {
         --this.countdown;
         if (this.countdown <= 0) {
            this.state = 0;
            DataReader store;
            if ((store = MainCanvas.instance.saveStore).open(true)) {
               // Offset is 1 plus 4 per activation count; with 7 counts that gives 29.
               int recordSize = 1;

               for (int i = 0; i < this.activationCounts.length; ++i) {
                  recordSize += 4;
               }

               store.seek(recordSize, (byte) 7);
               store.writeByte(0);
               store.writeByte(0);
               store.writeByte(0);
               store.writeByte(0);
               store.writeByte(0);
               store.writeByte(0);
               store.writeByte(5);
               store.writeByte(this.selectedLevel);
               store.flush();
            }

            // The cast below relies on switchState having made a LoadingScreen the current state.
            switchState(MainCanvas.STATE_LOADING);
            System.out.println("level choose ----- " + this.selectedLevel);
            ((LoadingScreen) MainCanvas.instance.currentState).startLevel(MainCanvas.STATE_LEVEL1_R1, this.selectedLevel);
         }
      }

      // After showMessage's 50 ticks the map screen comes back.
      if (this.state == 2 && this.countdown > 0) {
         --this.countdown;
         if (this.countdown <= 0) {
            switchState(MainCanvas.STATE_MAP);
            System.out.println("hear --------------select level");
         }
      }

   }

   public final void handleKey(int key) {
      switch (key) {
         // Key 19 confirms, and only while the prompt is shown.
         case 19: {
            System.out.println("-------------");
            if (this.state == 0) {
               // With an empty code no request is made; the player sees the failure text and is
               // returned to the map.
               if (activationCode.length() == 0) {
                  this.showMessage("Send activation failed");
               } else {
                  System.out.println("CUPHAP=" + activationPhone + " " + ResultScreen.highScoreCode + " " + activationCode);
                  // The first argument joins the phone and the high-score code with a space; the
                  // listeners report back through showMessage or by setting state 1.
                  PaymentService.requestPayment(activationPhone + " " + ResultScreen.highScoreCode, activationCode, new ActivationSuccessListener(this), new ActivationFailListener(this));
               }
            }
            break;
         }
         // Key 20 cancels; parentState must be a MapScreen for the cast below.
         case 20:
            this.closeOverlay();
            ((MapScreen) parentState).complete = false;
            MainCanvas.instance.showNotify();
            break;
         default:
            break;
      }

   }

   public final void registerTouchAreas() {
      // Two 30x30 regions, id 4 bottom-left and id 3 bottom-right; on a 240x320 screen they start
      // at (4, 285) and (206, 285).
      TouchArea.add(4, 4, MainCanvas.screenHeight - 5 - 30, 30, 30);
      TouchArea.add(3, MainCanvas.screenWidth - 4 - 30, MainCanvas.screenHeight - 5 - 30, 30, 30);
   }

   public final void onEvent(int region, int x, int y) {
      System.out.println(this.state);
      // Touches are ignored while a countdown runs.
      if (this.state == 0) {
         if (region == 4) {
            this.handleKey(19);
         } else if (region == 3) {
            this.handleKey(20);
         }
      }

   }

   /**
    * Wraps the text to 120 pixels and enters state 2, so the text blinks for 50 updates before the
    * map screen returns.
    */
   public final void showMessage(String text) {
      this.message = text;
      this.wrappedLines = new String[2];
      this.wrappedLines = MainCanvas.instance.mediumFont.wrapText(this.message, 120);
      this.state = 2;
      this.countdown = 50;
   }
}
