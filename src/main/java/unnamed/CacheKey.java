package unnamed;

/**
 * Immutable map key of a non-empty key plus an optional variant.
 */
public final class CacheKey {
    private final String key;
    private final String variant;

    public CacheKey(String key, String variant) {
        if(key != null && !"".equals(key)) {
            this.key = key;
            this.variant = variant;
        } else {
            throw new IllegalArgumentException("invalid key");
        }
    }

    public final String getKey() {
        return this.key;
    }

    public final String getVariant() {
        return this.variant;
    }

    public final int hashCode() {
        return this.variant == null?this.key.hashCode():this.key.hashCode() ^ this.variant.hashCode();
    }

    /**
     * Equal keys and equal variants, or both variants null.
     */
    public final boolean equals(Object other) {
        if(other instanceof CacheKey) {
            CacheKey otherKey = (CacheKey)other;
            if(this.variant == null) {
                return this.key.equals(otherKey.key) && otherKey.variant == null;
            }

            if(this.key.equals(otherKey.key) && this.variant.equals(otherKey.variant)) {
                return true;
            }
        }

        return false;
    }
}
