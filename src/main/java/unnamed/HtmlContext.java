package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The cells of an HTML table, row by row, each with the GridCursor its td or th gave (span,
 * alignment, spacing). A cell spanning columns or rows leaves the cells it covers empty (null).
 */
final class HtmlContext implements TableModel {

    /**
     * Marks cells covered by a span: addCell treats them as taken, getCell reports them as null.
     */
    private static final Object COVERED = new Object();

    private final Vector rows = new Vector();
    private final Hashtable cursors = new Hashtable();
    private final Vector sinks = new Vector();
    private int columns;
    /**
     * -1 until the first row; addCell starts one itself if none is open.
     */
    private int currentRow = -1;
    private String title;

    HtmlContext(String title) {
        this.title = title;
    }

    /** Starts the next row (tr). */
    final void addRow() {
        currentRow++;
        row(currentRow);
    }

    /**
     * Puts value in the first free cell of the current row, covering the cells of its span.
     */
    final void addCell(Object value, GridCursor cursor) {
        if (currentRow < 0) {
            addRow();
        }
        Vector row = row(currentRow);
        int column = 0;
        // A cell is free if it is null or past the row's end; cells covered by a span from an
        // earlier row push the new cell to the right.
        while (column < row.size() && row.elementAt(column) != null) {
            column++;
        }
        for (int dy = 0; dy < cursor.rowSpan; dy++) {
            for (int dx = 0; dx < cursor.colSpan; dx++) {
                // Rows below the current one are created on demand by put.
                put(currentRow + dy, column + dx, dx == 0 && dy == 0 ? value : COVERED);
            }
        }
        // Keyed by the value itself, so equal values share one cursor and the last wins; value
        // must not be null.
        cursors.put(value, cursor);
    }

    /** The placement of a cell value, or null for a value that is not a cell. */
    final GridCursor getCursor(Object value) {
        // The null check keeps null away from the Hashtable, which rejects null keys.
        return value == null ? null : (GridCursor) cursors.get(value);
    }

    private Vector row(int index) {
        while (rows.size() <= index) {
            rows.addElement(new Vector());
        }
        return (Vector) rows.elementAt(index);
    }

    private void put(int row, int column, Object value) {
        Vector cells = row(row);
        if (cells.size() <= column) {
            cells.setSize(column + 1);
        }
        cells.setElementAt(value, column);
        // Only grows: the column count of the widest row.
        columns = Math.max(columns, column + 1);
    }

    public final int getRowCount() {
        return rows.size();
    }

    public final int getColumnCount() {
        return columns;
    }

    public final String getTitle() {
        return title;
    }

    public final Object getCell(int row, int column) {
        if (row < 0 || row >= rows.size()) {
            return null;
        }
        Vector cells = (Vector) rows.elementAt(row);
        Object value = column < 0 || column >= cells.size() ? null : cells.elementAt(column);
        return value == COVERED ? null : value;
    }

    /** Sets the cell at row, column and tells the listeners (type 0, index = row). */
    public final void setCell(int row, int column, Object value) {
        put(row, column, value);
        for (int i = 0; i < sinks.size(); i++) {
            ((EventSink) sinks.elementAt(i)).dispatch(0, row);
        }
    }

    public final void addListener(EventSink sink) {
        // A listener added twice is still told only once.
        if (!sinks.contains(sink)) {
            sinks.addElement(sink);
        }
    }

    public final void removeListener(EventSink sink) {
        sinks.removeElement(sink);
    }
}
