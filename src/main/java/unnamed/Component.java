package unnamed;

/**
 * Base of every widget: bounds relative to the parent, styles per state, focus links, painting
 * and input hooks.
 */
public class Component implements StringEventListener, Renderable {

    private int x;
    private int y;
    private int width;
    private int height;
    private Size preferredSize;
    private boolean preferredSizeSet;
    private String styleName = "";
    private Style unselectedStyle;
    private Style selectedStyle;
    private Style pressedStyle;
    private boolean focusable = true;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean opaque = true;
    private boolean dirty = true;
    private boolean focused;
    private boolean highlighted;
    private boolean rtl;
    private boolean isDefault;
    private boolean initialized;
    private Container parent;
    private Component next;
    private Component previous;
    private ListenerList focusListeners;

    public Component() {
    }

    // ---- geometry ----

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Sets the width and height of the bounds.
     */
    public void setSize(Size s) {
        setWidth(s.getWidth());
        setHeight(s.getHeight());
    }

    public final Size getSize() {
        return new Size(getWidth(), getHeight());
    }

    /** X on the screen: the sum of the positions and scroll offsets of the parents. */
    public int getAbsoluteX() {
        Container p = getParent();
        // Each parent's scroll is subtracted. Example: parent absolute x 10, scrollX 30, own x 50
        // gives 30.
        return p == null ? getX() : p.getAbsoluteX() - p.getScrollX() + getX();
    }

    public int getAbsoluteY() {
        Container p = getParent();
        return p == null ? getY() : p.getAbsoluteY() - p.getScrollY() + getY();
    }

    /**
     * The preferred size including padding; computed by calcPreferredSize unless set.
     */
    public Size getPreferredSize() {
        // A size set with setPreferredSize is returned as is and never recomputed; dirty is
        // cleared only after a computation.
        if (!preferredSizeSet && (dirty || preferredSize == null)) {
            preferredSize = calcPreferredSize();
            if (preferredSize == null) {
                // A null result from the hook becomes an empty Size, so callers never see null.
                preferredSize = new Size();
            }
            dirty = false;
        }
        return preferredSize;
    }

    public void setPreferredSize(Size s) {
        preferredSize = s;
        // Passing null goes back to the computed size.
        preferredSizeSet = s != null;
    }

    public int getPreferredWidth() {
        return preferredWidth();
    }

    public int getPreferredHeight() {
        return preferredHeight();
    }

    public int preferredWidth() {
        return getPreferredSize().getWidth();
    }

    public int preferredHeight() {
        return getPreferredSize().getHeight();
    }

    /**
     * The preferred-size hook; the default is the padding alone.
     */
    protected Size calcPreferredSize() {
        Style s = getStyle();
        // Width is the padding of sides 1 and 3, height that of sides 0 and 2; for example, 2 on
        // every side gives 4 x 4.
        return new Size(s.getPadding(false, 1) + s.getPadding(false, 3), s.getPadding(false, 0) + s.getPadding(false, 2));
    }

    /** Width of the bounds plus the left and right margin. */
    final int getOuterPreferredWidth() {
        Style s = getStyle();
        return getPreferredWidth() + s.getMargin(false, 1) + s.getMargin(false, 3);
    }

    final int getOuterPreferredHeight() {
        Style s = getStyle();
        return getPreferredHeight() + s.getMargin(false, 0) + s.getMargin(false, 2);
    }

    // ---- styles ----

    /**
     * The style of the current state: selected while focused, otherwise unselected.
     */
    public Style getStyle() {
        // Highlighting selects the selected style even without focus; focus on a non-focusable
        // component keeps the unselected style.
        if ((focused && focusable) || highlighted) {
            return getSelectedStyle();
        }
        return getUnselectedStyle();
    }

    public Style getUnselectedStyle() {
        if (unselectedStyle == null) {
            // Built on first use from the current style name and kept until setStyleName or a
            // setter replaces it.
            unselectedStyle = new Style(ResourceRegistry.getInstance().getStyle(styleName));
            unselectedStyle.bindTo(this);
        }
        return unselectedStyle;
    }

    public Style getSelectedStyle() {
        if (selectedStyle == null) {
            selectedStyle = new Style(ResourceRegistry.getInstance().getFocusStyle(styleName));
            selectedStyle.bindTo(this);
        }
        return selectedStyle;
    }

    public Style getPressedStyle() {
        if (pressedStyle == null) {
            pressedStyle = ResourceRegistry.getInstance().lookupStateStyle(styleName, "press");
            pressedStyle.bindTo(this);
        }
        return pressedStyle;
    }

    public void setUnselectedStyle(Style s) {
        if (unselectedStyle != null) {
            // The old style is unbound before it is replaced.
            unselectedStyle.unbind(this);
        }
        unselectedStyle = s;
        // s must not be null; calling bindTo on null throws NullPointerException.
        s.bindTo(this);
        invalidate();
    }

    public void setSelectedStyle(Style s) {
        if (selectedStyle != null) {
            selectedStyle.unbind(this);
        }
        selectedStyle = s;
        s.bindTo(this);
        invalidate();
    }

    public void setPressedStyle(Style s) {
        if (pressedStyle != null) {
            pressedStyle.unbind(this);
        }
        pressedStyle = s;
        s.bindTo(this);
        invalidate();
    }

    /** Uses the style in the unselected and the selected state. */
    public void setStyle(Style s) {
        // Each setter invalidates, so the component is invalidated twice.
        setUnselectedStyle(s);
        setSelectedStyle(s);
    }

    /**
     * Sets the style name (the theme key) and reloads the styles from the registry.
     */
    public void setStyleName(String name) {
        styleName = name;
        // All three styles are dropped, so the next getter rebuilds each one from the new name.
        if (unselectedStyle != null) {
            unselectedStyle.unbind(this);
            unselectedStyle = null;
        }
        if (selectedStyle != null) {
            selectedStyle.unbind(this);
            selectedStyle = null;
        }
        if (pressedStyle != null) {
            pressedStyle.unbind(this);
            pressedStyle = null;
        }
        invalidate();
    }

    public String getStyleName() {
        return styleName;
    }

    /** A style property changed: the size may change too. */
    public void onStringEvent(String property, Style style) {
        // Marks the size stale so that getPreferredSize recomputes it.
        setDirty(true);
        repaint();
    }

    // ---- state ----

    /** A highlighted component paints in its selected style without having the focus. */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        repaint();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean hasFocus() {
        return focused;
    }

    /**
     * Set by the form when the focus moves; tells the focus listeners.
     */
    void setFocused(boolean focused) {
        // Setting the same value again runs no hooks and notifies no listeners.
        if (this.focused == focused) {
            return;
        }
        this.focused = focused;
        if (focused) {
            // The hooks get null bounds when called from here.
            onFocusGained(null, null);
        } else {
            onFocusLost(null, null);
        }
        if (focusListeners != null) {
            focusListeners.dispatchState(this);
        }
        repaint();
    }

    public void onFocusGained(int[] oldBounds, int[] newBounds) {
    }

    public void onFocusLost(int[] oldBounds, int[] newBounds) {
    }

    /** Whether the component is the focused one. */
    public boolean isActive() {
        return focused;
    }

    protected boolean isFocusable() {
        // A disabled or hidden component is never focusable, whatever the flag says.
        return focusable && enabled && visible;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        repaint();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (parent != null) {
            // Only the parent is marked dirty, since its size may depend on this child; this
            // component's own flag is unchanged.
            parent.setDirty(true);
        }
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    /**
     * Marks the preferred size as stale so it is computed again.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isRTL() {
        return rtl;
    }

    public void setRTL(boolean rtl) {
        this.rtl = rtl;
    }

    /** Whether this is the component its screen focuses first. */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /** Adds a listener told when the component gains (onActivated) or loses focus. */
    public void addFocusListener(Listener l) {
        if (focusListeners == null) {
            focusListeners = new ListenerList();
        }
        focusListeners.addListener(l);
    }

    // ---- tree ----

    public Container getParent() {
        return parent;
    }

    void setParent(Container parent) {
        this.parent = parent;
    }

    /** The container holding this component; the same as getParent. */
    public Container getScreen() {
        return parent;
    }

    public void setScreen(Container screen) {
        this.parent = screen;
    }

    /**
     * The form this component is shown in, or null.
     */
    public FormBase getForm() {
        Component c = this;
        while (c != null) {
            // The search starts at this component itself, so a form returns itself.
            if (c instanceof FormBase) {
                return (FormBase) c;
            }
            c = c.getParent();
        }
        return null;
    }

    /** The next component in the focus chain, or null to follow the layout order. */
    public Component getNext() {
        return next;
    }

    public void setNext(Component next) {
        this.next = next;
    }

    public Component getPrevious() {
        return previous;
    }

    public void setPrevious(Component previous) {
        this.previous = previous;
    }

    /**
     * Called when the component's form is shown with the component in it.
     */
    final void initComponent() {
        if (!initialized) {
            // Runs once until deinitComponent resets the flag; onInit runs before attachListener.
            initialized = true;
            onInit();
            attachListener();
        }
    }

    /**
     * Called when the component leaves its form.
     */
    final void deinitComponent() {
        if (initialized) {
            initialized = false;
            detachListener();
        }
    }

    final boolean isInitialized() {
        return initialized;
    }

    public void onInit() {
    }

    protected void attachListener() {
    }

    protected void detachListener() {
    }

    protected void onActivate() {
    }

    // ---- painting ----

    /**
     * Paints the whole component in its parent's coordinates: background, content, border, all
     * clipped to its bounds (painters read the clip as the component's area).
     */
    public void paintComponent(OffsetCanvas g) {
        if (!isVisible()) {
            return;
        }
        // The caller's clip is saved here and restored at the end, so siblings keep the parent's
        // clip.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // Narrows the clip to this component's bounds.
        g.clipRect(getX(), getY(), getWidth(), getHeight());
        paintBackground(g);
        paint(g);
        Style s = getStyle();
        if (s.getBorder() != null) {
            // The border is painted after the content, so it draws on top.
            s.getBorder().paintBorders(g, this);
        }
        g.setClip(cx, cy, cw, ch);
    }

    protected void paintBackground(OffsetCanvas g) {
        // A non-opaque component paints no background.
        if (isOpaque()) {
            getStyle().paintBackground(g, this);
        }
    }

    /** The content-painting hook. */
    public void paint(OffsetCanvas g) {
    }

    /** Draws the component when it is polled as a Renderable. */
    public void draw(OffsetCanvas g) {
    }

    /** Renderable poll: whether the component needs to be drawn again. */
    public boolean isReady() {
        // Always false here, so a polled component is not drawn again unless a subclass overrides
        // this.
        return false;
    }

    /**
     * Asks for the form to be painted again.
     */
    public void repaint() {
        FormBase f = getForm();
        // Does nothing while the form is not showing.
        if (f != null && f.isShowing()) {
            f.requestRepaint();
        }
    }

    /**
     * The preferred size is computed again and the parent re-laid out.
     */
    public void invalidate() {
        setDirty(true);
        repaint();
    }

    /** Computes the bounds width and height from the preferred size. */
    public void updateSize() {
        Size s = getPreferredSize();
        setWidth(s.getWidth());
        setHeight(s.getHeight());
    }

    /** Places the component back to the left and top padding of its parent. */
    public void updateOffsets() {
        Container p = getParent();
        if (p != null) {
            // Delegates to the parent's revalidate; a component with no parent is left unchanged.
            p.revalidate();
        }
    }

    // ---- layout and input hooks ----

    public void layoutChildren(int width, int height) {
    }

    public void onResize(int width, int height) {
    }

    public void onHide(int reason) {
    }

    public void scrollByKey(int keyCode) {
    }

    /** Key press delivered by the form to the focused component. */
    public void keyPressed(int keyCode) {
        onKeyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
        onKeyReleased(keyCode);
    }

    /** Pointer events delivered by the form to the component under the pointer. */
    public void pointerPressed(int x, int y) {
        onPointerPressed(x, y);
    }

    public void pointerReleased(int x, int y) {
        onPointerReleased(x, y);
    }

    public void pointerDragged(int x, int y) {
        onPointerDragged(x, y);
    }

    /**
     * Whether the component takes the given game action itself (UP, DOWN, LEFT, RIGHT) instead of
     * the form moving the focus; 0 asks about pointer drags.
     */
    public boolean consumesKey(int gameAction) {
        return false;
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public void onKeyRepeat(int keyCode) {
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    /**
     * Whether the absolute point lies in the component.
     */
    public boolean contains(int ax, int ay) {
        int cx = getAbsoluteX();
        int cy = getAbsoluteY();
        // The right and bottom edges are excluded. Example: x 10 with width 20 covers 10 to 29.
        return ax >= cx && ay >= cy && ax < cx + getWidth() && ay < cy + getHeight();
    }

    public String toString() {
        return getClass().getName() + "[" + x + "," + y + "," + width + "," + height + "]";
    }
}
