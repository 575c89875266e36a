/*
 * Callback that reports success in the owner's message box, naming the trimmed subscriber field
 * text.
 */
package unnamed;

import Core.Callback;

final class SendSuccessListener implements Callback {

   private final OtherGamesScreen owner;


   SendSuccessListener(OtherGamesScreen owner) {
      this.owner = owner;
   }

   public final void invoke() {
      this.owner.messageBox.show("Send application subscribers" + this.owner.subscriberField.getText().trim() + "success.");
   }
}
