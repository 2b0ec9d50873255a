package unnamed;

/**
 * Keeps the Facebook friends whose name or address contains the lowercase query.
 */
final class ContactFilter implements Predicate {

    private final String query;

    ContactFilter(FacebookConnector owner, String query) {
        this.query = query;
    }

    public final boolean matches(Object value) {
        if (!(value instanceof EmailContact)) {
            return false;
        }
        EmailContact contact = (EmailContact) value;
        // The query is not lowercased here, so it must already be lowercase. A null name or id
        // never matches.
        return contact.name != null && contact.name.toLowerCase().indexOf(query) >= 0
                || contact.id != null && contact.id.toLowerCase().indexOf(query) >= 0;
    }
}
