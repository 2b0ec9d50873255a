/*
 * Advances the owning Animator by one frame when called with that animator's current timer while
 * it runs, and prints any exception instead of throwing it.
 */
package unnamed;

final class UpdateDispatcher {
   private final Animator owner;

   public final void dispatch(Updater updater) {
      if(Animator.getTimer(this.owner) == updater && Animator.isRunningFor(this.owner)) {
         try {
            Animator.stepFrame(this.owner);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   UpdateDispatcher(Animator owner) {
      this.owner = owner;
   }
}
