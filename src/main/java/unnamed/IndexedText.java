package unnamed;

/**
 * A text with the index (record id) it was found under.
 */
public final class IndexedText {

    public final int index;
    public final String text;

    public IndexedText(int index, String text) {
        this.index = index;
        this.text = text;
    }
}
