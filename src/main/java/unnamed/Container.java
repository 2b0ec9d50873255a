package unnamed;

import java.util.Vector;

/**
 * A component holding other components, placed by a Layout. Child positions are relative to the
 * container's top-left corner; a scrollable container shifts its children by its scroll offset.
 */
public class Container extends Component {

    private Vector children = new Vector();
    private Layout layout;
    private boolean scrollable;
    private int scrollX;
    private int scrollY;
    private Vector transitionTasks;

    public Container() {
        this(new StackLayout());
    }

    public Container(Layout layout) {
        this.layout = layout;
        setStyleName("Container");
        setFocusable(false);
    }

    // ---- children ----

    public void addComponent(Component c) {
        addComponent(null, c);
    }

    /**
     * Adds a child with a layout constraint (for a BorderLayout "North", "South", "East", "West"
     * or "Center").
     */
    public void addComponent(Object constraint, Component c) {
        // A component has one parent, so it is taken out of its old container first.
        if (c.getParent() != null) {
            c.getParent().removeComponent(c);
        }
        children.addElement(c);
        c.setParent(this);
        layout.addLayoutComponent(constraint, c, this);
        FormBase f = getForm();
        // The new subtree is initialized here only when the form is showing.
        if (f != null && f.isShowing()) {
            initTree(c);
        }
        setDirty(true);
    }

    public void removeComponent(Component c) {
        int i = children.indexOf(c);
        if (i < 0) {
            return;
        }
        children.removeElementAt(i);
        layout.removeLayoutComponent(c);
        FormBase f = getForm();
        if (f != null) {
            f.componentRemoved(c);
        }
        // The subtree is deinitialized while still attached, before its parent is cleared.
        deinitTree(c);
        c.setParent(null);
        setDirty(true);
    }

    public void removeAll() {
        // Always the first child, because each removal shifts the rest down.
        while (children.size() > 0) {
            removeComponent((Component) children.elementAt(0));
        }
    }

    /**
     * Puts the second component in place of the first, with the same layout constraint.
     */
    public void swapViews(Component current, Component next) {
        int i = children.indexOf(current);
        if (i < 0) {
            addComponent(next);
        } else {
            // The constraint is read before removeComponent tells the layout to drop current.
            Object constraint = layout.getConstraint(current);
            removeComponent(current);
            addComponent(constraint, next);
            // addComponent appends at the end; moving next back to index i keeps the child order.
            children.removeElement(next);
            children.insertElementAt(next, i);
        }
        revalidate();
    }

    public int getComponentCount() {
        return children.size();
    }

    public Component getComponent(int i) {
        return (Component) children.elementAt(i);
    }

    public boolean contains(Component c) {
        while (c != null) {
            if (c == this) {
                return true;
            }
            c = c.getParent();
        }
        return false;
    }

    static void initTree(Component c) {
        c.initComponent();
        if (c instanceof Container) {
            Container s = (Container) c;
            for (int i = 0; i < s.children.size(); i++) {
                initTree((Component) s.children.elementAt(i));
            }
        }
    }

    static void deinitTree(Component c) {
        if (c instanceof Container) {
            Container s = (Container) c;
            for (int i = 0; i < s.children.size(); i++) {
                // Children are deinitialized before their container, the reverse of initTree.
                deinitTree((Component) s.children.elementAt(i));
            }
        }
        c.deinitComponent();
    }

    /** Number of containers above this one. */
    public int getDepth() {
        int d = 0;
        for (Container p = getParent(); p != null; p = p.getParent()) {
            d++;
        }
        return d;
    }

    /** The form holding this container. */
    public FormBase getOwner() {
        return getForm();
    }

    // ---- layout ----

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
        for (int i = 0; i < children.size(); i++) {
            // Children are registered with the new layout without constraints.
            layout.addLayoutComponent(null, (Component) children.elementAt(i), this);
        }
        setDirty(true);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollY(int y) {
        // Clamped to 0..max. Example: layout height 300 and height 200 give max 100, so 150
        // becomes 100. When the content is shorter, max is negative and 0 wins.
        int max = getLayoutHeight() - getHeight();
        if (y > max) {
            y = max;
        }
        if (y < 0) {
            y = 0;
        }
        scrollY = y;
        repaint();
    }

    /** Width the children are laid out in. */
    public int getLayoutWidth() {
        return getWidth();
    }

    /** Height the children are laid out in: a scrollable container grows to its preferred height. */
    public int getLayoutHeight() {
        if (scrollable) {
            // A container that is not scrollable lays out in its own height, so its scroll range
            // is 0.
            return Math.max(getHeight(), getPreferredHeight());
        }
        return getHeight();
    }

    protected Size calcPreferredSize() {
        Size s = layout.measure(this);
        Style st = getStyle();
        // Padding on sides 1 and 3 is added to the width, and on sides 0 and 2 to the height.
        // Example: a content width of 100 with padding 4 on each side gives 108.
        return new Size(s.getWidth() + st.getPadding(false, 1) + st.getPadding(false, 3), s.getHeight() + st.getPadding(false, 0) + st.getPadding(false, 2));
    }

    public void setDirty(boolean dirty) {
        super.setDirty(dirty);
        // Dirtiness spreads up to every ancestor; clearing it does not.
        if (dirty && getParent() != null) {
            getParent().setDirty(true);
        }
    }

    /**
     * Places the children and their children in the current bounds.
     */
    public void doLayout() {
        layout.rescaleChildren(this);
        // Clamps the scroll again, because the content may have shrunk in this layout pass.
        if (scrollY > 0) {
            setScrollY(scrollY);
        }
        for (int i = 0; i < children.size(); i++) {
            Component c = (Component) children.elementAt(i);
            // A nested container places its own children before layoutChildren is called on it.
            if (c instanceof Container) {
                ((Container) c).doLayout();
            }
            c.layoutChildren(c.getWidth(), c.getHeight());
        }
    }

    /**
     * Lays the container out again and repaints it.
     */
    public void revalidate() {
        setDirty(true);
        doLayout();
        repaint();
    }

    /** Lays the view out when it takes part in a transition. */
    public void onAttached() {
        doLayout();
    }

    static Vector getTransitionTasks(Container s) {
        return s.transitionTasks;
    }

    static void setTransitionTasks(Container s, Vector tasks) {
        s.transitionTasks = tasks;
    }

    // ---- painting and hit testing ----

    public void paint(OffsetCanvas g) {
        // Children are painted relative to this container, shifted by the scroll. The translation
        // is undone afterwards so siblings are not offset.
        int dx = getX() - scrollX;
        int dy = getY() - scrollY;
        g.translate(dx, dy);
        for (int i = 0; i < children.size(); i++) {
            Component c = (Component) children.elementAt(i);
            // Only children overlapping the visible band are painted. Example: with scrollY 100
            // and height 200, a child must reach below 100 and start above 300.
            if (c.getY() + c.getHeight() > scrollY && c.getY() < scrollY + getHeight()) {
                c.paintComponent(g);
            }
        }
        g.translate(-dx, -dy);
    }

    /**
     * The deepest visible component at the absolute point, or null.
     */
    public Component getComponentAt(int ax, int ay) {
        // Last child first: it is painted last and lies on top, so it wins the hit.
        for (int i = children.size() - 1; i >= 0; i--) {
            Component c = (Component) children.elementAt(i);
            if (c.isVisible() && c.contains(ax, ay)) {
                if (c instanceof Container) {
                    Component in = ((Container) c).getComponentAt(ax, ay);
                    if (in != null) {
                        return in;
                    }
                }
                return c;
            }
        }
        return null;
    }

    /**
     * Scrolls so that the child (at any depth) is in view.
     */
    public void scrollComponentToVisible(Component c) {
        if (!scrollable) {
            return;
        }
        // Offset of the child from this container's top. Example: -30 scrolls up by 30.
        int top = c.getAbsoluteY() - getAbsoluteY();
        if (top < 0) {
            setScrollY(scrollY + top);
        } else if (top + c.getHeight() > getHeight()) {
            setScrollY(scrollY + top + c.getHeight() - getHeight());
        }
    }
}
