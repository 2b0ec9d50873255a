package unnamed;

public class ListModel extends AbstractListModel {
	
    private CardIdList owner;
    private int indices[];
    private int selectedIndex;

    /**
     * ids holds the ids to show, in display order. A null array is treated as empty by size().
     */
    public ListModel(CardIdList cardIdList, int ids[]) {
        owner = cardIdList;
        indices = ids;
    }

    public final int size() {
        return indices != null ? indices.length : 0;
    }

    /**
     * Returns null when the owner has no image for id, so getItem can return null.
     */
    protected Object createCell(int index, int id) {
        Image2 image = owner.getImage(id);
        if(image != null) {
            IndexedItem item = new IndexedItem(index, null, image);
            item.setAlignment(Label.CENTER);
            item.setFocusable(false);
            item.getStyle().setBorder(null);
            item.getPressedStyle().setBorder(null);
            item.getSelectedStyle().setBorder(null);
            item.addListener(new EventDispatchListener(this));
            return item;
        } else {
            return null;
        }
    }

    /**
     * position is a position in indices, and the id stored there is used as both item index and image
     * key. This must not be called when indices is null.
     */
    public final Object getItem(int position) {
        int id = indices[position];
        return createCell(id, id);
    }

    /**
     * Listeners get the previous and the new selection, even when the two are equal.
     */
    public final void setSelected(int index) {
        int previous = selectedIndex;
        selectedIndex = index;
        listeners.dispatchInts(previous, selectedIndex);
    }
}
