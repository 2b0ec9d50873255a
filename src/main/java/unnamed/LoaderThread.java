package unnamed;

import java.io.IOException;

/**
 * Background thread that runs Fetcher.hasAccessToken, stores the result in authorized, and then either
 * initialises the screen or hides the waiting indicator.
 */
final class LoaderThread extends Thread {
   private final TwitterScreen screen;

   LoaderThread(TwitterScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      yield();

      try {
         this.screen.authorized = Fetcher.hasAccessToken(this.screen.appId, this.screen.twitterUrl);
         if(this.screen.authorized) {
            // On success the waiting indicator is left up here and this path returns early.
            TwitterScreen.init(this.screen);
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
