package unnamed;

import Core.Callback;

final class SendButtonListener implements Callback {

   private final ResponseHandler owner;


   SendButtonListener(ResponseHandler owner) {
      this.owner = owner;
   }

   /**
    * Does nothing while the name field is blank after trimming.
    */
   public final void onComplete() {
      if (this.owner.nameField.getText().trim().length() != 0) {
         ResponseHandler.setBusy(this.owner, true);
         ResponseHandler.getPending(this.owner).removeAllElements();
         this.owner.scroller.offset = 0;
         this.owner.scroller.scrollTo(0, 0);
         this.owner.game.reset();
         this.owner.refresh();
         this.owner.statusText = "... Please wait loading ...";
         ResponseHandler.sendRequest(this.owner, (short) 0, 1);
         this.owner.state = 2;
         // Places the list in the middle of the screen; for example, a height of 320 gives 155.
         this.owner.listY = (((ResponseHandler) this.owner).height >> 1) - 5;
      }

   }
}
