/*
 * Holds every sprite image in static fields and loads them once through loadImages. That method
 * passes each fixed-length frame array with a resource path prefix to MathUtil.loadImages and
 * reads single images with Image.createImage. Other classes read the arrays by index after
 * loading: ActivationScreen takes campFrames[0] for its sizes, and Item picks a frame array by
 * type. The class also keeps shared anchor values for Graphics drawing and the two cell lookup
 * tables that Item uses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameImages {

   /**
    * Half the width of the first camp frame, set in loadImages; a 32-pixel frame gives 16. It
    * stays 0 until loading succeeds.
    */
   public static int iconHalfWidth;
   /**
    * Set only after every image and GameBoard.createItems have succeeded, so a failed load is
    * retried in full on the next call.
    */
   private static boolean imagesLoaded = false;
   public static Image coinImage;
   public static Image focusImage;
   /**
    * Each frame array is created here with its frame count; code that indexes the frames, such as
    * Item.update through frames.length, depends on these lengths.
    */
   public static Image[] focusTargetFrames = new Image[2];
   public static Image[] blueSoldierFrames = new Image[2];
   public static Image[] campFrames = new Image[2];
   public static Image[] pinkFrames = new Image[1];
   public static Image[] greenFrames = new Image[2];
   public static Image[] grayFrames = new Image[2];
   public static Image[] darkFrames = new Image[1];
   public static Image[] itemSlotFrames = new Image[1];
   public static Image[] hpBarFrames = new Image[3];
   public static Image[] arrowFrames = new Image[1];
   public static Image[] soldierAttackFrames = new Image[3];
   public static Image[] soldierAttackFrames2 = new Image[3];
   public static Image[] soldierWinFrames = new Image[1];
   /**
    * Private, so only this class can read the fall frames.
    */
   private static Image[] soldierFallFrames = new Image[1];
   public static Image[] soldierDeadFrames = new Image[3];
   public static Image[] soldierSiegeFrames = new Image[1];
   public static Image[] soldierSkillFrames = new Image[4];
   /**
    * These three are left null by this class; loadImages does not assign them.
    */
   public static Image[] bossIdleFrames;
   public static Image[] bossAttackFrames;
   public static Image[] bossSiegeFrames = new Image[1];
   public static Image[] bossTransformFrames;
   public static Image[] dragonDefendFrames = new Image[3];
   public static Image[] knightDefendFrames = new Image[3];
   public static Image[] waterDropDefendFrames = new Image[3];
   public static Image[] eyeAnimFrames = new Image[8];
   public static Image[] chickenDefendFrames = new Image[2];
   public static Image[] wizardDefendFrames = new Image[3];
   public static Image[] mageDefendFrames = new Image[4];
   public static Image[] ogreDefendFrames = new Image[3];
   public static Image[] demonDefendFrames = new Image[3];
   public static Image[] ginsengDefendFrames = new Image[3];
   public static Image[] thiefDefendFrames = new Image[3];
   public static Image[] dragonAttackFrames = new Image[3];
   public static Image[] knightAttackDownFrames = new Image[3];
   public static Image[] knightAttackSideFrames = new Image[2];
   public static Image[] waterDropAttackFrames = new Image[1];
   public static Image[] wizardAttackFrames = new Image[3];
   public static Image[] mageAttackFrames = new Image[3];
   public static Image[] ogreAttackFrames = new Image[6];
   public static Image[] ogreSideAttackFrames = new Image[2];
   public static Image[] demonAttackFrames = new Image[4];
   public static Image[] ginsengAttackFrames = new Image[4];
   public static Image[] thiefAttackFrames = new Image[3];
   public static Image[] dragonAoeFrames = new Image[1];
   public static Image[] knightAoeFrames = new Image[1];
   public static Image[] waterDropAoeFrames = new Image[1];
   public static Image[] wizardAoeFrames = new Image[1];
   public static Image[] mageAoeFrames = new Image[1];
   public static Image[] ogreAoeFrames = new Image[1];
   public static Image[] chickenAoeFrames = new Image[1];
   public static Image[] demonAoeFrames = new Image[1];
   public static Image[] ginsengAoeFrames = new Image[1];
   public static Image[] thiefAoeFrames = new Image[1];
   public static Image[] changeItemFrames = new Image[1];
   public static Image[] meteorItemFrames = new Image[1];
   public static Image[] chickenFlowerItemFrames = new Image[1];
   public static Image[] riceItemFrames = new Image[1];
   public static Image[] riceSeedItemFrames = new Image[1];
   public static Image[] keyProFrames = new Image[1];
   public static Image[] lotHpFrames = new Image[1];
   public static Image[] lotFrames = new Image[1];
   public static Image[] hpMpPotionFrames = new Image[1];
   public static Image[] chickenPenFrames = new Image[1];
   public static Image[] chickenCageFrames = new Image[1];
   public static Image[] gateFrames = new Image[6];
   public static Image[] keyFrames = new Image[1];
   /**
    * Single images loaded by full path in loadImages, like coinImage and focusImage.
    */
   public static Image vetImage;
   public static Image focusRingImage;
   /**
    * Anchor values set in the static block below and passed to drawImage and drawRegion.
    */
   public static int topLeftAnchor;
   public static int centerAnchor;
   public static int bottomRightAnchor;
   public static int topRightAnchor;
   /**
    * 81-entry cell table; Item reads the entry at its cell index as cellX.
    */
   public static final int[] spiralIndexOrder = new int[]{8, 17, 26, 35, 44, 53, 62, 71, 80, 7, 16, 25, 34, 43, 52, 61, 70, 79, 6, 15, 24, 33, 42, 51, 60, 69, 78, 5, 14, 23, 32, 41, 50, 59, 68, 77, 4, 13, 22, 31, 40, 49, 58, 67, 76, 3, 12, 21, 30, 39, 48, 57, 66, 75, 2, 11, 20, 29, 38, 47, 56, 65, 74, 1, 10, 19, 28, 37, 46, 55, 64, 73, 0, 9, 18, 27, 36, 45, 54, 63, 72};
   /**
    * Companion 81-entry table; Item reads the entry at its cell index as cellY.
    */
   public static final int[] reverseSpiralIndexOrder = new int[]{72, 63, 54, 45, 36, 27, 18, 9, 0, 73, 64, 55, 46, 37, 28, 19, 10, 1, 74, 65, 56, 47, 38, 29, 20, 11, 2, 75, 66, 57, 48, 39, 30, 21, 12, 3, 76, 67, 58, 49, 40, 31, 22, 13, 4, 77, 68, 59, 50, 41, 32, 23, 14, 5, 78, 69, 60, 51, 42, 33, 24, 15, 6, 79, 70, 61, 52, 43, 34, 25, 16, 7, 80, 71, 62, 53, 44, 35, 26, 17, 8};
   static {
      // With the MIDP Graphics constants these are 20 (LEFT 4 | TOP 16), 3 (HCENTER 1 | VCENTER
      // 2), 40 (RIGHT 8 | BOTTOM 32) and 24 (RIGHT 8 | TOP 16).
      topLeftAnchor = Graphics.LEFT | Graphics.TOP;
      centerAnchor = Graphics.HCENTER | Graphics.VCENTER;
      bottomRightAnchor = Graphics.RIGHT | Graphics.BOTTOM;
      topRightAnchor = Graphics.RIGHT | Graphics.TOP;
   }
   /**
    * Does nothing once imagesLoaded is set. Any exception while loading, including one from
    * GameBoard.createItems, is caught and logged, which leaves the flag false and the static
    * fields partly filled.
    */
   public static void loadImages() {
      if (!imagesLoaded) {
         try {
            MathUtil.loadImages(focusTargetFrames, "/pic/focust-");
            coinImage = Image.createImage("/pic/coin.png");
            focusRingImage = Image.createImage("/pic/focus.png");
            vetImage = Image.createImage("/pic/vet-mau.png");
            focusImage = Image.createImage("/focus2.png");
            MathUtil.loadImages(bossSiegeFrames, "/pic/boss-trung-don-");
            // Dereferences the first boss frame, so an empty slot there throws and ends loading
            // through the catch below.
            System.out.println("img boss :" + bossSiegeFrames[0].getWidth());

            // campFrames[0] later sets iconHalfWidth and ActivationScreen's arrow width.
            MathUtil.loadImages(campFrames, "/pic/cam");
            MathUtil.loadImages(darkFrames, "/pic/den");
            MathUtil.loadImages(blueSoldierFrames, "/pic/xanh");
            MathUtil.loadImages(grayFrames, "/pic/xam");
            MathUtil.loadImages(pinkFrames, "/pic/hong");
            MathUtil.loadImages(greenFrames, "/pic/lam");
            MathUtil.loadImages(itemSlotFrames, "/pic/o-item");
            MathUtil.loadImages(hpBarFrames, "/pic/thanh-hp-");
            MathUtil.loadImages(arrowFrames, "/pic/arrow");
            MathUtil.loadImages(soldierDeadFrames, "/pic/hiep-si-chet-");
            MathUtil.loadImages(soldierAttackFrames, "/pic/hiep-si-dung-");
            MathUtil.loadImages(soldierAttackFrames2, "/pic/hiep-si-tan-cong-");
            MathUtil.loadImages(soldierWinFrames, "/pic/hiep-si-win");
            MathUtil.loadImages(soldierFallFrames, "/pic/hiep-si-roi");
            MathUtil.loadImages(soldierSiegeFrames, "/pic/hiep-si-trung-don");
            MathUtil.loadImages(soldierSkillFrames, "/pic/skill-hiep-si-");

            // Grouped in order: the defend frame sets, then the attack sets, then the aoe sets.
            MathUtil.loadImages(eyeAnimFrames, "/pic/con-mat-");
            MathUtil.loadImages(dragonDefendFrames, "/pic/rong-lua-dung-");
            MathUtil.loadImages(knightDefendFrames, "/pic/ki-si-den-dung-");
            MathUtil.loadImages(waterDropDefendFrames, "/pic/giot-nuoc-dung-");
            MathUtil.loadImages(chickenDefendFrames, "/pic/ga-dung-");
            MathUtil.loadImages(wizardDefendFrames, "/pic/phu-thuy-dung-");
            MathUtil.loadImages(mageDefendFrames, "/pic/phap-su-dung-");
            MathUtil.loadImages(ogreDefendFrames, "/pic/bo-dung-");
            MathUtil.loadImages(demonDefendFrames, "/pic/ma-troi-dung-");
            MathUtil.loadImages(ginsengDefendFrames, "/pic/nhan-sam-");
            MathUtil.loadImages(thiefDefendFrames, "/pic/trom-dung-");
            MathUtil.loadImages(dragonAttackFrames, "/pic/rong-lua-atk-");
            MathUtil.loadImages(knightAttackDownFrames, "/pic/hiep-si-den-atk-xuong-");
            MathUtil.loadImages(knightAttackSideFrames, "/pic/hiep-si-den-atk-ngang-");
            MathUtil.loadImages(waterDropAttackFrames, "/pic/giot-nuoc-atk-");
            MathUtil.loadImages(wizardAttackFrames, "/pic/phu-thuy-atk-");
            MathUtil.loadImages(mageAttackFrames, "/pic/phap-su-atk-");
            MathUtil.loadImages(ogreAttackFrames, "/pic/bo-atk-duoi-");
            MathUtil.loadImages(ogreSideAttackFrames, "/pic/bo-atk-ngang-");
            MathUtil.loadImages(demonAttackFrames, "/pic/ma-troi-atk-");
            MathUtil.loadImages(ginsengAttackFrames, "/pic/nhan-sam-atk-");
            MathUtil.loadImages(thiefAttackFrames, "/pic/trom-atk-");
            MathUtil.loadImages(dragonAoeFrames, "/pic/rong-lua-trung-don-");
            MathUtil.loadImages(knightAoeFrames, "/pic/hiep-si-den-trung-don-");
            MathUtil.loadImages(waterDropAoeFrames, "/pic/giot-nuoc-trung-don-");
            MathUtil.loadImages(wizardAoeFrames, "/pic/phu-thuy-trung-don-");
            MathUtil.loadImages(mageAoeFrames, "/pic/phap-su-trung-don-");
            MathUtil.loadImages(ogreAoeFrames, "/pic/bo-trung-don-");
            MathUtil.loadImages(chickenAoeFrames, "/pic/ga-trung-don-");
            MathUtil.loadImages(demonAoeFrames, "/pic/ma-troi-trung-don-");
            MathUtil.loadImages(ginsengAoeFrames, "/pic/nhan-sam-trung-don-");
            MathUtil.loadImages(thiefAoeFrames, "/pic/trom-trung-don-");
            // Gate and key frames come next, then the item frame sets that Item chooses by type.
            MathUtil.loadImages(gateFrames, "/pic/gate-");
            MathUtil.loadImages(keyFrames, "/pic/key");
            MathUtil.loadImages(changeItemFrames, "/pic/bua-chuyen-doi");
            MathUtil.loadImages(meteorItemFrames, "/pic/bua-metereo");
            MathUtil.loadImages(chickenFlowerItemFrames, "/pic/bua-hoa-ga");
            MathUtil.loadImages(riceSeedItemFrames, "/pic/bua-lua");
            MathUtil.loadImages(riceItemFrames, "/pic/bua-set");
            MathUtil.loadImages(chickenPenFrames, "/pic/dui-ga");
            MathUtil.loadImages(chickenCageFrames, "/pic/ga-quay");
            MathUtil.loadImages(keyProFrames, "/pic/key-pro");
            MathUtil.loadImages(lotFrames, "/pic/lo-ap");
            MathUtil.loadImages(hpMpPotionFrames, "/pic/thuoc-hp-mp");
            MathUtil.loadImages(lotHpFrames, "/pic/lo-hp");

            // Runs after every frame array has been loaded; if it throws, imagesLoaded stays
            // false.
            GameBoard.createItems();
            iconHalfWidth = campFrames[0].getWidth() / 2;
            imagesLoaded = true;
         } catch (Exception ex) {
            System.out.println("loi load image");
         }
      }

   }
}
