/*
 * Stacks a container's children vertically inside the layout's padding. rescaleChildren sets each
 * child's bounds and measure reports the size the stack needs; both use each child's outer
 * preferred size and the vertical gap.
 */
package unnamed;

/**
 * Places the children top to bottom, each at the full width and its preferred height.
 */
final class StackLayout extends Layout {

    public final void rescaleChildren(Container parent) {
        int x = innerX(parent) + getPadding();
        int y = innerY(parent) + getPadding();
        int w = innerWidth(parent) - 2 * getPadding();
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            // Hidden children get zero height but keep their slot, so the gap after them is still
            // added.
            int h = c.isVisible() ? c.getOuterPreferredHeight() : 0;
            place(c, x, y, w, h);
            y += h + getVGap();
        }
    }

    public final Size measure(Container parent) {
        int w = 0;
        int h = 0;
        int n = parent.getComponentCount();
        for (int i = 0; i < n; i++) {
            Component c = parent.getComponent(i);
            if (c.isVisible()) {
                w = Math.max(w, c.getOuterPreferredWidth());
                h += c.getOuterPreferredHeight();
            }
        }
        // The gap count includes hidden children, as rescaleChildren does, and n > 1 leaves an
        // empty container at padding only. E.g. heights 10 and 20, one hidden child, gap 2 and
        // padding 4 give 30 + 2*2 + 2*4 = 42.
        if (n > 1) {
            h += (n - 1) * getVGap();
        }
        return new Size(w + 2 * getPadding(), h + 2 * getPadding());
    }
}
