/*
 * Runs the owner's scene-loaded handling on this thread, then hides the waiting indicator.
 */
package unnamed;

final class RefreshThread extends Thread {
   private final CardScreen owner;

   RefreshThread(CardScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      this.yield();
      CardScreen.onSceneLoaded(this.owner);
      BaseScreen.hideWaiting();
   }
}
