/*
 * Runnable that renders the image with the localbg UI resource and stores the int result in slot 0
 * of the caller's array.
 */
package unnamed;

final class ComputeTask implements Runnable {

    private final int[] result;
    private final Image2 data;
    private final Renderer source;

    ComputeTask(Renderer source, int[] result, Image2 data) {
        super();
        this.source = source;
        this.result = result;
        this.data = data;
    }

    public final void run() {
        Thread.yield();

        try {
            this.result[0] = Renderer.render(this.source, this.data, UiResources.lookup("localbg"));
        } catch (Exception e) {
            // A failure is only logged; result[0] keeps its earlier value and the indicator is
            // still hidden.
            ProgressCallback.logError(e);
        }

        BaseScreen.hideWaiting();
    }

}
