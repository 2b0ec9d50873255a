package unnamed;

/**
 * A progress display for a long start-up task.
 */
public interface GraphicsContext {
    void begin();

    /**
     * The share of the task done so far, as a percentage.
     */
    void setProgress(int percent);

    void end();
}
