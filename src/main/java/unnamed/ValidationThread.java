package unnamed;

import java.util.Hashtable;

/**
 * Runs one of two checks in the background and stores its outcome in resultFlag[0].
 */
final class ValidationThread extends Thread {
   private final ActionHandler service;
   private final boolean[] resultFlag;
   private final boolean useAlternate;
   private final Hashtable params;

   ValidationThread(ActionHandler service, boolean[] resultFlag, boolean useAlternate, Hashtable params) {
      this.service = service;
      this.resultFlag = resultFlag;
      this.useAlternate = useAlternate;
      this.params = params;
   }

   public final void run() {
      try {
         this.yield();
         // useAlternate chooses the C3d check over the C2d one.
         this.resultFlag[0] = this.useAlternate?ActionHandler.checkC3dFor(this.service, this.params):ActionHandler.checkC2dFor(this.service, this.params);
      } catch (Exception e) {
         ProgressCallback.logError(e);
      }

      BaseScreen.hideWaiting();
   }
}
