/*
 * A Button that also carries an integer index, fixed at construction and read through getIndex.
 */
package unnamed;

public class IndexedItem
        extends Button {

    protected int index;

    public final int getIndex() {
        return index;
    }

    public IndexedItem(int index, String title, Image2 icon) {
        super(title, icon);

        this.index = index;
    }
}
