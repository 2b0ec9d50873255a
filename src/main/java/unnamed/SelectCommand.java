package unnamed;

/**
 * "Select" of a SelectDialog's list: closes the list, remembers the picked position in the dialog
 * and fires the picked command. A command that does not handle itself (a nested SelectDialog
 * opens its own list) goes to the dialog's FontColorScreen.
 */
final class SelectCommand extends Command2 {
    private final SelectDialog owner;
    private final Form dialog;
    private final ListItemContext list;

    /** Adds itself to the dialog's commands. */
    SelectCommand(SelectDialog owner, String label, Form dialog, ListItemContext list) {
        super(label);
        this.owner = owner;
        this.dialog = dialog;
        this.list = list;
        // The command registers itself, so constructing one is enough to add it.
        dialog.addCommand(this);
    }

    public final void onAction(ActionEvent event) {
        // This event is consumed here; the picked command gets a fresh event of its own.
        event.consume();
        choose(this.owner, this.dialog, this.list);
    }

    static void choose(SelectDialog owner, Form dialog, ListItemContext list) {
        int index = list.getSelectedIndex();
        // The list closes even when nothing is picked.
        dialog.dismiss();
        // A negative index means no entry is selected, and the stored selection stays as it was.
        if (index < 0) {
            return;
        }
        // Stored before firing, so the picked command already sees the new selection.
        owner.selection = index;
        Object picked = list.getItemAt(index);
        // Entries that are not Command2 are only remembered, not fired.
        if (picked instanceof Command2) {
            Command2 command = (Command2) picked;
            ActionEvent fired = new ActionEvent(command);
            command.onAction(fired);
            // An event the command left unconsumed goes to the owner returned by
            // SelectDialog.getOwner.
            if (!fired.isConsumed()) {
                SelectDialog.getOwner(owner).onAction(fired);
            }
        }
    }
}
