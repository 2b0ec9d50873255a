package unnamed;

/**
 * Keeps the "name/e-mail" entries of the e-mail picker that contain the lowercase query.
 */
final class NameFilter implements Predicate {

    private final String query;

    NameFilter(FileBrowser owner, String query) {
        this.query = query;
    }

    /**
     * The query is not lowercased here, so it must already be lowercase; the owner is not kept.
     */
    public final boolean matches(Object value) {
        return value != null && value.toString().toLowerCase().indexOf(query) >= 0;
    }
}
