package unnamed;

import java.util.Vector;

import javax.microedition.pim.Contact;

/**
 * Recipients of the SMS, MMS and recommend screens: a hint, a field for phone numbers (separated
 * by commas, semicolons, spaces or new lines) and a Phonebook button that picks contacts from the
 * phone book. getRecipients gives the typed numbers as Strings, then the picked contacts as
 * ContactEntry.
 */
public final class RecipientList extends Container implements ActionListener, Filter, ListRenderer {

    private final BaseNode numbers;
    private final Button phonebook;
    private final PageTarget picked;
    private Vector entries = new Vector();

    /* the phone book dialog, while it is open */
    private ContactModel book;
    private ListView bookView;
    private final ItemView row = new ItemView();
    private final Label focus = new Label();

    public RecipientList(String hint) {
        super(new StackLayout());
        // The picked-contacts label is added hidden and shows only once Done picks at least one
        // contact.
        numbers = new BaseNode("");
        phonebook = new Button("Phonebook");
        phonebook.addListener(this);
        picked = new PageTarget("");
        picked.setVisible(false);
        focus.setStyleName("ListRendererFocus");
        focus.setSelected(true);
        addComponent(new PageTarget(hint));
        addComponent(numbers);
        addComponent(phonebook);
        addComponent(picked);
    }

    /**
     * The typed numbers (Strings) in their order, then the contacts picked from the phone book
     * (ContactEntry).
     */
    public final Vector getRecipients() {
        Vector recipients = new Vector();
        String text = numbers.getText();
        int start = 0;
        // The loop runs up to text.length() so the last number, which has no separator after it,
        // is still added. "123, 456" gives "123" and "456".
        for (int i = 0; i <= text.length(); i++) {
            // i == text.length() is tested first, so charAt is never called past the end.
            if (i == text.length() || ",; \t\r\n".indexOf(text.charAt(i)) >= 0) {
                // Runs of separators or leading ones give empty pieces, which are skipped.
                if (i > start) {
                    recipients.addElement(text.substring(start, i));
                }
                start = i + 1;
            }
        }
        for (int i = 0; i < entries.size(); i++) {
            recipients.addElement(entries.elementAt(i));
        }
        return recipients;
    }

    /**
     * Focus given to the whole list goes on to the number field.
     */
    public final void onFocusGained(int[] oldBounds, int[] newBounds) {
        FormBase form = getForm();
        // Without a form the focus stays where it is.
        if (form != null) {
            form.setFocused(numbers);
        }
    }

    /**
     * The Phonebook button opens the phone book; FIRE on a contact there ticks or unticks it.
     */
    public final void onAction(ActionEvent event) {
        if (event.getSource() == phonebook) {
            event.consume();
            pickContacts();
        } else if (bookView != null && event.getSource() == bookView.getListComponent()) {
            event.consume();
            Object entry = book.getItem(book.getSelectedIndex());
            // A null entry leaves the ticks as they are.
            if (entry != null) {
                if (book.isMarked(entry)) {
                    book.unmark(entry);
                } else {
                    book.mark(entry);
                }
                bookView.repaint();
            }
        }
    }

    /**
     * Shows the contacts that have a phone number, the picked ones ticked; Done keeps the ticked
     * ones as the picked contacts.
     */
    private void pickContacts() {
        book = new ContactModel(true);
        bookView = new ListView(book, (byte) 1);
        bookView.setVisible(false); // the ContactReader shows it once the book is read
        bookView.setCellRenderer(this);
        bookView.addActionListener(this);
        Form dialog = new Form("Phonebook");
        dialog.setLayout(new BorderLayout());
        dialog.addComponent("Center", bookView);
        Command2 done = new Command2("Done", 0);
        dialog.addCommand(done);
        dialog.addCommand(new Command2("Cancel", 1));
        new ContactReader(this, bookView, Contact.TEL).start();
        if (dialog.show(0, 0, 0, 0, true) == done) {
            // Done replaces the whole picked list with the ticked contacts. Cancel keeps the
            // previous list and label.
            entries = book.getMarkedItems();
            StringBuffer names = new StringBuffer();
            for (int i = 0; i < entries.size(); i++) {
                names.append(i > 0 ? ", " : "").append(label((ContactEntry) entries.elementAt(i)));
            }
            picked.setText(names.toString());
            picked.setVisible(entries.size() > 0);
            revalidate();
        }
        // Cleared whatever the dialog returned, so later accept calls return false and add
        // nothing.
        bookView = null;
        book = null;
    }

    /**
     * From ContactReader: a contact with a phone number joins the phone book list, ticked when
     * it was picked before (same name and number).
     */
    public final boolean accept(ContactEntry entry) {
        // Copied once, so the null check and the calls below use the same model even if book is
        // cleared meanwhile.
        ContactModel model = book;
        if (model == null) {
            return false;
        }
        model.addValue(entry);
        // Matching is by label (name and first number), not by object. Several picked entries with
        // one label mark the same contact again.
        for (int i = 0; i < entries.size(); i++) {
            if (label((ContactEntry) entries.elementAt(i)).equals(label(entry))) {
                model.mark(entry);
            }
        }
        return true;
    }

    public final Component renderItem(ListItemContext list, Object value, int index, boolean selected) {
        row.setText(value != null ? label((ContactEntry) value) : "");
        row.setSelected(selected);
        // -1 when no phone book is open.
        row.setSelectedIndex(book != null ? book.indexOf(value) : -1);
        return row;
    }

    public final Component getFocusComponent() {
        return focus;
    }

    /** "Name (first number)". */
    private static String label(ContactEntry entry) {
        // Needs at least one value in the entry. The label is also the key that accept matches on.
        return entry.name + " (" + entry.getValue(0) + ")";
    }
}
