package unnamed;

/**
 * Runnable, posted by a PurchaseScreen on Close, that shows the card screen again.
 */
final class CardScreenLauncher implements Runnable {
    private final CardScreen cardScreen;

    CardScreenLauncher(PurchaseScreen page, CardScreen cardScreen) {
        this.cardScreen = cardScreen;
    }

    public final void run() {
        // Reactivates the existing screen instead of building a new one.
        this.cardScreen.onActivated();
    }
}
