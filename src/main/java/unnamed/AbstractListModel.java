package unnamed;

/**
 * Base of the list models that make their cells themselves; selection listeners are kept in
 * listeners and told the old and the new selection.
 */
public abstract class AbstractListModel {

    protected ListenerList listeners = new ListenerList();

    public abstract int size();

    public abstract Object getItem(int index);

    /**
     * The cell for row, drawn from column.
     */
    protected abstract Object createCell(int row, int column);

    /**
     * Each call builds a fresh cell through createCell; nothing is cached here.
     */
    protected Object getValueAt(int row, int column) {
        return createCell(row, column);
    }

    /**
     * Adds a selection listener (an IntListener).
     */
    public final void addListener(Object listener) {
        listeners.addListener(listener);
    }
}
