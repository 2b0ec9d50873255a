package unnamed;

/**
 * Draws the rows of a list: gives the component that shows one value.
 */
public interface ListRenderer {

    /**
     * Returns the component that paints value at row index; selected is true for the focused row.
     */
    Component renderItem(ListItemContext list, Object value, int index, boolean selected);

    /**
     * The component painted behind the selected row, or null.
     */
    Component getFocusComponent();
}
