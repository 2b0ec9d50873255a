/*
 * Lays out a container's children in a grid of equal cells filled row by row, and measures the
 * size such a grid needs. rescaleChildren and measure both take the row count from rowsFor and put
 * the layout's horizontal and vertical gaps between cells.
 */
package unnamed;

/**
 * Places the children in equal cells, row by row. With one argument the number of columns is
 * given and the rows follow from the number of children.
 */
public class GridLayout extends Layout {

    private int rows;
    private int columns;

    public GridLayout(int columns) {
        this(0, columns);
    }

    public GridLayout(int rows, int columns) {
        this.rows = rows;
        // Columns are kept at least 1, so the divisions below never divide by zero.
        this.columns = Math.max(1, columns);
    }

    private int rowsFor(int count) {
        // This is ceiling division: 7 children in 3 columns need 3 rows. A larger fixed row count
        // wins, and an empty container still gets 1 row.
        int r = (count + columns - 1) / columns;
        return Math.max(Math.max(rows, r), 1);
    }

    public void rescaleChildren(Container parent) {
        int n = parent.getComponentCount();
        int r = rowsFor(n);
        int x0 = innerX(parent);
        int y0 = innerY(parent);
        // Gaps come out of the inner size before dividing. A width of 100 with 3 columns and gap 5
        // gives cells 30 wide, and the remainder is left unused.
        int cw = (innerWidth(parent) - (columns - 1) * getHGap()) / columns;
        int ch = (innerHeight(parent) - (r - 1) * getVGap()) / r;
        if (parent.isScrollable()) {
            // A scrollable container keeps each cell at least as tall as the tallest child's
            // preferred height instead of squeezing it.
            ch = Math.max(ch, cellHeight(parent));
        }
        for (int i = 0; i < n; i++) {
            int col = i % columns;
            if (parent.isRTL()) {
                // Right-to-left mirrors the column, so the first child goes in the rightmost cell.
                col = columns - 1 - col;
            }
            int row = i / columns;
            place(parent.getComponent(i), x0 + col * (cw + getHGap()), y0 + row * (ch + getVGap()), cw, ch);
        }
    }

    private static int cellHeight(Container parent) {
        int h = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            h = Math.max(h, parent.getComponent(i).getOuterPreferredHeight());
        }
        return h;
    }

    public Size measure(Container parent) {
        int n = parent.getComponentCount();
        int w = 0;
        for (int i = 0; i < n; i++) {
            w = Math.max(w, parent.getComponent(i).getOuterPreferredWidth());
        }
        int r = rowsFor(n);
        // Every cell is sized by the widest and the tallest preferred child.
        return new Size(w * columns + (columns - 1) * getHGap(), cellHeight(parent) * r + (r - 1) * getVGap());
    }
}
