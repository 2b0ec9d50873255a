package unnamed;

import java.util.Vector;

/**
 * The theme list of the ModelBrowserScreen: a grid of the model's thumbnail cells (three a row)
 * followed by the "More" button, which leads to the theme store. The cells take no focus
 * themselves: the list does, the arrow keys move among the cells and FIRE picks the cell reached.
 */
final class ModelList extends Container {
    private ActionListener listener;
    /** The theme cells, in grid order. */
    private final Vector cells = new Vector();
    /** The cell the keys have reached. */
    private int selected;

    /**
     * @param model the theme ids to show; each cell comes from model.getItem.
     * @param renderer unused when the model makes its own cells (may be null).
     * @param moreButton button placed after the last cell.
     * @param mode the application's mode: the cell the keys reached when the browser was last left.
     */
    ModelList(CardIdListModel model, ListRenderer renderer, Button moreButton, int mode) {
        // (size + 1 + 2) / 3 rounds up cells plus More to rows, e.g. 5 themes give 6 slots and 2
        // rows. It counts from model.size, including themes left out.
        super(new GridLayout((model.size() + 1 + 2) / 3, 3));
        for (int i = 0; i < model.size(); i++) {
            Object cell = model.getItem(i);
            // Themes without a thumbnail give no cell and are left out.
            if (cell != null) {
                addComponent((Component) cell);
                this.cells.addElement(cell);
            }
        }
        if (moreButton != null) {
            addComponent(moreButton);
        }
        setScrollable(true);
        // An empty list takes no focus, so the focus handlers never ask for cell 0.
        setFocusable(this.cells.size() > 0);
        // A saved mode outside the cells falls back to the first cell.
        this.selected = mode > 0 && mode < this.cells.size() ? mode : 0;
    }

    /**
     * Sets the listener told of actions on the list; the model's cells report their selection to
     * the model itself.
     */
    public final void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /** The cell an arrow key leads to, or -1 when it leads out of the cells. */
    private int target(int action) {
        int to = -1;
        if (action == FormBase.LEFT) {
            to = this.selected - 1;
        } else if (action == FormBase.RIGHT) {
            to = this.selected + 1;
        } else if (action == FormBase.UP) {
            to = this.selected - 3;
        } else if (action == FormBase.DOWN) {
            to = this.selected + 3;
        }
        // A move outside the cells gives -1 and the key is not consumed, so focus can leave, e.g.
        // DOWN from the last row. LEFT from a row's first cell goes to the previous row's last.
        return to >= 0 && to < this.cells.size() ? to : -1;
    }

    public final boolean consumesKey(int action) {
        return target(action) >= 0;
    }

    public final void onKeyPressed(int keyCode) {
        int to = target(DeviceInfo.getInstance().getGameAction(keyCode));
        if (to >= 0) {
            cell(this.selected).setHighlighted(false);
            this.selected = to;
            cell(to).setHighlighted(true);
            // Only a ModelBrowserScreen listener is told the new index.
            if (this.listener instanceof ModelBrowserScreen) {
                ((ModelBrowserScreen) this.listener).setCurrentIndex(to);
            }
        }
    }

    public final void onKeyReleased(int keyCode) {
        if (DeviceInfo.getInstance().getGameAction(keyCode) == FormBase.FIRE) {
            // The cell fires on key release, not on press.
            cell(this.selected).fireAction();
        }
    }

    public final void onFocusGained(int[] oldBounds, int[] newBounds) {
        cell(this.selected).setHighlighted(true);
    }

    public final void onFocusLost(int[] oldBounds, int[] newBounds) {
        cell(this.selected).setHighlighted(false);
    }

    private Button cell(int index) {
        return (Button) this.cells.elementAt(index);
    }
}
