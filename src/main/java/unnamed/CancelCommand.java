package unnamed;

/**
 * "Cancel" of a menu or list dialog: closes it and leaves everything as it was.
 */
final class CancelCommand extends Command2 {
    private final LaunchScreen screen;
    private final Form dialog;

    /** Cancel of the launch screen's Options menu. */
    CancelCommand(LaunchScreen screen, String label) {
        super(label);
        this.screen = screen;
        this.dialog = null;
    }

    /** Cancel of a SelectDialog's list; the selection made before stays. */
    CancelCommand(SelectDialog owner, String label, Form dialog) {
        // The owner is not kept; only the dialog is used.
        super(label);
        this.screen = null;
        this.dialog = dialog;
    }

    public final void onAction(ActionEvent event) {
        // Consumed so that no other handler acts on the same event.
        event.consume();
        // A dialog set by the second constructor takes precedence; otherwise screen is the one the
        // first constructor stored.
        if (this.dialog != null) {
            this.dialog.dismiss();
        } else if (this.screen.menu != null) {
            this.screen.menu.dismiss();
        }
    }
}
