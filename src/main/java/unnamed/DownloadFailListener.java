/*
 * Callback that shows a download failure text in the owner screen's message box.
 */
package unnamed;

import Core.Callback;

final class DownloadFailListener implements Callback {

   private final OtherGamesScreen owner;


   DownloadFailListener(OtherGamesScreen owner) {
      this.owner = owner;
   }

   public final void invoke() {
      this.owner.messageBox.show("Send a message failed to download game.");
   }
}
