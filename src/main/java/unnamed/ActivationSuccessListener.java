/*
 * Payment success callback: wraps a success text to 100 pixels and sets state 1 with a 50-tick
 * countdown, after which the screen saves and starts the level.
 */
package unnamed;

import Core.Callback;
import Core.MainCanvas;

final class ActivationSuccessListener implements Callback {

   private final ActivationScreen owner;


   ActivationSuccessListener(ActivationScreen owner) {
      this.owner = owner;
   }

   public final void invoke() {
      System.out.println("successful activation");
      this.owner.message = "You've successfully activated!";
      this.owner.wrappedLines = MainCanvas.instance.mediumFont.wrapText(this.owner.message, 100);
      this.owner.countdown = 50;
      this.owner.state = 1;
   }
}
