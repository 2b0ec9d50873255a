package unnamed;

/**
 * The id of a style name in the theme.
 */
public final class StyleKey {

    private final int id;

    /**
     * Package-private, so ids are made only inside this package.
     */
    StyleKey(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }
}
