package unnamed;

/**
 * A text field's own command: 1 deletes before the cursor, 2 opens the phone's text box.
 */
final class TextCommand extends Command2 {

    private final BaseNode owner;
    private final int kind;

    TextCommand(BaseNode owner, String label, int kind) {
        super(label);
        this.owner = owner;
        this.kind = kind;
    }

    /**
     * Consumes the event, then hands the kind (1 or 2) to the owner.
     */
    public final void onAction(ActionEvent event) {
        event.consume();
        owner.runCommand(kind);
    }
}
