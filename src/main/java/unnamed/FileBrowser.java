/*
 * Shows a focusable list of "name/value" entries where the user marks and unmarks items; getItems
 * returns the marked ones. accept adds one such string for each value of a contact and skips
 * strings already present. dispatch reads the list's filter text and installs a lowercase name
 * filter, or clears the filter when the text is empty. A reader is started during construction
 * with this browser as both of its arguments.
 */
package unnamed;

import java.util.Vector;

public final class FileBrowser extends Container
    implements ActionListener, EventSink, EventSource, Listener, Filter
{

    public FileBrowser(int mode)
    {
        // the requested mode is ignored; the browser always starts in mode 103
        this.mode = 103;
        items = new ContactModel();
        items = new ContactModel(true);
        view = new ListView(items);
        view.setCellRenderer(new FileCellRenderer(this, this.mode));
        view.addActionListener(this);
        view.setEventSource(this);
        view.setEventSink(this);
        setFocusable(true);
        setLayout(new BorderLayout());
        addComponent("Center", view);
        addFocusListener(this);
        setVisible(false);
        // started once hidden: the reader shows the browser when the book is read
        (new ContactReader(this, this, 103)).start();
    }

    /**
     * Only events from a ListItemContext toggle marking. An index below zero means nothing is
     * selected, and nothing changes.
     */
    public final void onAction(ActionEvent event)
    {
        if(event.getSource() instanceof ListItemContext)
        {
            ContactModel model = (ContactModel)view.getModel();
            int i = model.getSelectedIndex();
            if(i >= 0)
            {
                Object item = model.getItem(i);
                if(items.isMarked(item))
                    items.unmark(item);
                else
                    items.mark(item);
                view.getListComponent().setDirty(true);
            }
        }
    }

    public final void onValueChanged(int oldIndex, int newIndex)
    {
    }

    public final Vector getItems()
    {
        return items.getMarkedItems();
    }

    /**
     * A contact named Ann with values a and b adds "Ann/a" and "Ann/b". In any mode other than 103
     * or 115 nothing is added, and every contact is accepted.
     */
    public final boolean accept(ContactEntry contact)
    {
        if(mode == 103)
            for(int i = 0; i < contact.valueCount; i++)
            {
                String entry = (new StringBuffer()).append(contact.name).append("/").append(contact.getValue(i)).toString();
                if(!items.contains(entry))
                    items.addValue(entry);
            }

        else
        if(mode == 115)
        {
            for(int j = 0; j < contact.valueCount; j++)
            {
                String entry = (new StringBuffer()).append(contact.name).append("/").append(contact.getValue(j)).toString();
                if(!items.contains(entry))
                    items.addValue(entry);
            }

        }
        return true;
    }

    public final void onDeactivated(Component component)
    {
    }

    public final void dispatch(int type, int index)
    {
        if(view.getFilterText() == null)
            return;
        // The filter is matched in lowercase. For the text "ab", a call with type 1 and index 1
        // sets the first-letter flag.
        String filter = view.getFilterText().toLowerCase();
        // A first-letter filter applies only when type is 1 (added) and index equals the last
        // index of the filter text.
        boolean firstLetter = type == 1 && index == filter.length() - 1;
        if(filter != null && filter.length() > 0)
            items.setFilter(new NameFilter(this, filter), firstLetter);
        else
            items.setFilter(null, false);
    }

    public final void onActivated(Component component)
    {
    }

    private ListView view;
    ContactModel items;
    ContactReader extra;
    private int mode;
}
