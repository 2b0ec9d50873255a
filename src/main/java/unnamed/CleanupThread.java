package unnamed;

/**
 * Builds the share content in the background, then hides the waiting indicator.
 */
final class CleanupThread extends Thread {

    private final ShareScreen service;

    CleanupThread(ShareScreen service) {
        super();
        this.service = service;
    }

    public final void run() {
        yield();
        this.service.buildContent();
        BaseScreen.hideWaiting();
    }
}
