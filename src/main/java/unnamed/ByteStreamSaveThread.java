/*
 * Renders the entry into an in-memory byte stream and, if rendering reports success, sends it and
 * stores the send result in successFlag[0]. Any Throwable is swallowed, leaving the flag as the
 * caller set it, and the waiting indicator is then hidden.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

final class ByteStreamSaveThread extends Thread {
   private final CardScreen owner;
   private final Image2 entry;
   private final boolean[] successFlag;

   ByteStreamSaveThread(CardScreen owner, Image2 entry, boolean[] successFlag) {
      this.owner = owner;
      this.entry = entry;
      this.successFlag = successFlag;
   }

   public final void run() {
      this.yield();

      try {
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         if(CardScreen.renderImageFor(this.owner, this.entry, stream, false)) {
            this.successFlag[0] = CardScreen.sendCardFor(this.owner, stream);
         }
      } catch (Throwable e) {
         ;
      }

      BaseScreen.hideWaiting();
   }
}
