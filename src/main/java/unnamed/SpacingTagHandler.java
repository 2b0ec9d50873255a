package unnamed;

/**
 * Draws a row of the Facebook friend picker: the friend's name, with a ticked box when the
 * friend is chosen. One ItemView is reused for every row.
 */
final class SpacingTagHandler extends ComboBoxItemBase {

    /**
     * One view is shared by all rows, so every call must set all of its state.
     */
    private final ItemView row = new ItemView();
    private final FacebookConnector owner;

    SpacingTagHandler(FacebookConnector owner) {
        this.owner = owner;
    }

    public final Component renderItem(ListItemContext list, Object value, int index, boolean selected) {
        EmailContact contact = (EmailContact) value;
        // A null entry is drawn with an empty name.
        row.setText(contact != null ? contact.name : "");
        row.setSelected(selected);
        // Uses the value's position in the model, not the index argument.
        row.setSelectedIndex(((ContactModel) owner.contactList.getModel()).indexOf(value));
        return row;
    }
}
