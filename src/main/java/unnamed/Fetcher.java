package unnamed;

import java.io.IOException;

/**
 * Client of the server's Twitter service (base url ".../twitter/"): whether the app's user has
 * connected it, and that user's friends as ThemeItem (name, path = address).
 */
final class Fetcher {

    private final String baseUrl;

    Fetcher(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Whether appId's user has connected the service at url; see CacheStore.isAuthorized.
     */
    static boolean hasAccessToken(String appId, String url) throws IOException {
        return CacheStore.isAuthorized(appId, url);
    }

    /**
     * Loads the friends on the calling thread and hands them to listener.onFriendsSelected;
     * a failure goes to listener.onTweetError.
     */
    final void fetchFriends(ResultListener listener, String appId, String appName) {
        ThemeItem[] friends;
        try {
            HttpResponse response = HttpRequest.get(baseUrl + "friends?appid=" + appId
                    + "&appname=" + appName, null, null, null);
            JsonArray list = CacheStore.friendsOf(CacheStore.dataOf(response));
            // An empty list gives an empty array, which still goes to onFriendsSelected.
            friends = new ThemeItem[list.size()];
            for (int i = 0; i < friends.length; i++) {
                ParamMap friend = list.getObject(i);
                // The friend's id goes into the path field.
                friends[i] = new ThemeItem(CacheStore.nameOf(friend), null, null, friend.getString("id"));
            }
        } catch (Exception e) {
            listener.onTweetError(-1, e);
            return;
        }
        // Called outside the try, so an exception thrown by the listener is not reported as a
        // fetch error.
        listener.onFriendsSelected(friends);
    }
}
