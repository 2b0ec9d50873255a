package unnamed;

/**
 * Resize listener of a ModelBrowserScreen: centres its theme list horizontally on the screen and
 * lays the screen out again.
 */
final class CenterLayoutTask implements Runnable {
    private final ModelBrowserScreen screen;

    CenterLayoutTask(ModelBrowserScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        ModelList list = this.screen.modelList;
        // The list can be null before the screen has built it.
        if (list == null) {
            return;
        }
        // The side padding is half of what the list leaves free of the screen width.
        int side = (DeviceInfo.getInstance().getScreenWidth() - list.getPreferredWidth()) / 2;
        if (side < 0) {
            // A list wider than the screen gets no padding rather than a negative one.
            side = 0;
        }
        list.getStyle().setPadding(0, 0, side, side);
        this.screen.getContentPane().revalidate();
    }
}
