package unnamed;

/** Called around every animation frame. */
interface FrameListener {
    /**
     * Runs before each animation frame; afterFrame runs once it is done.
     */
    void beforeFrame();

    void afterFrame();
}
