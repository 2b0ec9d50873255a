/*
 * Likes the owner's card on a separate thread, then hides the waiting indicator.
 */
package unnamed;

final class OwnerFlushThread extends Thread {
   private final CardScreen owner;

   OwnerFlushThread(CardScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      this.yield();
      CardScreen.likeCard(this.owner);
      BaseScreen.hideWaiting();
   }
}
