package unnamed;

/**
 * Selection listener of the theme list model: the newly selected theme id is loaded through the
 * browser screen.
 */
final class ModelListListener implements IntListener {
    private final ModelBrowserScreen screen;

    ModelListListener(ModelBrowserScreen screen) {
        this.screen = screen;
    }

    /**
     * The old id is ignored; only the new one is loaded.
     */
    public final void onInts(int oldId, int newId) {
        this.screen.selectModel(newId);
    }
}
