package unnamed;

/**
 * Places the children of a container. Positions are relative to the container and include its
 * padding.
 */
public abstract class Layout {

    /**
     * Both gaps and the padding start at 0.
     */
    private int hGap;
    private int vGap;
    private int padding;

    public Layout() {
    }

    public int getHGap() {
        return hGap;
    }

    public void setHGap(int gap) {
        hGap = gap;
    }

    public int getVGap() {
        return vGap;
    }

    public void setVGap(int gap) {
        vGap = gap;
    }

    /** Extra space around the whole group of children. */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getPadding() {
        return padding;
    }

    /** Sets the bounds of every child of the container. */
    public abstract void rescaleChildren(Container parent);

    /** The size the children need, without the container's padding. */
    public abstract Size measure(Container parent);

    /** Whether the layout must run again on every pass. */
    public boolean needsLayout() {
        return false;
    }

    public void addLayoutComponent(Object constraint, Component c, Container parent) {
    }

    public void removeLayoutComponent(Component c) {
    }

    public Object getConstraint(Component c) {
        return null;
    }

    /** Left edge of the children area of the container. */
    static int innerX(Container p) {
        // Side indexes are 0 top, 1 left, 2 bottom, 3 right. The left side is taken RTL-aware, so
        // children start after the leading edge's padding.
        return p.getStyle().getPadding(p.isRTL(), 1);
    }

    static int innerY(Container p) {
        return p.getStyle().getPadding(false, 0);
    }

    static int innerWidth(Container p) {
        Style s = p.getStyle();
        // The sum of left and right padding is the same in either direction, so no RTL flag is
        // needed. Width 100 with paddings 4 and 6 gives 90.
        return p.getLayoutWidth() - s.getPadding(false, 1) - s.getPadding(false, 3);
    }

    static int innerHeight(Container p) {
        Style s = p.getStyle();
        return p.getLayoutHeight() - s.getPadding(false, 0) - s.getPadding(false, 2);
    }

    /**
     * Sets a child's bounds inside the given cell, less the child's margins.
     */
    static void place(Component c, int x, int y, int w, int h) {
        Style s = c.getStyle();
        int ml = s.getMargin(c.isRTL(), 1);
        int mt = s.getMargin(false, 0);
        c.setX(x + ml);
        c.setY(y + mt);
        // Clamped at 0 when the margins exceed the cell. A cell of 10 with margins 6 and 6 gives
        // 0, not -2.
        c.setWidth(Math.max(0, w - ml - s.getMargin(c.isRTL(), 3)));
        c.setHeight(Math.max(0, h - mt - s.getMargin(false, 2)));
    }
}
