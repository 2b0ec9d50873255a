/*
 * Keeps one CellConfig per child, in the order they were added, and rebuilds the whole grid from
 * them on every call. sizes() turns the cells into column widths and row heights; measure adds
 * those up with the gaps, and rescaleChildren turns them into each child's bounds. Nothing is
 * cached, so a changed preferred size or CellConfig takes effect on the next measure or layout.
 * Negative cell coordinates and margins count as zero everywhere.
 */
package unnamed;

import java.util.Vector;

/**
 * Places each child in the grid cell its CellConfig (the layout constraint) gives: a column is as
 * wide as its widest child and a row as high as its highest; a child spanning columns or rows
 * takes all of them. The cell's left and top margins are left free before the child; an anchor
 * aligns the child in its cell (Label.LEFT, CENTER, RIGHT; TOP, CENTER, BOTTOM), -1 fills it.
 */
final class TableLayout extends Layout {

    private final Vector cells = new Vector();

    public final void addLayoutComponent(Object constraint, Component c, Container parent) {
        // Removing first means adding a component again replaces its cell instead of leaving two
        // cells for it.
        removeLayoutComponent(c);
        // Any other constraint, null included, gets a default CellConfig; a given CellConfig is
        // kept itself, so later changes to it change the layout.
        CellConfig cell = constraint instanceof CellConfig ? (CellConfig) constraint : new CellConfig();
        CellConfig.setComponent(cell, c);
        cells.addElement(cell);
    }

    public final void removeLayoutComponent(Component c) {
        Object cell = getConstraint(c);
        if (cell != null) {
            cells.removeElement(cell);
        }
    }

    public final Object getConstraint(Component c) {
        // Linear search by identity; the first matching cell wins, and null means the component
        // has no cell.
        for (int i = 0; i < cells.size(); i++) {
            CellConfig cell = (CellConfig) cells.elementAt(i);
            if (CellConfig.getComponent(cell) == c) {
                return cell;
            }
        }
        return null;
    }

    /** Sizes of the columns (sizes[0]) and rows (sizes[1]). */
    private int[][] sizes() {
        int columns = 0;
        int rows = 0;
        for (int i = 0; i < cells.size(); i++) {
            CellConfig cell = (CellConfig) cells.elementAt(i);
            // The grid reaches as far as the furthest cell: a cell at column 2 spanning 2 columns
            // makes 4 columns.
            columns = Math.max(columns, column(cell) + CellConfig.getColSpan(cell));
            rows = Math.max(rows, row(cell) + CellConfig.getRowSpan(cell));
        }
        int[] widths = new int[columns];
        int[] heights = new int[rows];
        // Single cells first, then spanning cells widen the last column or row they span.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < cells.size(); i++) {
                CellConfig cell = (CellConfig) cells.elementAt(i);
                Component c = CellConfig.getComponent(cell);
                int colSpan = CellConfig.getColSpan(cell);
                int rowSpan = CellConfig.getRowSpan(cell);
                // Pass 0 takes only span-1 entries and pass 1 only spanning ones, so a spanning
                // cell adds only what the single cells left short.
                if ((pass == 0) == (colSpan == 1)) {
                    grow(widths, column(cell), colSpan, c.getOuterPreferredWidth() + margin(CellConfig.getMarginLeft(cell)), getHGap());
                }
                if ((pass == 0) == (rowSpan == 1)) {
                    grow(heights, row(cell), rowSpan, c.getOuterPreferredHeight() + margin(CellConfig.getMarginTop(cell)), getVGap());
                }
            }
        }
        return new int[][] {widths, heights};
    }

    private static void grow(int[] sizes, int first, int span, int needed, int gap) {
        // Only the last spanned entry grows, by the shortfall, and the gaps inside the span count
        // as room. Widths {30,20}, span 2 from 0, gap 5, needed 70: have = 5+30+20 = 55, so
        // widths[1] becomes 35.
        int last = first + span - 1;
        int have = (span - 1) * gap;
        for (int i = first; i <= last; i++) {
            have += sizes[i];
        }
        if (have < needed) {
            sizes[last] += needed - have;
        }
    }

    private static int column(CellConfig cell) {
        return Math.max(0, CellConfig.getCellX(cell));
    }

    private static int row(CellConfig cell) {
        return Math.max(0, CellConfig.getCellY(cell));
    }

    private static int margin(int margin) {
        return Math.max(0, margin);
    }

    private static int start(int[] sizes, int index, int gap) {
        // Offset of an entry: every earlier entry plus one gap each. With {30,35} and gap 5, index
        // 1 starts at 35 and index 2 at 70.
        int at = 0;
        for (int i = 0; i < index; i++) {
            at += sizes[i] + gap;
        }
        return at;
    }

    private static int total(int[] sizes, int gap) {
        // Drops the gap after the last entry; an empty grid measures 0.
        return sizes.length == 0 ? 0 : start(sizes, sizes.length, gap) - gap;
    }

    public final void rescaleChildren(Container parent) {
        int[][] sizes = sizes();
        int x0 = innerX(parent);
        int y0 = innerY(parent);
        for (int i = 0; i < cells.size(); i++) {
            CellConfig cell = (CellConfig) cells.elementAt(i);
            Component c = CellConfig.getComponent(cell);
            int ml = margin(CellConfig.getMarginLeft(cell));
            int mt = margin(CellConfig.getMarginTop(cell));
            int x = x0 + start(sizes[0], column(cell), getHGap()) + ml;
            int y = y0 + start(sizes[1], row(cell), getVGap()) + mt;
            // The width runs from x, which is already past the left margin, to the end of the last
            // spanned column, so the margin comes out of the child's width. Columns {30,35}, gap
            // 5, x0 0, column 1, margin 4: x = 39, w = 70-5-39 = 26.
            int w = start(sizes[0], column(cell) + CellConfig.getColSpan(cell), getHGap()) - getHGap() + x0 - x;
            int h = start(sizes[1], row(cell) + CellConfig.getRowSpan(cell), getVGap()) - getVGap() + y0 - y;
            int anchorX = CellConfig.getAnchorX(cell);
            if (anchorX != -1) {
                // The child is never wider than the cell. CENTER splits the spare space, RIGHT
                // puts it all before the child, and any other anchor leaves the child at the left.
                // Example: w 26, preferred 20, CENTER: x moves 3.
                int pw = Math.min(w, c.getOuterPreferredWidth());
                x += anchorX == Label.CENTER ? (w - pw) / 2 : anchorX == Label.RIGHT ? w - pw : 0;
                w = pw;
            }
            int anchorY = CellConfig.getAnchorY(cell);
            if (anchorY != -1) {
                int ph = Math.min(h, c.getOuterPreferredHeight());
                y += anchorY == Label.CENTER ? (h - ph) / 2 : anchorY == Label.BOTTOM ? h - ph : 0;
                h = ph;
            }
            place(c, x, y, w, h);
        }
    }

    public final Size measure(Container parent) {
        int[][] sizes = sizes();
        return new Size(total(sizes[0], getHGap()), total(sizes[1], getVGap()));
    }
}
