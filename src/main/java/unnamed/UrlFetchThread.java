/*
 * Loads a card from the URL-decoded "url" parameter and stores the load result in resultFlag[0].
 * An Exception is logged and leaves the flag unchanged, and the waiting indicator is hidden
 * afterwards.
 */
package unnamed;

import java.util.Hashtable;

final class UrlFetchThread extends Thread {
   private final Hashtable params;
   private final boolean[] resultFlag;

   UrlFetchThread(ActionHandler handler, Hashtable params, boolean[] resultFlag) {
      this.params = params;
      this.resultFlag = resultFlag;
   }

   public final void run() {
      try {
         this.yield();
         String url = UrlDecoder.decode((String)this.params.get("url"));
         CardLoader loader = new CardLoader(url, "c3n");
         this.resultFlag[0] = loader.load();
      } catch (Exception e) {
         ProgressCallback.logError(e);
      }

      BaseScreen.hideWaiting();
   }
}
