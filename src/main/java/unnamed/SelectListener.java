package unnamed;

/**
 * Action listener of a SelectDialog's list: firing an entry picks it, as the Select command does.
 */
final class SelectListener implements ActionListener {
    private final SelectDialog owner;
    private final Form dialog;
    private final ListItemContext list;

    SelectListener(SelectDialog owner, Form dialog, ListItemContext list) {
        this.owner = owner;
        this.dialog = dialog;
        this.list = list;
    }

    public final void onAction(ActionEvent event) {
        // Shares choose with SelectCommand, so firing an entry and pressing Select behave the
        // same.
        event.consume();
        SelectCommand.choose(this.owner, this.dialog, this.list);
    }
}
