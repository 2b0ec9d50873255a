package unnamed;

import java.io.IOException;

/**
 * Client of the server's Facebook service (base url ".../fbook/"): whether the app's user has
 * connected it, and that user's friends as EmailContact (address, name).
 */
final class CacheStore {

    private final String baseUrl;

    CacheStore(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Loads the friends of appId's user in the background. ResponseHandler passes the reply to
     * store, or a failed request to callback.onError.
     */
    final void connect(ResultCallback callback, String appId) {
        // appId is appended as is, so it must already be valid in a URL query.
        HttpRequest.getInBackground(baseUrl + "friends?appid=" + appId, null, null,
                new ResponseHandler(this), callback);
    }

    /**
     * Whether appId's user has connected the service at url. A failed connection throws
     * IOException; a reply other than code 1, or one that does not parse, means no.
     */
    static boolean isAuthorized(String appId, String url) throws IOException {
        // url must end with its own separator, since "authorized?..." is appended to it directly.
        HttpResponse response = HttpRequest.get(url + "authorized?appid=" + appId, null, null, null);
        try {
            // A status other than 200 or an empty body also means no.
            return dataOf(response) != null;
        } catch (ServiceException e) {
            ProgressCallback.logError(e);
            return false;
        }
    }

    /**
     * Parses a friends reply and hands the friends to callback.onResults; a refused or
     * malformed reply goes to callback.onError instead.
     */
    static void store(String body, ResultCallback callback) {
        EmailContact[] contacts;
        try {
            JsonArray friends = friendsOf(dataOf(body));
            contacts = new EmailContact[friends.size()];
            for (int i = 0; i < contacts.length; i++) {
                ParamMap friend = friends.getObject(i);
                contacts[i] = new EmailContact(friend.getString("id"), nameOf(friend));
            }
        } catch (ServiceException e) {
            // Both failure kinds are reported with the code -1.
            callback.onError(-1, e);
            return;
        } catch (InvalidStateException e) {
            callback.onError(-1, e);
            return;
        }
        callback.onResults(contacts);
    }

    /**
     * The "data" of a JSON reply whose code is 1, or null for any other code or no body.
     */
    static ParamMap dataOf(HttpResponse response) throws ServiceException {
        return response != null && response.getStatusCode() == 200 && response.getBody() != null
                ? dataOf(response.getBody().toString()) : null;
    }

    private static ParamMap dataOf(String body) throws ServiceException {
        if (body == null) {
            return null;
        }
        // Expects a body shaped {"result": {"code": ..., "data": {...}}}.
        ParamMap result = new ParamMap(body).getMap("result");
        if (result.getInt("code") != 1) {
            return null;
        }
        // Code 1 without "data" gives an empty map, which still counts as accepted.
        return result.has("data") ? result.getMap("data") : new ParamMap();
    }

    /**
     * The "friends" list of a reply's data; a refused reply (null data) throws
     * InvalidStateException.
     */
    static JsonArray friendsOf(ParamMap data) throws ServiceException {
        if (data == null) {
            // Sent to callback.onError by store, like a parse failure.
            throw new InvalidStateException("Friends list refused by the server");
        }
        return data.getArray("friends");
    }

    /**
     * A friend's name, or the address when the name is missing or empty.
     */
    static String nameOf(ParamMap friend) throws ServiceException {
        String name = friend.has("name") ? friend.getString("name") : null;
        // An empty name falls back to the address, the same as a missing one.
        return name != null && name.length() > 0 ? name : friend.getString("id");
    }
}
