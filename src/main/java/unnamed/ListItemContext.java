package unnamed;

import java.util.Vector;

/**
 * List component over an ItemCollection. Each row is painted by the renderer; UP/DOWN move the
 * selection (the list scrolls itself when it is shorter than its rows), FIRE or a tap on a row
 * tells the action listeners, with the list as the event source.
 */
public class ListItemContext extends Component {

    private ItemCollection model;
    private ListRenderer renderer;
    private final Vector actionListeners = new Vector();
    private boolean editable = true;
    private int selectionMode;
    private String label;
    private int scrollTop;
    /**
     * -1 means a release fires nothing.
     */
    private int pressedRow = -1;

    public ListItemContext(Vector items) {
        // A null vector gives an empty list. Otherwise the items are copied into a new model in
        // order.
        ContactModel values = new ContactModel(false);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                values.addValue(items.elementAt(i));
            }
        }
        init(values);
    }

    public ListItemContext(ItemCollection model) {
        init(model);
    }

    private void init(ItemCollection model) {
        this.model = model;
        // The default renderer; setRenderer replaces it.
        this.renderer = new ComboBoxItemBase();
        setFocusable(true);
        setStyleName("List");
    }

    public final ItemCollection getModel() {
        return model;
    }

    public final void setModel(ItemCollection model) {
        this.model = model;
        // The scroll offset is reset, because the old one may lie past the new model's rows.
        scrollTop = 0;
        invalidate();
    }

    public final ListRenderer getRenderer() {
        return renderer;
    }

    public final void setRenderer(ListRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    /**
     * In an editable list a tap on a row picks it at once; otherwise the first tap selects the row
     * and a tap on the selected row picks it.
     */
    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * 1 makes the selection wrap around: DOWN on the last row goes to the first and UP on the
     * first to the last.
     */
    public final void setSelectionMode(int mode) {
        this.selectionMode = mode;
    }

    /**
     * The label of the list's fire action (shown for phones without a separate command).
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final int size() {
        return model == null ? 0 : model.size();
    }

    public final int getSelectedIndex() {
        return model == null ? -1 : model.getSelectedIndex();
    }

    public final void setSelectedIndex(int index) {
        // -1 is allowed and clears the selection. Other out-of-range indexes, or a missing model,
        // are ignored without error.
        if (model == null || index < -1 || index >= model.size()) {
            return;
        }
        model.setSelectedIndex(index);
        // Scrolls before the repaint, so the frame that is painted already shows the row.
        scrollToRow(index);
        repaint();
    }

    public final Object getItemAt(int index) {
        return model == null || index < 0 || index >= model.size() ? null : model.getItem(index);
    }

    public final Object getSelectedItem() {
        return getItemAt(getSelectedIndex());
    }

    public final void addActionListener(ActionListener listener) {
        // A listener added twice is still told only once.
        if (!actionListeners.contains(listener)) {
            actionListeners.addElement(listener);
        }
    }

    public final void removeActionListener(ActionListener listener) {
        actionListeners.removeElement(listener);
    }

    /**
     * Tells the listeners that the selected row was picked; a consumed event stops the others.
     */
    protected final void fireAction() {
        ActionEvent event = new ActionEvent(this);
        // Listeners are copied first, so a listener may add or remove listeners without changing
        // this round.
        Object[] listeners = new Object[actionListeners.size()];
        actionListeners.copyInto(listeners);
        for (int i = 0; i < listeners.length && !event.isConsumed(); i++) {
            ((ActionListener) listeners[i]).onAction(event);
        }
        // a listener may have changed the row picked (a tick)
        repaint();
    }

    /**
     * The row component of value at index, sized to the list width.
     */
    private Component rowComponent(int index, boolean selected) {
        // The renderer is asked anew on every call, so each measure, paint or hit test costs one
        // renderItem per row.
        return renderer.renderItem(this, model.getItem(index), index, selected);
    }

    private int rowHeight(int index) {
        // The height of the unselected rendering, used by scrolling and hit testing.
        return rowComponent(index, false).getPreferredHeight();
    }

    protected Size calcPreferredSize() {
        int width = 0;
        int height = 0;
        int count = size();
        for (int i = 0; i < count; i++) {
            Component row = rowComponent(i, false);
            width = Math.max(width, row.getPreferredWidth());
            height += row.getPreferredHeight();
        }
        Style style = getStyle();
        // Example: three rows 20 high with padding 2 on every side give a height of 60 + 4 = 64.
        // The width is the widest row plus the left and right padding.
        return new Size(width + style.getPadding(1) + style.getPadding(3),
                height + style.getPadding(0) + style.getPadding(2));
    }

    /**
     * Moves scrollTop so that the row at index is inside the list's height.
     */
    private void scrollToRow(int index) {
        int height = getHeight();
        // Before the first layout the height is 0, so nothing scrolls. A cleared selection (-1)
        // leaves the offset as it is.
        if (height <= 0 || index < 0) {
            return;
        }
        int top = 0;
        for (int i = 0; i < index; i++) {
            top += rowHeight(i);
        }
        int bottom = top + rowHeight(index);
        // Example: rows 20 high, list height 50, index 3. The row's top is 60 and its bottom 80,
        // so scrollTop becomes 30.
        if (top < scrollTop) {
            scrollTop = top;
        } else if (bottom > scrollTop + height) {
            scrollTop = bottom - height;
        }
    }

    public void paint(OffsetCanvas g) {
        int count = size();
        if (count == 0 || renderer == null) {
            return;
        }
        // The caller's clip is saved here and restored at the end, so the list's clip does not
        // leak onto the canvas.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        Style style = getStyle();
        int x = getX() + style.getPadding(1);
        int width = getWidth() - style.getPadding(1) - style.getPadding(3);
        // Intersects with the current clip, so rows scrolled partly out are cut at the list's
        // edge.
        g.clipRect(getX(), getY(), getWidth(), getHeight());
        int selected = getSelectedIndex();
        boolean focused = hasFocus();
        int y = getY() + style.getPadding(0) - scrollTop;
        for (int i = 0; i < count; i++) {
            // The selected look shows only while the list has the focus.
            boolean isSelected = i == selected && focused;
            Component row = rowComponent(i, isSelected);
            int h = row.getPreferredHeight();
            // Rows wholly outside the list are not painted but still advance y.
            if (y + h > getY() && y < getY() + getHeight()) {
                // The focus component is painted first, so it lies behind the row.
                if (isSelected && renderer.getFocusComponent() != null) {
                    Component focus = renderer.getFocusComponent();
                    place(focus, x, y, width, h);
                    focus.paintComponent(g);
                }
                place(row, x, y, width, h);
                row.paintComponent(g);
            }
            y += h;
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Unlike Layout.place, no margins are taken off; each row fills its whole cell.
     */
    private static void place(Component c, int x, int y, int w, int h) {
        c.setX(x);
        c.setY(y);
        c.setWidth(w);
        c.setHeight(h);
    }

    /**
     * The row at the absolute y, or -1.
     */
    private int rowAt(int y) {
        // Uses the absolute y, because pointer positions are absolute, whereas paint works from
        // getY.
        int top = getAbsoluteY() + getStyle().getPadding(0) - scrollTop;
        int count = size();
        for (int i = 0; i < count; i++) {
            int h = rowHeight(i);
            if (y >= top && y < top + h) {
                return i;
            }
            top += h;
        }
        return -1;
    }

    public void onKeyPressed(int keyCode) {
        int action = DeviceInfo.getInstance().getGameAction(keyCode);
        int selected = getSelectedIndex();
        // Plain moves are tried first, so the wrapping branches act only at the ends. With no
        // selection, DOWN goes to row 0 on a non-empty list.
        if (action == FormBase.UP && selected > 0) {
            setSelectedIndex(selected - 1);
        } else if (action == FormBase.DOWN && selected < size() - 1) {
            setSelectedIndex(selected + 1);
        } else if (selectionMode == 1 && action == FormBase.UP) {
            setSelectedIndex(size() - 1);
        } else if (selectionMode == 1 && action == FormBase.DOWN) {
            // On an empty list a wrapping DOWN only keeps the selection cleared.
            setSelectedIndex(size() > 0 ? 0 : -1);
        }
    }

    public void onKeyReleased(int keyCode) {
        // Acts on release, not press, and only while a row is selected.
        if (DeviceInfo.getInstance().getGameAction(keyCode) == FormBase.FIRE && getSelectedIndex() >= 0) {
            fireAction();
        }
    }

    /**
     * UP on the first row and DOWN on the last leave the list (unless it wraps); other moves stay
     * inside.
     */
    public boolean consumesKey(int action) {
        int selected = getSelectedIndex();
        // Must match onKeyPressed: exactly the keys that move the selection are consumed. A
        // wrapping list consumes UP and DOWN always, even when empty.
        return action == FormBase.UP && selected > 0 || action == FormBase.DOWN && selected < size() - 1
                || selectionMode == 1 && (action == FormBase.UP || action == FormBase.DOWN);
    }

    public void onPointerPressed(int x, int y) {
        int row = rowAt(y);
        // Checked against the selection before the press changes it. In a list that is not
        // editable, a press on an unselected row only selects it.
        pressedRow = editable || row == getSelectedIndex() ? row : -1;
        if (row >= 0) {
            setSelectedIndex(row);
        }
    }

    public void onPointerReleased(int x, int y) {
        int row = rowAt(y);
        // The release must land on the pressed row, so dragging off the row fires nothing.
        if (row >= 0 && row == pressedRow) {
            fireAction();
        }
        pressedRow = -1;
    }
}
