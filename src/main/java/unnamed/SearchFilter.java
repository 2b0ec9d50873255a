package unnamed;

final class SearchFilter
    implements Predicate
{

    SearchFilter(TwitterScreen twitterscreen, String s)
    {
        query = s;
    }

    /**
     * Only the name is lowercased, so the query should be lowercase; path matching keeps case.
     * Non-ThemeItem objects throw ClassCastException.
     */
    public final boolean matches(Object obj)
    {
        if(obj == null)
        {
            return false;
        }
        ThemeItem themeitem;
        if((themeitem = (ThemeItem)obj).getName() != null && themeitem.getName().toLowerCase().indexOf(query) >= 0 || themeitem.getPath() != null && themeitem.getPath().indexOf(query) >= 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

    private final String query;
}
