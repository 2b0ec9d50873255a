package unnamed;

/**
 * Holds a part's raw bytes and its headers.
 */
public final class ModelPart {

    private final byte[] data;
    private final CacheKey[] headers;

    /**
     * The data must not be null; headers may be null.
     */
    public ModelPart(byte[] data, CacheKey[] headers) {
        if (data == null) {
            throw new IllegalArgumentException("part data must be supplied");
        }
        this.data = data;
        this.headers = headers;
    }

    public final byte[] getData() {
        return data;
    }

    public final CacheKey[] getHeaders() {
        return headers;
    }

}
