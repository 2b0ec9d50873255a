package unnamed;

/**
 * Holds the mode chosen in a mode list (ModeListener) and the mode last applied. Nothing in the
 * app opens one.
 */
final class ModeScreen {
    /** The mode last chosen. */
    int currentMode;
    /** The mode last applied. */
    private int appliedMode;

    static void applyMode(ModeScreen screen, int mode) {
        // Applying a mode only records it here.
        screen.appliedMode = mode;
    }
}
