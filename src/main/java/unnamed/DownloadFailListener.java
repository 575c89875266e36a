package unnamed;

import Core.Callback;

final class DownloadFailListener implements Callback {

   private final ResponseHandler owner;


   DownloadFailListener(ResponseHandler owner) {
      this.owner = owner;
   }

   /**
    * Shown when the download message fails to send.
    */
   public final void onComplete() {
      this.owner.messageBox.show("Send a message failed to download game.");
   }
}
