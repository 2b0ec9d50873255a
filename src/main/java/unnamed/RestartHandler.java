package unnamed;

/**
 * Listener for Events that restarts its animator; repeat is always off.
 */
final class RestartHandler extends AbstractHandler implements Callback
{
  /**
   * Constructor of the class. The repeat flag is not used;
   * the handler is always created without repeat.
   */

  public RestartHandler(Animator controller, Events events, boolean toRepeat)
  {
    // The toRepeat argument is dropped here, so every RestartHandler runs its animator without
    // repeat.
    super(controller, events, false);
  }

  /**
   * This is the event listener.
   */

  public final void update()
  {
    // Passes the shared Events.event, so only events whose source is this target restart the
    // animator.
    onEvent(Events.event);
  }
}
