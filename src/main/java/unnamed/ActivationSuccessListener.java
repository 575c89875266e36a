package unnamed;

import Core.Callback;
import Core.MainCanvas;

final class ActivationSuccessListener implements Callback {

   private final ActivationScreen owner;


   ActivationSuccessListener(ActivationScreen owner) {
      this.owner = owner;
   }

   /**
    * Success waits 50 ticks in state 1; tick then saves progress and enters the level.
    */
   public final void invoke() {
      System.out.println("successful activation");
      ActivationScreen screen = this.owner;
      String text = "You've successfully activated!";
      ActivationScreen target = screen;
      screen.message = text;
      target.wrappedLines = new String[2];
      target.wrappedLines = MainCanvas.instance.mediumFont.wrapText(target.message, 100);
      target.countdown = 50;
      target.state = 1;
   }
}
