package unnamed;

/**
 * Places the children left to right in lines, as text flows: a child that does not fit in what is
 * left of the line starts the next line; a line is as high as its highest child.
 */
final class FlowLayout extends Layout {

    public final void rescaleChildren(Container parent) {
        flow(parent, innerWidth(parent), true);
    }

    /**
     * The lines depend on the width: before the container is laid out, the width of the nearest
     * laid-out container above it (or of the screen) is used.
     */
    public final Size measure(Container parent) {
        int width = innerWidth(parent);
        for (Container p = parent.getParent(); width <= 0 && p != null; p = p.getParent()) {
            width = innerWidth(p);
        }
        if (width <= 0) {
            width = DeviceInfo.getInstance().getScreenWidth();
        }
        return flow(parent, width, false);
    }

    private Size flow(Container parent, int width, boolean place) {
        int x0 = innerX(parent);
        int y0 = innerY(parent);
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            if (!c.isVisible()) {
                continue;
            }
            // The width is capped at the line width, so a child too wide for any line is cut to
            // it; a negative width counts as 0.
            int w = Math.min(c.getOuterPreferredWidth(), Math.max(width, 0));
            int h = c.getOuterPreferredHeight();
            // x > 0 means the first child of a line is always placed there, even when it is wider
            // than the line.
            if (x > 0 && x + w > width) {
                y += lineHeight + getVGap();
                x = 0;
                lineHeight = 0;
            }
            if (place) {
                place(c, x0 + x, y0 + y, w, h);
            }
            x += w;
            maxWidth = Math.max(maxWidth, x);
            // The gap follows every child but is not counted in maxWidth. With widths 30 and 40, a
            // gap of 5 and a width of 100, the second child starts at 35 and maxWidth is 75.
            x += getHGap();
            lineHeight = Math.max(lineHeight, h);
        }
        // No gap is added below the last line; a container with no visible child measures 0 by 0.
        return new Size(maxWidth, y + lineHeight);
    }
}
