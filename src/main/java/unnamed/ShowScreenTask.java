package unnamed;

/**
 * Runnable that puts the Twitter screen's friend list on screen once it has been built.
 */
final class ShowScreenTask implements Runnable {

    private final TwitterScreen screen;

    ShowScreenTask(TwitterScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // Removes every current child, so the friend list becomes the only one.
        screen.removeAll();
        screen.addComponent("Center", screen.friendList);
        screen.revalidate();
    }
}
