/*
 * Runs an ActionHandler check of the params against the given service off the calling thread and
 * stores its result in resultFlag[0]. An Exception is logged and leaves the flag as the caller set
 * it; the waiting indicator is then hidden.
 */
package unnamed;

import java.util.Hashtable;

final class ValidationThread extends Thread {
   private final ActionHandler service;
   private final boolean[] resultFlag;
   private final boolean is3d;
   private final Hashtable params;

   ValidationThread(ActionHandler service, boolean[] resultFlag, boolean is3d, Hashtable params) {
      this.service = service;
      this.resultFlag = resultFlag;
      this.is3d = is3d;
      this.params = params;
   }

   public final void run() {
      try {
         this.yield();
         // is3d chooses the C3d check over the C2d one.
         this.resultFlag[0] = this.is3d?ActionHandler.checkC3dFor(this.service, this.params):ActionHandler.checkC2dFor(this.service, this.params);
      } catch (Exception e) {
         ProgressCallback.logError(e);
      }

      BaseScreen.hideWaiting();
   }
}
