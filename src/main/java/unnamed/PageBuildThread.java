package unnamed;

/**
 * Builds a PurchaseScreen's 3D preview off the UI thread, turns on rotating and panning of the
 * preview, then hides the waiting indicator the screen showed.
 */
final class PageBuildThread extends Thread {
    private final PurchaseScreen page;

    PageBuildThread(PurchaseScreen page) {
        this.page = page;
    }

    public final void run() {
        // yield gives other threads, such as the UI thread, a chance to run before the build
        // starts.
        yield();
        PurchaseScreen.buildPurchasePage(this.page);
        PurchaseScreen.clearPageView(this.page);
        BaseScreen.hideWaiting();
    }
}
