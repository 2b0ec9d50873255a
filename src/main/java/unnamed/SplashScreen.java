package unnamed;

/**
 * The start-up screen: an image in the middle and a progress bar under it while the application
 * initialises.
 */
public final class SplashScreen extends Form implements GraphicsContext {

    private final ProgressBar progress = new ProgressBar();

    public SplashScreen(Image2 image) {
        super("");
        setTitleVisible(false);
        setCommandsVisible(false);
        setLayout(new BorderLayout());
        setScrollable(false);
        Label l = new Label(image);
        l.setAlignment(Label.CENTER);
        addComponent(BorderLayout.CENTER, l);
        // The bar stays hidden until begin is called.
        progress.setVisible(false);
        addComponent(BorderLayout.SOUTH, progress);
    }

    /** Shows the progress bar at 0. */
    public final void begin() {
        progress.setVisible(true);
        // Percent is passed as a byte, so values must stay between 0 and 100.
        progress.setPercent((byte) 0);
        // revalidate rather than repaint, because showing the bar changes the layout.
        revalidate();
    }

    public final void setProgress(int percent) {
        progress.setPercent((byte) percent);
        // Only the bar's value changes, so a repaint is enough.
        repaint();
    }

    /** Hides the progress bar; the next screen shown replaces the splash. */
    public final void end() {
        // Set to 100 before hiding, so the bar never shows a partial value after end.
        progress.setPercent((byte) 100);
        progress.setVisible(false);
        revalidate();
    }
}
