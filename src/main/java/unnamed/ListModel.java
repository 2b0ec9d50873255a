package unnamed;

public class ListModel extends AbstractListModel {
	
    private CardIdList owner;
    private int indices[];
    private int selectedIndex;

    /**
     * ai holds the ids to show, in display order. A null array is treated as empty by size().
     */
    public ListModel(CardIdList cardidlist, int ai[]) {
        owner = cardidlist;
        indices = ai;
    }

    public final int size() {
        return indices != null ? indices.length : 0;
    }

    /**
     * Returns null when the owner has no image for j, so getItem can return null.
     */
    protected Object createCell(int i, int j) {
        Image2 image2 = owner.getImage(j);
        if(image2 != null) {
            IndexedItem indexeditem = new IndexedItem(i, null, image2);
            indexeditem.setAlignment(4);
            indexeditem.setFocusable(false);
            indexeditem.getStyle().setBorder((BaseLayout)null);
            indexeditem.getPressedStyle().setBorder((BaseLayout)null);
            indexeditem.getSelectedStyle().setBorder((BaseLayout)null);
            indexeditem.addListener(new EventDispatchListener(this));
            return indexeditem;
        } else {
            return null;
        }
    }

    /**
     * i is a position in indices, and the id stored there is used as both item index and image
     * key. This must not be called when indices is null.
     */
    public final Object getItem(int i) {
        int j = indices[i];
        return createCell(j, j);
    }

    /**
     * Listeners get the previous and the new selection, even when the two are equal.
     */
    public final void setSelected(int i) {
        int j = selectedIndex;
        selectedIndex = i;
        listeners.dispatchInts(j, selectedIndex);
    }
}
