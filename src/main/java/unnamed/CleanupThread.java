/*
 * Background thread that yields once, rebuilds the share screen's content off the caller's thread,
 * then hides the waiting indicator.
 */
package unnamed;

final class CleanupThread extends Thread {

    private final ShareScreen screen;

    CleanupThread(ShareScreen screen) {
        super();
        this.screen = screen;
    }

    public final void run() {
        yield();
        this.screen.buildContent();
        BaseScreen.hideWaiting();
    }
}
