/*
 * Payment failure callback: puts the activation screen into its message countdown, which then
 * returns to the map.
 */
package unnamed;

import Core.Callback;

final class ActivationFailListener implements Callback {

   private final ActivationScreen owner;


   ActivationFailListener(ActivationScreen owner) {
      this.owner = owner;
   }

   public final void invoke() {
      this.owner.showMessage("Failed to activate the pack");
   }
}
