package unnamed;

import Core.Callback;

final class SendFailListener implements Callback {

   private final ResponseHandler owner;


   SendFailListener(ResponseHandler owner) {
      this.owner = owner;
   }

   /**
    * Shown when sending the message fails.
    */
   public final void onComplete() {
      this.owner.messageBox.show("Do not send the message. Please check for errors.");
   }
}
