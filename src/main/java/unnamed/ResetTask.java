package unnamed;

/**
 * Runnable that shows a card screen again after the share screen; the owner argument is not kept.
 */
final class ResetTask implements Runnable {

    private final CardScreen screen;

    ResetTask(ShareScreen owner, CardScreen screen) {
        super();
        this.screen = screen;
    }

    public final void run() {
        this.screen.onActivated();
    }
}
