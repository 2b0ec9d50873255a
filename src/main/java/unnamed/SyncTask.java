package unnamed;

/**
 * "Synchronise" on the launch screen: fetches the unread counts from the server into the tile
 * badges, then hides the waiting indicator the launch screen showed.
 */
final class SyncTask extends Thread {
    private final LaunchScreen screen;

    SyncTask(LaunchScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // Gives other threads a turn first; the waiting indicator is hidden only after the badge
        // refresh returns.
        yield();
        LaunchScreen.refreshBadges(this.screen);
        BaseScreen.hideWaiting();
    }
}
