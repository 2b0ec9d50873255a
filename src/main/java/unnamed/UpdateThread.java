package unnamed;

/**
 * Builds the theme list of a ModelBrowserScreen off the UI thread, puts it on the screen and then
 * hides the waiting indicator the screen showed.
 */
final class UpdateThread extends Thread {
    private final ModelBrowserScreen screen;

    UpdateThread(ModelBrowserScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // Lets the thread that started this one run first.
        yield();
        try {
            this.screen.populateMenu();
            if (this.screen.modelList != null) {
                this.screen.addComponent("Center", this.screen.modelList);
                new CenterLayoutTask(this.screen).run();
                // the form gave out its focus before the list was there
                if (this.screen.modelList.isFocusable()) {
                    this.screen.setFocused(this.screen.modelList);
                }

            }
        } catch (Exception e) {
            // Logged only, so the waiting indicator below is still hidden.
            ProgressCallback.logError(e);
        }
        // Outside the try, so the wait ends after any Exception in the build as well.
        BaseScreen.hideWaiting();
    }
}
