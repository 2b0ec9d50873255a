/*
 * Matches items against a search query: a non-null item matches when its lower-cased name or its
 * unchanged path contains the query, which is used exactly as given.
 */
package unnamed;

final class SearchFilter
    implements Predicate
{

    SearchFilter(TwitterScreen owner, String query)
    {
        this.query = query;
    }

    public final boolean matches(Object value)
    {
        if(value == null)
        {
            return false;
        }
        ThemeItem friend = (ThemeItem)value;
        if(friend.getName() != null && friend.getName().toLowerCase().indexOf(query) >= 0 || friend.getPath() != null && friend.getPath().indexOf(query) >= 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

    private final String query;
}
