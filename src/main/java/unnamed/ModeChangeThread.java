package unnamed;

/**
 * Applies a chosen mode off the UI thread, then hides the wait cursor ModeListener showed.
 */
final class ModeChangeThread extends Thread {
    private final ModeListener listener;
    private final int mode;

    ModeChangeThread(ModeListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    public void run() {
        ModeScreen.applyMode(ModeListener.getOwner(listener), mode);
        // Runs only after applyMode returns.
        BaseScreen.hideWaiting();
    }
}
