package unnamed;

import java.util.Vector;

/**
 * The list of a select element. Its items are the option elements (and optgroup labels, as
 * Strings); options holds the chosen ones of a multiple select, which FIRE adds and removes.
 */
final class HtmlSelectSource extends ListItemContext implements ActionListener {

    final boolean multiple;
    final Vector options = new Vector();

    HtmlSelectSource(Vector items, boolean multiple) {
        super(items);
        this.multiple = multiple;
        addActionListener(this);
    }

    public final void onAction(ActionEvent event) {
        Object item = getSelectedItem();
        // Strings are optgroup labels and cannot be chosen; a single select keeps nothing here.
        if (multiple && item != null && !(item instanceof String)) {
            // Toggles: choosing a chosen option again removes it.
            if (!options.removeElement(item)) {
                options.addElement(item);
            }
            // Repaints so the changed choice marks show.
            repaint();
        }
    }
}
