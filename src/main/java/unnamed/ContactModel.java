package unnamed;

import java.util.Vector;

/**
 * Model of the share pickers (Facebook friends, Twitter friends, e-mail addresses): all items,
 * the ones the filter lets through (what the list shows), the focused row, and the marked
 * (chosen) items. Without multiMark, marking an item unmarks the others.
 */
public final class ContactModel implements ItemCollection {

    private final boolean multiMark;
    private final Vector items = new Vector();
    private final Vector shown = new Vector();
    private final Vector marked = new Vector();
    private Predicate filter;
    private int selectedIndex = -1;
    private final Vector observers = new Vector();
    private final Vector selectionListeners = new Vector();

    public ContactModel() {
        this(false);
    }

    public ContactModel(boolean multiMark) {
        this.multiMark = multiMark;
    }

    /** The number of items shown. */
    public final synchronized int size() {
        return shown.size();
    }

    /** The shown item at index, or null when there is none. */
    public final synchronized Object getItem(int index) {
        return index >= 0 && index < shown.size() ? shown.elementAt(index) : null;
    }

    /** Whether the item is in the model, shown or not. */
    public final synchronized boolean contains(Object item) {
        return items.contains(item);
    }

    /** Appends an item; it is shown when the filter lets it through. */
    public final void addValue(Object item) {
        int index;
        synchronized (this) {
            // Every item goes into items, even one the filter rejects, so a later setFilter can
            // still show it.
            items.addElement(item);
            if (filter != null && !filter.matches(item)) {
                return;
            }
            shown.addElement(item);
            index = shown.size() - 1;
        }
        // Observers are called after the lock is released, so their code never runs while the
        // model is held.
        fireChanged(1, index);
        // Only the first shown item takes the focus; later additions leave the focused row as it
        // is.
        if (index == 0) {
            setSelectedIndex(0);
        }
    }

    public final void removeAt(int index) {
        synchronized (this) {
            if (index < 0 || index >= shown.size()) {
                return;
            }
            Object item = shown.elementAt(index);
            shown.removeElementAt(index);
            // removeElement drops only the first equal element, so a duplicate item stays in items
            // and marked.
            items.removeElement(item);
            marked.removeElement(item);
        }
        fireChanged(2, index);
        // Keeps the focus inside the list: removing the last row moves it up one, and an emptied
        // list gives -1.
        if (selectedIndex >= size()) {
            setSelectedIndex(size() - 1);
        }
    }

    /** Removes every item; returns how many were shown. */
    public final int clear() {
        int count;
        synchronized (this) {
            count = shown.size();
            items.removeAllElements();
            shown.removeAllElements();
            marked.removeAllElements();
        }
        fireChanged(0, -1);
        setSelectedIndex(-1);
        return count;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /** Moves the focused row; selection listeners get the old and the new index. */
    public final void setSelectedIndex(int index) {
        // Listeners are called even when the index does not change.
        int old = selectedIndex;
        selectedIndex = index;
        Object[] listeners;
        synchronized (this) {
            // A snapshot, so a listener may add or remove listeners during its callback.
            listeners = new Object[selectionListeners.size()];
            selectionListeners.copyInto(listeners);
        }
        for (int i = 0; i < listeners.length; i++) {
            ((EventSource) listeners[i]).onValueChanged(old, index);
        }
    }

    public final void mark(Object item) {
        synchronized (this) {
            if (!multiMark) {
                // Single-mark mode: at most one item is ever marked.
                marked.removeAllElements();
            }
            if (!marked.contains(item)) {
                marked.addElement(item);
            }
        }
        // The index is -1 when the filter hides the item, the same index clear and setFilter pass.
        fireChanged(0, shownIndex(item));
    }

    public final void unmark(Object item) {
        synchronized (this) {
            marked.removeElement(item);
        }
        fireChanged(0, shownIndex(item));
    }

    public final synchronized boolean isMarked(Object item) {
        return marked.contains(item);
    }

    /** The position of the item among the marked ones, or -1 when it is not marked. */
    public final synchronized int indexOf(Object item) {
        return marked.indexOf(item);
    }

    /** A copy of the marked items, in the order they were marked. */
    public final synchronized Vector getMarkedItems() {
        return copy(marked);
    }

    /**
     * Shows only the items the predicate matches; null shows all. With refine, only the items
     * shown now are tested (the query grew by a character at its end).
     */
    public final void setFilter(Predicate predicate, boolean refine) {
        synchronized (this) {
            // Refining needs both an old and a new filter. Example: going from "an" to "ann", an
            // item without "an" cannot contain "ann", so only the shown items are tested. The copy
            // is needed because shown is emptied below.
            Vector from = refine && filter != null && predicate != null ? copy(shown) : items;
            filter = predicate;
            shown.removeAllElements();
            for (int i = 0; i < from.size(); i++) {
                Object item = from.elementAt(i);
                if (predicate == null || predicate.matches(item)) {
                    shown.addElement(item);
                }
            }
        }
        fireChanged(0, -1);
        // Every filter change moves the focus back to the first row.
        setSelectedIndex(size() > 0 ? 0 : -1);
    }

    public final synchronized void addObserver(EventSink observer) {
        observers.addElement(observer);
    }

    public final synchronized void removeObserver(EventSink observer) {
        observers.removeElement(observer);
    }

    public final synchronized void addSelectionListener(EventSource listener) {
        selectionListeners.addElement(listener);
    }

    public final synchronized void removeSelectionListener(EventSource listener) {
        selectionListeners.removeElement(listener);
    }

    private synchronized int shownIndex(Object item) {
        return shown.indexOf(item);
    }

    private static Vector copy(Vector v) {
        // A new Vector holding the same elements; the elements themselves are not copied.
        Vector c = new Vector(v.size());
        for (int i = 0; i < v.size(); i++) {
            c.addElement(v.elementAt(i));
        }
        return c;
    }

    /** Tells the observers that the shown items changed: type 0 changed, 1 added, 2 removed. */
    private void fireChanged(int type, int index) {
        Object[] sinks;
        synchronized (this) {
            sinks = new Object[observers.size()];
            observers.copyInto(sinks);
        }
        for (int i = 0; i < sinks.length; i++) {
            ((EventSink) sinks[i]).dispatch(type, index);
        }
    }
}
