package unnamed;

/**
 * Holds a part's raw bytes and the keys of its child parts.
 */
public final class ModelPart {

    private final byte[] data;
    private final CacheKey[] children;

    /**
     * The data must not be null; children may be null.
     */
    public ModelPart(byte[] data, CacheKey[] children) {
        if (data == null) {
            throw new IllegalArgumentException("part data must be supplied");
        }
        this.data = data;
        this.children = children;
    }

    public final byte[] getData() {
        return data;
    }

    public final CacheKey[] getChildren() {
        return children;
    }

}
