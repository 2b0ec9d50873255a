/*
 * Runs the owner's card like off the calling thread and then dismisses the waiting indicator.
 */
package unnamed;

final class OwnerUpdateThread extends Thread {
   private final CardScreen owner;

   OwnerUpdateThread(CardScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      this.yield();
      CardScreen.likeCard(this.owner);
      BaseScreen.hideWaiting();
   }
}
