package unnamed;

/**
 * Restarts an animator when an event from its target, or in repeat mode from target.self(),
 * arrives.
 */
abstract class AbstractHandler {

    private Animator controller;
    private Chainable target;
    private boolean repeat = false;

    protected AbstractHandler(Animator animator, Chainable target, boolean animate) {

        controller = animator;

        this.target = target;

        repeat = animate;
    }

    /**
     * Restarts the animator when the event comes from the target,
     * or, in repeat mode, from the object the target links to.
     */

    protected final void onEvent(Chainable source) {

        try {

        if (source == target) {

            // Stopping again here is harmless because release() checks isRunning before stopping.
            if (repeat && controller.isRunning())
              controller.stop();


            if (controller.isRunning())
              controller.stop();

            release();
        }
        else if (target != null && source == target.self())
          if (repeat) {

           if (controller.isRunning())
             controller.stop();

            release();
          }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Stops the animator if it is running, then starts it again.
     */

    private void release() {

      if (controller.isRunning())
        controller.stop();

      controller.start();
    }
}
