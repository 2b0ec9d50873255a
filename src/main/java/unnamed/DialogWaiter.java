package unnamed;

/**
 * Waits on a worker thread for a dialog: until it is dismissed, or for a time after which it
 * dismisses it.
 */
final class DialogWaiter implements Runnable {

    private final FormBase dialog;
    private final long delay;

    DialogWaiter(FormBase dialog, long delay) {
        this.dialog = dialog;
        this.delay = delay;
    }

    public final void run() {
        // A delay of 0 or less means no timeout: it only waits for the dialog to close.
        if (delay <= 0) {
            dialog.waitForDismiss();
            return;
        }
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            // An interrupted sleep ends the wait and leaves the dialog open.
            return;
        }
        if (dialog.isOpen()) {
            dialog.dismiss();
        }
    }
}
