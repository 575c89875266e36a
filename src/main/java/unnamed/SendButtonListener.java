/*
 * Starts a new lookup on the owner screen: marks it busy, clears pending entries, resets scrolling
 * and the game list, shows a wait text and calls sendRequest with 0 and 1.
 */
package unnamed;

import Core.Callback;

final class SendButtonListener implements Callback {

   private final OtherGamesScreen owner;


   SendButtonListener(OtherGamesScreen owner) {
      this.owner = owner;
   }

   public final void invoke() {
      // Blank or all-space input does nothing.
      if (this.owner.nameField.getText().trim().length() != 0) {
         OtherGamesScreen.setBusy(this.owner, true);
         OtherGamesScreen.getPending(this.owner).removeAllElements();
         this.owner.scroller.offsetY = 0;
         this.owner.scroller.centerView(0, 0);
         this.owner.game.clear();
         this.owner.refresh();
         this.owner.statusText = "... Please wait loading ...";
         OtherGamesScreen.sendRequest(this.owner, (short) 0, 1);
         this.owner.state = 2;
         this.owner.listY = (((OtherGamesScreen) this.owner).viewHeight >> 1) - 5;
      }

   }
}
