/*
 * Menu command that opens a dialog listing the commands it has collected so that one can be
 * picked. addItem gathers the choices. onAction builds a form with a non-editable list, preselects
 * the stored selection and passes the form and list to listener and command objects. getOwner
 * gives those objects the owning screen.
 */
package unnamed;

import java.util.Vector;

final class SelectDialog extends Command2 {
    private Vector items;
    int selection;
    private final FontColorScreen owner;

    public SelectDialog(FontColorScreen owner, String label) {
        super(label);
        this.owner = owner;
        this.selection = 0;
    }

    /**
     * The priority argument is ignored; the superclass always gets 0.
     */
    public SelectDialog(FontColorScreen owner, String label, int priority) {
        super(label, 0);
        this.owner = owner;
        this.selection = 0;
    }

    /**
     * Creates the list on first use and skips an item the list already contains, compared with
     * equals. New items go to the front, so the last one added is shown first. Returns this so
     * calls can be chained.
     */
    public final SelectDialog addItem(Command2 item) {
        if(this.items == null) {
            this.items = new Vector();
        }

        if(!this.items.contains(item)) {
            this.items.insertElementAt(item, 0);
        }

        return this;
    }

    public final void onAction(ActionEvent event) {
        event.consume();
        // The stored selection is read before the list is built and is applied after the list is
        // placed in the form.
        int selected = this.selection;
        Form dialog;
        (dialog = new Form()).setLayout(new BorderLayout());
        dialog.setScrollable(false);
        Label title = new Label(this.getLabel());
        dialog.setTitle(this.getLabel());
        title.setAlignment(Label.CENTER);
        ListItemContext list;
        (list = new ListItemContext(this.items)).setEditable(false);
        list.setSelectionMode(1);
        ComboBoxItemBase renderer;
        // Touch styling is applied only when the renderer is non-null and the device reports touch
        // input.
        if((renderer = (ComboBoxItemBase)list.getRenderer()) != null && DeviceInfo.getInstance().isTouchDevice()) {
            renderer.setCompact(false);
            renderer.setAlignment(Label.CENTER);
            // Side margins use the larger of the two so the normal and selected styles line up.
            int margin = Math.max(renderer.getStyle().getMargin(3), renderer.getStyle().getMargin(1));
            renderer.getUnselectedStyle().setMargin(3, margin);
            renderer.getSelectedStyle().setMargin(3, margin);
            renderer.getUnselectedStyle().setMargin(1, margin);
            renderer.getSelectedStyle().setMargin(1, margin);
        }

        list.addActionListener(new SelectListener(this, dialog, list));
        dialog.addComponent("Center", list);
        list.setSelectedIndex(selected);
        new SelectCommand(this, "Select", dialog, list);
        CancelCommand cancel = new CancelCommand(this, "Cancel", dialog);
        dialog.addCommand(new Command2("", -1));
        dialog.addCommand(cancel);
        dialog.showPacked("Center", true);
    }

    /**
     * Static accessor for the owner field.
     */
    static FontColorScreen getOwner(SelectDialog dialog) {
        return dialog.owner;
    }
}
