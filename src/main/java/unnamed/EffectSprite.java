/*
 * Holds one animated board effect: the constructor picks and loads a frame set by type, sets
 * cellSize and, for type 4, a start point up and to the left of its spot, while getLeft and getTop
 * turn the stored offsets into screen points around the board centre.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class EffectSprite {
   int frameIndex = 0;
   int type;
   int cellSize = 10;
   Image[] frames;
   int timer = 0;
   int targetX;
   int targetY;
   public boolean finished = false;
   private int posX;
   private int posY;

   public EffectSprite(int x, int y, int type) {
      this.posX = x;
      this.posY = y;
      this.type = type;
      // Types 1 to 5 each load their own frame set; any other type leaves frames null and cellSize
      // at 10.
      switch(type) {
      case 1:
         this.frames = new Image[4];
         MathUtil.loadImages(this.frames, "/pic/light-");
         break;
      case 2:
         this.frames = new Image[5];
         MathUtil.loadImages(this.frames, "/pic/scroll-no-");
         break;
      case 3:
         this.frames = new Image[4];
         MathUtil.loadImages(this.frames, "/pic/set-doc-");
         this.cellSize = 4;
         break;
      case 4:
         this.frames = new Image[3];
         MathUtil.loadImages(this.frames, "/pic/thien-thach-");
         this.cellSize = 4;
         int rand = MathUtil.random.nextInt(4);
         // Type 4 starts 5 to 8 frame widths up and left on both axes: with width 20 and rand 2, x
         // = 100 gives targetX = 100 - 100 - 40 = -40.
         this.targetX = x - 5 * getFrameWidth() - rand * getFrameWidth();
         this.targetY = y - 5 * getFrameWidth() - rand * getFrameWidth();
         break;
      case 5:
         this.frames = new Image[8];
         MathUtil.loadImages(this.frames, "/pic/skill-boss-");
         this.cellSize = 8;
         this.frames[0].getHeight();
      }

   }

   public final int getLeft() {
      return this.posX + GameBoard.centerX;
   }

   public final int getTop() {
      return this.posY + GameBoard.centerY;
   }

   public static int getFrameWidth() {
      // The width comes from the first camp frame, not from this sprite's own frames.
      return GameImages.campFrames[0].getWidth();
   }
}
