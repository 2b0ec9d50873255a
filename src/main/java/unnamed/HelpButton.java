package unnamed;

/**
 * "Cancel" of the FontColorScreen's colour menu: closes the menu without picking a colour.
 */
final class HelpButton extends Command2 {
    private final FontColorScreen owner;

    HelpButton(FontColorScreen owner, String label) {
        super(label);
        this.owner = owner;
    }

    public final void onAction(ActionEvent event) {
        // Consumes the event so it is not handled further.
        event.consume();
        FontColorScreen.paletteOf(this.owner).dismiss();
    }
}
