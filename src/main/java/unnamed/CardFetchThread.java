/*
 * Builds a card address from a fixed endpoint, "card?id=" and the URL-decoded "id" parameter,
 * loads it, and stores the load result in resultFlag[0]. A thrown Exception is logged and leaves
 * the flag unchanged; the waiting indicator is hidden afterwards.
 */
package unnamed;

import java.util.Hashtable;

final class CardFetchThread extends Thread {
   private final Hashtable params;
   private final boolean[] resultFlag;

   CardFetchThread(ActionHandler handler, Hashtable params, boolean[] resultFlag) {
      this.params = params;
      this.resultFlag = resultFlag;
   }

   public final void run() {
      try {
         this.yield();
         String id = UrlDecoder.decode((String)this.params.get("id"));
         String url = (new StringBuffer()).append("http://greetings.example/lc/v300/").append("card?id=").append(id).toString();
         CardLoader loader = new CardLoader(url, "p3d");
         this.resultFlag[0] = loader.load();
      } catch (Exception e) {
         ProgressCallback.logError(e);
      }

      BaseScreen.hideWaiting();
   }
}
