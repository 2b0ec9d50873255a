package unnamed;

/**
 * Calls tick on its own thread every interval milliseconds until stopLoop is called.
 */
final class LoopTask extends Updater implements Runnable {
   int interval;
   private boolean stopped = true;
   private volatile Thread thread = null;

   @Override
   public final void startLoop() {
      this.stopped = false;
      this.thread = new Thread(this);
      this.thread.start();
   }

   @Override
   public final void stopLoop() {
      this.stopped = true;
      this.thread = null;
   }

   public final void run() {
      int initialDelay = 0;

      try {
         Thread.sleep((long)initialDelay);
      } catch (Exception e) {
         ;
      }

      // stopLoop only sets a flag, so a tick can still run after it returns; the flag is not
      // volatile. A thread that a later startLoop has replaced leaves at its next check.
      while(!this.stopped && this.thread == Thread.currentThread()) {
         int delay = this.interval;

         try {
            Thread.sleep((long)delay);
         } catch (Exception e) {
            ;
         }

         try {
            this.tick();
         } catch (NullPointerException e) {
            e.printStackTrace();
         }
      }

   }
}
