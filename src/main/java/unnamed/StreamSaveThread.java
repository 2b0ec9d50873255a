/*
 * Renders the entry into a byte buffer and, only if that rendering succeeds, sends the buffer and
 * records the send result in successFlag[0]. A Throwable from either step is swallowed without
 * touching the flag, and the waiting indicator is hidden afterwards.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

final class StreamSaveThread extends Thread {
   private final CardScreen owner;
   private final Image2 entry;
   private final boolean[] successFlag;

   StreamSaveThread(CardScreen owner, Image2 entry, boolean[] successFlag) {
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
