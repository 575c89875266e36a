/*
 * update advances frameIndex every 20 / speedDivisor updates and then applies per-state rules.
 * State 1 loops and state 2 plays once before falling back to state 1. State 3 loops for 20
 * updates and then becomes state 4. State 13 stops on the second-to-last frame and state 14 stays
 * on frame 5. draw delegates to Actor and logs any exception instead of throwing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A map object placed on one grid cell. Its variant, the item type, selects the frame set
 * and starting state.
 */
public final class Item extends Actor {

   public Item(int type, int x, int y, int cell) {
      this.variant = type;
      this.x = x;
      this.y = y;
      this.cell = cell;
      // Grid coordinates come from the two 81-entry tables in GameImages, so cell must be 0 to 80.
      this.cellX = GameImages.spiralIndexOrder[cell];
      this.cellY = GameImages.reverseSpiralIndexOrder[cell];
      this.frameIndex = 0;
      this.frames = new Image[1];
      this.frameIndex = 0;
      this.state = 1;
      // Types 1 to 11 pick an item frame set, and 18 and 19 are handled after the switch; any
      // other type keeps the one-slot placeholder array.
      switch (type) {
         case 1:
            this.frames = GameImages.changeItemFrames;
            break;
         case 2:
            this.frames = GameImages.riceSeedItemFrames;
            break;
         case 3:
            this.frames = GameImages.chickenFlowerItemFrames;
            break;
         case 4:
            this.frames = GameImages.riceItemFrames;
            break;
         case 5:
            this.frames = GameImages.meteorItemFrames;
            break;
         case 6:
            this.frames = GameImages.chickenPenFrames;
            break;
         case 7:
            this.frames = GameImages.chickenCageFrames;
            break;
         case 8:
            this.frames = GameImages.lotHpFrames;
            break;
         case 9:
            this.frames = GameImages.lotFrames;
            break;
         case 10:
            this.frames = GameImages.hpMpPotionFrames;
            break;
         case 11:
            this.frames = GameImages.keyProFrames;
      }

      if (type == 19) {
         this.frames = GameImages.keyFrames;
      } else if (type == 18) {
         this.frames = GameImages.gateFrames;
         // Gates start in state 14, which update pins to frame 5, the last of the six gate frames.
         this.state = 14;
      }

   }

   public final void draw(Graphics g) {
      try {
         super.draw(g);
      } catch (Exception ex) {
         System.out.println("Item " + this.variant + ";location:" + this.cell + "type item :" + this.getType());
         System.out.println("ani :" + this.frameIndex);
      }

   }

   public final void onEvent(int event) {
   }

   public final void update() {
      if (this.redraw) {
         this.moveToCell(this.cell);
      }

      ++this.tickCounter;
      // With speedDivisor 2 the frame advances every 10 updates.
      if (this.tickCounter >= 20 / this.speedDivisor) {
         ++this.frameIndex;
         this.tickCounter = 0;
         // Variant 23 wraps to frame 0 in any state.
         if (this.variant == 23 && this.frameIndex > this.frames.length - 1) {
            this.frameIndex = 0;
         }
      }

      if (this.state == 2 && this.frameIndex >= this.frames.length) {
         this.setState(1);
      }

      if (this.state == 1 && this.frameIndex > this.frames.length - 1) {
         this.frameIndex = 0;
      }

      if (this.state == 14) {
         this.frameIndex = 5;
      }

      if (this.state == 13 && this.frameIndex > this.frames.length - 2) {
         this.frameIndex = this.frames.length - 2;
      }

      if (this.state == 3) {
         this.redraw = true;
         ++this.stateTimer;
         if (this.frameIndex >= this.frames.length) {
            this.frameIndex = 0;
         }

         if (this.stateTimer >= 20) {
            this.state = 4;
            this.stateTimer = 0;
         }
      }

   }

   public final int getType() {
      // Only gates (18) and keys (19) report their own variant; every other variant reports 23.
      return this.variant == 18 ? 18 : (this.variant == 19 ? 19 : 23);
   }

   public final void setState(int newState) {
      this.frameIndex = 0;
      this.state = newState;
   }
}
