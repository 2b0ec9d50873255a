/*
 * Command whose priority decides its action: priority 1 stamps the owner's start time, clears its
 * running and paused flags and then starts it; priority 2 stops it; any other priority only
 * consumes the event.
 */
package unnamed;

final class ModeCommand extends Command2 {
   private final BaseNode owner;

   ModeCommand(BaseNode owner, String label, int priority) {
      super(label, priority);
      this.owner = owner;
   }

   public final void onAction(ActionEvent event) {
      event.consume();
      switch(this.getPriority()) {
      case 1:
         BaseNode.setStartTime(this.owner, System.currentTimeMillis());
         BaseNode.setRunning(this.owner, false);
         BaseNode.setPaused(this.owner, false);
         this.owner.start();
         break;
      case 2:
         event.consume();
         this.owner.stop();
      }

   }
}
