package unnamed;

import java.io.IOException;

/**
 * Background thread that runs Fetcher.fetch, stores the result in authorized, and then either
 * initialises the screen or hides the waiting indicator.
 */
final class LoaderThread extends Thread {
   private final TwitterScreen context;

   LoaderThread(TwitterScreen context) {
      this.context = context;
   }

   public final void run() {
      this.yield();

      try {
         if(false) {
            throw (IOException) null;
         }
         this.context.authorized = Fetcher.hasAccessToken(this.context.appId, this.context.twitterUrl);
         if(this.context.authorized) {
            // On success the waiting indicator is left up here and this path returns early.
            TwitterScreen.init(this.context);
            return;
         }

         BaseScreen.hideWaiting();
      } catch (IOException e) {
         BaseScreen.hideWaiting();
         ProgressCallback.logError(e);
      } catch (Exception e) {
         BaseScreen.hideWaiting();
         ProgressCallback.logError(e);
      }

   }
}
