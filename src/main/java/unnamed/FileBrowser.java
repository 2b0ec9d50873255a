package unnamed;

import java.util.Vector;

public final class FileBrowser extends BaseScreen2
    implements ActionListener, EventSink, EventSource, Listener, Filter
{

    public FileBrowser(int mode)
    {
        // the requested mode is ignored; the browser always starts in mode 103
        this.mode = 103;
        items = new ContactModel();
        // This second model replaces the one built just above; the loader thread and the view both
        // get this marked-capable instance.
        items = new ContactModel(true);
        view = new ListView(items);
        view.setCellRenderer((ListRenderer) new FileCellRenderer(this, this.mode));
        view.addActionListener((ActionListener) this);
        view.setEventSource((EventSource) this);
        view.setEventSink((EventSink) this);
        setFocusable(true);
        setLayout(new BorderLayout());
        addComponent((Object) "Center", ((Component) (view)));
        addFocusListener((Listener) this);
        setVisible(false);
        // started once hidden: the reader shows the browser when the book is read
        (new ContactReader(this, this, 103)).start();
    }

    /**
     * Marking flips state on the selected item, and only for events from a ListItemContext. A
     * negative selected index does nothing.
     */
    public final void onAction(ActionEvent actionevent)
    {
        if(actionevent.getSource() instanceof ListItemContext)
        {
            ContactModel model = (ContactModel)view.getModel();
            int i = model.getSelectedIndex();
            if(i >= 0)
            {
                Object obj = model.getItem(i);
                // Marks live in the shared model, so the view must be redrawn to show the change.
                if(items.isMarked(obj))
                    items.unmark(obj);
                else
                    items.mark(obj);
                view.getListComponent().setDirty(true);
            }
        }
    }

    public final void onValueChanged(int i, int j)
    {
    }

    public final Vector getItems()
    {
        return items.getMarkedItems();
    }

    /**
     * Each value becomes a "name/value" entry, with duplicates skipped. Modes other than 103 and
     * 115 add nothing, yet every entry is still accepted.
     */
    public final boolean accept(ContactEntry contactentry)
    {
        if(mode == 103)
            for(int i = 0; i < contactentry.valueCount; i++)
            {
                String s = (new StringBuffer()).append(contactentry.name).append("/").append(contactentry.getValue(i)).toString();
                if(!items.contains(s))
                    items.addValue(s);
            }

        else
        if(mode == 115)
        {
            for(int j = 0; j < contactentry.valueCount; j++)
            {
                String s1 = (new StringBuffer()).append(contactentry.name).append("/").append(contactentry.getValue(j)).toString();
                if(!items.contains(s1))
                    items.addValue(s1);
            }

        }
        return true;
    }

    public final void onDeactivated(Component component)
    {
    }

    public final void dispatch(int options, int keycode)
    {
        if(view.getFilterText() == null)
            return;
        String s = view.getFilterText().toLowerCase();
        // A first-letter filter applies only when options is 1 and the key code equals the last
        // index of the filter text.
        boolean firstLetter = options == 1 && keycode == s.length() - 1;
        if(s != null && s.length() > 0)
            items.setFilter(new NameFilter(this, s), firstLetter);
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
