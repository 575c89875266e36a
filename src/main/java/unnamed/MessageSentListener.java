package unnamed;

import Core.Callback;

final class MessageSentListener implements Callback {

   private final ResponseHandler owner;


   MessageSentListener(ResponseHandler owner) {
      this.owner = owner;
   }

   /**
    * Confirms the message sent to the owner's recipient.
    */
   public final void onComplete() {
      this.owner.messageBox.show("You sent a message to" + this.owner.recipient.name + "success.");
   }
}
