/*
 * Callback that tells the user through the owner's message box that the message to the recipient
 * was sent.
 */
package unnamed;

import Core.Callback;

final class MessageSentListener implements Callback {

   private final OtherGamesScreen owner;


   MessageSentListener(OtherGamesScreen owner) {
      this.owner = owner;
   }

   public final void invoke() {
      this.owner.messageBox.show("You sent a message to" + this.owner.recipient.label + "success.");
   }
}
