package unnamed;

/**
 * Draws a row of the e-mail picker: the "name/e-mail" entry, with a ticked box when it is
 * chosen. One ItemView is reused for every row.
 */
final class FileCellRenderer extends ComboBoxItemBase {

    private final ItemView row = new ItemView();
    private final FileBrowser owner;

    FileCellRenderer(FileBrowser owner, int mode) {
        this.owner = owner;
    }

    public final Component renderItem(ListItemContext list, Object value, int index, boolean selected) {
        // A null value shows empty text.
        row.setText(value != null ? value.toString() : "");
        row.setSelected(selected);
        // The row is shared, so every field is set on every call and nothing is carried over from
        // the previous row; a value not in owner.items gives -1.
        row.setSelectedIndex(owner.items.indexOf(value));
        return row;
    }
}
