/*
 * Works out where each child of a container goes by cutting bands off the container's inner
 * rectangle in a fixed order: north, south, west, east, then centre. It also reports the preferred
 * size that this arrangement needs. Each slot holds at most one child, and adding a child to a
 * filled slot drops the one already there. Hidden children are skipped in both placing and
 * measuring, so they get neither space nor a gap.
 */
package unnamed;

/**
 * Places up to five children: "North" and "South" at their preferred height across the top and
 * bottom, "West" and "East" at their preferred width at the sides, "Center" in what is left.
 */
public class BorderLayout extends Layout {

    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST = "East";
    public static final String WEST = "West";
    public static final String CENTER = "Center";

    private Component north;
    private Component south;
    private Component east;
    private Component west;
    private Component center;

    public BorderLayout() {
    }

    public void addLayoutComponent(Object constraint, Component c, Container parent) {
        // Takes c out of any slot it already holds, so re-adding it under a new constraint never
        // leaves it in two slots.
        removeLayoutComponent(c);
        if (NORTH.equals(constraint)) {
            north = c;
        } else if (SOUTH.equals(constraint)) {
            south = c;
        } else if (EAST.equals(constraint)) {
            east = c;
        } else if (WEST.equals(constraint)) {
            west = c;
        } else {
            // A null or unrecognised constraint puts the child in the centre.
            center = c;
        }
    }

    public void removeLayoutComponent(Component c) {
        if (north == c) {
            north = null;
        }
        if (south == c) {
            south = null;
        }
        if (east == c) {
            east = null;
        }
        if (west == c) {
            west = null;
        }
        if (center == c) {
            center = null;
        }
    }

    public Object getConstraint(Component c) {
        if (c == north) {
            return NORTH;
        }
        if (c == south) {
            return SOUTH;
        }
        if (c == east) {
            return EAST;
        }
        if (c == west) {
            return WEST;
        }
        if (c == center) {
            return CENTER;
        }
        return null;
    }

    /** The child in a slot, or null when the slot is empty or the child hidden. */
    private static Component shown(Component c) {
        return c != null && c.isVisible() ? c : null;
    }

    public void rescaleChildren(Container parent) {
        // Hidden children are treated like empty slots from here on.
        Component north = shown(this.north);
        Component south = shown(this.south);
        Component east = shown(this.east);
        Component west = shown(this.west);
        Component center = shown(this.center);
        int left = innerX(parent);
        int top = innerY(parent);
        int right = left + innerWidth(parent);
        int bottom = top + innerHeight(parent);
        // North and south are placed first and span the full inner width, so west and east only
        // get the height left between them. Example: inner height 100, north 20, south 10 and
        // vertical gap 2 give top 22 and bottom 88, so west and east are 66 tall.
        if (north != null) {
            int h = north.getOuterPreferredHeight();
            place(north, left, top, right - left, h);
            top += h + getVGap();
        }
        if (south != null) {
            int h = south.getOuterPreferredHeight();
            place(south, left, bottom - h, right - left, h);
            bottom -= h + getVGap();
        }
        if (west != null) {
            int w = west.getOuterPreferredWidth();
            place(west, left, top, w, bottom - top);
            left += w + getHGap();
        }
        if (east != null) {
            int w = east.getOuterPreferredWidth();
            place(east, right - w, top, w, bottom - top);
            right -= w + getHGap();
        }
        if (center != null) {
            place(center, left, top, right - left, bottom - top);
        }
    }

    public Size measure(Container parent) {
        Component north = shown(this.north);
        Component south = shown(this.south);
        Component east = shown(this.east);
        Component west = shown(this.west);
        Component center = shown(this.center);
        int w = 0;
        int h = 0;
        // The width adds up the west, centre and east columns, with a gap after each side child.
        // The height is the tallest child in that row.
        if (west != null) {
            w += west.getOuterPreferredWidth() + getHGap();
            h = Math.max(h, west.getOuterPreferredHeight());
        }
        if (east != null) {
            w += east.getOuterPreferredWidth() + getHGap();
            h = Math.max(h, east.getOuterPreferredHeight());
        }
        if (center != null) {
            w += center.getOuterPreferredWidth();
            h = Math.max(h, center.getOuterPreferredHeight());
        }
        // North and south raise the width to their own width when it is larger, and each adds its
        // height plus one vertical gap, the same way placement stacks them.
        if (north != null) {
            w = Math.max(w, north.getOuterPreferredWidth());
            h += north.getOuterPreferredHeight() + getVGap();
        }
        if (south != null) {
            w = Math.max(w, south.getOuterPreferredWidth());
            h += south.getOuterPreferredHeight() + getVGap();
        }
        return new Size(w, h);
    }
}
