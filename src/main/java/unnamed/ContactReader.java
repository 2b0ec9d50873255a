package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;

/**
 * Reads the phone book in the background. Every contact with a value in the field (103 e-mail,
 * 115 phone) is offered to the filter as a ContactEntry; then the view, hidden while the book
 * is read, is shown.
 */
final class ContactReader extends Thread {

    private final Filter filter;
    private final Component view;
    private final int field;

    ContactReader(Filter filter, Component view, int field) {
        this.filter = filter;
        this.view = view;
        this.field = field;
    }

    public final void run() {
        PIMList list = null;
        try {
            list = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            for (Enumeration items = list.items(); items.hasMoreElements();) {
                PIMItem item = (PIMItem) items.nextElement();
                // Contacts with no value in the field are skipped, so every entry has at least one
                // value.
                if (item.countValues(field) > 0) {
                    filter.accept(new ContactEntry(list, item, field));
                }
            }
        } catch (PIMException e) {
            ProgressCallback.logError(e);
        } catch (SecurityException e) {
            ProgressCallback.logError(e);
        } finally {
            if (list != null) {
                try {
                    list.close();
                } catch (PIMException e) {
                    ProgressCallback.logError(e);
                }
            }
            // This is in finally, so the view is shown again even when reading failed.
            if (view != null) {
                view.setVisible(true);
                // With a parent, the layout runs again now that the view takes space. Without one,
                // only the view repaints.
                if (view.getParent() != null) {
                    view.getParent().revalidate();
                } else {
                    view.repaint();
                }
            }
        }
    }
}
