/*
 * Handles a selection in a ModeScreen list. Reselecting the current mode is ignored. Otherwise the
 * new mode is recorded and either applied at once when a waiting screen is already up, or handed
 * to a ModeChangeThread while the wait cursor is shown.
 */
package unnamed;

final class ModeListener
        implements ActionListener {

    ModeListener(ModeScreen owner) {
        this.owner = owner;
    }

    public final void onAction(ActionEvent event) {
        final ListItemContext item = (ListItemContext) event.getSource();
        final int mode = ((Integer) item.getSelectedItem()).intValue();

        if (owner.currentMode == mode) {
            return;
        }

        owner.currentMode = mode;

        // currentMode is updated before either path, so repeating the same selection during the
        // change is ignored.
        if (BaseScreen.isWaiting()) {
            ModeScreen.applyMode(owner, mode);
        } else {
            (new ModeChangeThread(this, mode)).start();

            BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor());
        }
    }

    /**
     * Exposes the private owner to code that holds only the listener.
     */
    static ModeScreen getOwner(ModeListener listener) {
        return listener.owner;
    }

    private final ModeScreen owner;
}
