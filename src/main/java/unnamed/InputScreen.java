package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Form that gathers input items and shows a status line about the text still pending. Nothing in
 * the app opens it; it has only what ApplyTask, ReloadTask and ResultForwarder use.
 */
final class InputScreen extends Form {
    private final Vector items = new Vector();
    private Vector data = new Vector();
    private String pendingText = "";
    private final StatusLabel statusLabel = new StatusLabel();

    static void addItem(InputScreen screen, InputItem item) {
        screen.items.addElement(item);
    }

    /** A copy of the items added so far. */
    static Vector loadData(InputScreen screen) {
        // The Vector is new, so callers can change it freely, but the items themselves are shared.
        Vector copy = new Vector();
        for (int i = 0; i < screen.items.size(); i++) {
            copy.addElement(screen.items.elementAt(i));
        }
        return copy;
    }

    static void setData(InputScreen screen, Vector data) {
        screen.data = data;
    }

    static String getPendingText(InputScreen screen) {
        return screen.pendingText;
    }

    /** The pending text after the number of items loaded. */
    static String buildMessage(InputScreen screen, String text) {
        // data starts empty, so before setData the count is 0, as in "0 pending".
        return screen.data.size() + " " + text;
    }

    static StatusLabel getStatusLabel(InputScreen screen) {
        return screen.statusLabel;
    }

    void refresh() {
        revalidate();
    }

    /** Shows the status text localised through the label table. */
    void setLabel(Hashtable labels) {
        String text = statusLabel.getView().getText();
        // The current text is the key; with no table or no entry, the text stays as it is.
        Object localised = labels != null ? labels.get(text) : null;
        if (localised != null) {
            statusLabel.getView().setText(localised.toString());
        }
    }

    /** Shows the title localised through the label table. */
    void setTitle(Hashtable labels) {
        Object localised = labels != null ? labels.get(getTitle()) : null;
        if (localised != null) {
            // This calls the String overload, not this method.
            setTitle(localised.toString());
        }
    }

    void showScreen() {
        show();
    }

    /** A status text and the label that shows it. */
    static final class StatusLabel {
        private final Label view = new Label("");
        private String status = "";

        void setStatus(String status) {
            // Only stored; the label's text does not change here.
            this.status = status;
        }

        Label getView() {
            return view;
        }
    }
}
