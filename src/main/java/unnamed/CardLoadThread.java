package unnamed;

import com.zenrelia.mobile.main.CardzApplication;

/**
 * Worker that finishes a card load off the UI thread and always dismisses the waiting indicator
 * when done.
 */
final class CardLoadThread extends Thread {
   private final CardScreen owner;
   private final RequestTicket ticket;
   private final int cardId;
   private final CardzApplication app;
   private final ResponseHolder theme;

   CardLoadThread(CardScreen owner, RequestTicket ticket, int cardId, CardzApplication app, ResponseHolder theme) {
      this.owner = owner;
      this.ticket = ticket;
      this.cardId = cardId;
      this.app = app;
      this.theme = theme;
   }

   public final void run() {
      // The current model is released before either branch loads one.
      CardScreen.releaseModelFor(this.owner);
      // A missing ticket or one whose id no longer matches means the theme is applied fresh; a
      // match reloads the existing model and restores the selection.
      if(this.ticket == null || this.ticket.getId() != this.cardId) {
         if(this.app.getAppInfo() != null) {
            // cardType is set to 2 only when app info is present.
            CardScreen.cardType = 2;
         }

         // The theme is applied before the model loads, so the load sees the new theme.
         this.app.applyTheme(this.theme);
         CardScreen.loadModelFor(this.owner, false);
      } else {
         CardScreen.loadModelFor(this.owner, true);
         CardScreen.refreshSelectionFor(this.owner);
      }

      // Runs on both branches, before the waiting indicator is hidden.
      GreetingHistory.getInstance(this.cardId);
      BaseScreen.hideWaiting();
   }
}
