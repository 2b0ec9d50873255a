package unnamed;

/**
 * The theme list of the ModelBrowserScreen: a grid of the model's thumbnail cells (three a row)
 * followed by the "More" button, which leads to the theme store.
 */
final class ModelList extends BaseScreen2 {
    private ActionListener listener;

    /**
     * @param model the theme ids to show; each cell comes from model.getItem.
     * @param renderer unused when the model makes its own cells (may be null).
     * @param moreButton button placed after the last cell.
     * @param mode the application's mode (the browser's last position; not needed for the grid).
     */
    ModelList(CardIdListModel model, ListRenderer renderer, Button moreButton, int mode) {
        super(new GridLayout((model.size() + 1 + 2) / 3, 3));
        for (int i = 0; i < model.size(); i++) {
            Object cell = model.getItem(i);
            // Themes without a thumbnail give no cell and are left out.
            if (cell != null) {
                addComponent((Component) cell);
            }
        }
        if (moreButton != null) {
            addComponent(moreButton);
        }
        setScrollable(true);
    }

    /**
     * Sets the listener told of actions on the list; the model's cells report their selection to
     * the model itself.
     */
    public final void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
