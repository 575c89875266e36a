/*
 * Callback that shows a send error text in the owner screen's message box.
 */
package unnamed;

import Core.Callback;

final class SendFailListener implements Callback {

   private final OtherGamesScreen owner;


   SendFailListener(OtherGamesScreen owner) {
      this.owner = owner;
   }

   public final void invoke() {
      this.owner.messageBox.show("Do not send the message. Please check for errors.");
   }
}
