package unnamed;

import com.zenrelia.mobile.main.CardzApplication;

/**
 * Asks the server for the application id. The endpoint follows the start-up state in
 * MidletApp.getScreenIndex(): 1 new install (createid), 2 legacy user or new major version
 * (migrate), 4 incompatible version (update), 8 serial upgrade to Plus (upgrade).
 */
public final class AppIdFetcher {

    private AppIdFetcher() {
    }

    /**
     * @return the app id from the reply, or null when the server refused or the reply is not the
     *         expected JSON. Network failures are thrown.
     */
    public static String fetch() {
        // The endpoint follows getScreenIndex(); any state other than 1, 2, 4 or 8 returns null
        // before any request is made.
        CardzApplication app = (CardzApplication) MidletApp.getInstance();
        String appId = app.getAppId();
        String url;
        switch (app.getScreenIndex()) {
        case 1:
            url = ActionHandler.getCreateIdUrl();
            break;
        case 2:
            // Before an app id has been stored, the migration is keyed by the legacy user id.
            url = ActionHandler.getMigrateUrl(appId != null ? appId : app.getLegacyUserId());
            break;
        case 4:
            url = ActionHandler.getUpdateUrl(appId);
            break;
        case 8:
            url = ActionHandler.getUpgradeUrl(appId);
            break;
        default:
            url = null;
        }
        if (url == null) {
            return null;
        }
        HttpResponse response = HttpRequest.get(url, null, null, null);
        return parseAppId(response);
    }

    /**
     * Reads data.appid from the reply envelope when status is 200 and code is 1.
     */
    static String parseAppId(HttpResponse response) {
        // A missing response is logged with -1 as its status code.
        if (response == null || response.getStatusCode() != 200 || response.getBody() == null) {
            Log.log("App id request failed: " + (response != null ? response.getStatusCode() : -1), 4);
            return null;
        }
        try {
            ParamMap result = response.getBody().toParamMap().getMap("result");
            // Both the HTTP status and the envelope's status (200) and code (1) must match, or the
            // id is null.
            if (result.getInt("status") != 200 || result.getInt("code") != 1) {
                return null;
            }
            return result.getMap("data").getString("appid");
        } catch (ServiceException e) {
            ProgressCallback.logError(e);
            return null;
        }
    }
}
