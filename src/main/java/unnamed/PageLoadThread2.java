package unnamed;

import com.zenrelia.mobile.main.CardzApplication;

/**
 * Worker that finishes a page load off the UI thread and always dismisses the waiting indicator
 * when done.
 */
final class PageLoadThread2 extends Thread {
   private final CardScreen owner;
   private final RequestTicket request;
   private final int requestId;
   private final CardzApplication callback;
   private final ResponseHolder response;

   PageLoadThread2(CardScreen owner, RequestTicket request, int requestId, CardzApplication callback, ResponseHolder response) {
      this.owner = owner;
      this.request = request;
      this.requestId = requestId;
      this.callback = callback;
      this.response = response;
   }

   public final void run() {
      CardScreen.releaseModelFor(this.owner);
      // A missing ticket or one whose id no longer matches means the response is applied fresh; a
      // match reloads the existing model and restores the selection.
      if(this.request == null || this.request.getId() != this.requestId) {
         if(this.callback.getAppInfo() != null) {
            CardScreen.cardType = 2;
         }

         this.callback.applyTheme(this.response);
         CardScreen.loadModelFor(this.owner, false);
      } else {
         CardScreen.loadModelFor(this.owner, true);
         CardScreen.refreshSelectionFor(this.owner);
      }

      // Runs on both branches, before the waiting indicator is hidden.
      GreetingHistory.getInstance(this.requestId);
      BaseScreen.hideWaiting();
   }
}
