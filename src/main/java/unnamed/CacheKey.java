package unnamed;

/**
 * A key/value pair, such as a request parameter or header: a non-empty key plus an optional value.
 */
public final class CacheKey {
    private final String key;
    private final String value;

    public CacheKey(String key, String value) {
        if(key != null && !"".equals(key)) {
            this.key = key;
            this.value = value;
        } else {
            throw new IllegalArgumentException("invalid key");
        }
    }

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }

    public final int hashCode() {
        return this.value == null?this.key.hashCode():this.key.hashCode() ^ this.value.hashCode();
    }

    /**
     * Equal keys and equal values, or both values null.
     */
    public final boolean equals(Object other) {
        if(other instanceof CacheKey) {
            CacheKey otherKey = (CacheKey)other;
            if(this.value == null) {
                return this.key.equals(otherKey.key) && otherKey.value == null;
            }

            if(this.key.equals(otherKey.key) && this.value.equals(otherKey.value)) {
                return true;
            }
        }

        return false;
    }
}
