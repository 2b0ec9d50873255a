/*
 * Interprets in-app action links and builds the server request URLs the app uses. handleUrl hands
 * any link not starting with "ccx" to the BrowserScreen to load. For an action link it reads the
 * action name after the first colon and the parameters after "://", then runs the action, some of
 * them on a worker thread behind a waiting screen. Afterwards it follows the link's onsuccess or
 * onerror URL, looping until no follow-up remains. The static builders share a common query string
 * made by buildBaseQuery or appendCommonParams.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;

import com.zenrelia.mobile.main.CardzApplication;

public class ActionHandler {
    private BrowserScreen listener;
    /**
     * Hold the decoded onsuccess and onerror parameters of the action being handled; at the end of
     * each pass handleUrl continues with one of them when it is not null.
     */
    private String onSuccessUrl;
    private String onErrorUrl;

    public ActionHandler(final BrowserScreen listener) {
        this.listener = listener;
    }

    public final boolean handleUrl(String url, String backUrl) {
        // Replaced by a fresh handler with the same listener whenever a follow-up link is taken,
        // so each pass keeps its own onsuccess and onerror values.
        ActionHandler actionHandler = this;
        String nextUrl;
        boolean handled;
        while (true) {
            handled = false;
            // Anything that is not an action link goes to the browser and counts as not handled,
            // even when it is the onsuccess link at the end of a successful chain.
            if (!url.startsWith("ccx")) {
                if (actionHandler.listener != null) {
                    actionHandler.listener.loadUrl(url, false);
                }
                return false;
            }
            // The text before "://" holds the scheme and action name; the text after it is an
            // &-separated list of key=value pairs.
            final int index = url.indexOf("://");
            if (index < 0) {
                return false;
            }
            final String scheme = url.substring(0, index);
            final String query = url.substring(index + 3);
            final String[] schemeParts;
            // The action is the second colon-separated part of the scheme; with fewer than two
            // parts there is no action and the link is rejected.
            if ((schemeParts = StringUtil.split(scheme, ":")) == null || schemeParts.length <= 1) {
                return false;
            }
            if (schemeParts[1] == null) {
                return false;
            }
            final Hashtable queryParams = StringUtil.parseParams(query, '&', '=');
            // Read before dispatch so that every action reaching the end of the loop can be
            // followed by one of these links.
            actionHandler.onSuccessUrl = UrlDecoder.decode((String) queryParams.get("onsuccess"));
            actionHandler.onErrorUrl = UrlDecoder.decode((String) queryParams.get("onerror"));
            // Claiming a card needs the browser listener; without one the action fails and the
            // onerror link is taken.
            if (schemeParts[1].equalsIgnoreCase("ccp")) {
                final String cardUrl = UrlDecoder.decode((String)queryParams.get("url"));
                if (actionHandler.listener != null) {
                    handled = actionHandler.listener.claimCard(cardUrl);
                } else {
                    handled = false;
                }
            }
            else if (schemeParts[1].equalsIgnoreCase("ext")) {
                handled = openExternalUrl(queryParams);
            }
            else if (schemeParts[1].equalsIgnoreCase("sms")) {
                final String message = UrlDecoder.decode((String) queryParams.get("message"));
                String phoneNumber = UrlDecoder.decode((String) queryParams.get("number"));
                String failureMessage = UrlDecoder.decode((String) queryParams.get("errormessage"));
                handled = false;
                // A missing message or number fails the action without starting a send thread.
                if (message != null && phoneNumber != null) {
                    // The one-element array is shared with the send thread; it starts true and is
                    // read once showWaiting returns, so the result is whatever the thread has left
                    // there by then.
                    final boolean[] isProceeding = new boolean[]{true};
                    new LinkSmsSendThread(actionHandler, phoneNumber, message,isProceeding, failureMessage).start();
                    BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Sending SMS ...");
                    handled = isProceeding[0];
                }
            }
            else if (schemeParts[1].equalsIgnoreCase("act")) {
                final CardzApplication instance;
                // Switches the running application to the "plus" type; this fails only when there
                // is no application instance.
                if ((instance = (CardzApplication) MidletApp.getInstance()) != null) {
                    instance.setAppType("plus");
                    handled = true;
                } else {
                    handled = false;
                }
            }
            else {
                // Any action name matching none of the branches below stays unhandled and
                // continues to the onerror link.
                String purchaseBackUrl = null;
                final boolean[] isLoaded;
                // p3d returns at once and never follows onsuccess or onerror; on success it opens
                // the purchase screen with the caller's backUrl and the decoded purchaseurl
                // parameter.
                if (schemeParts[1].equalsIgnoreCase("p3d")) {
                    purchaseBackUrl = backUrl;
                    final Hashtable p3dParams = queryParams;
                    final ActionHandler p3dHandler = actionHandler;
                    final boolean[] isThreadCompleted = new boolean[]{false};
                    new CardFetchThread(p3dHandler, p3dParams, (boolean[])isThreadCompleted).start();
                    BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Loading Cardz...");
                    // The completion flag is read only after the waiting screen returns; if the
                    // fetch thread has not set it by then, the action counts as failed.
                    if (isThreadCompleted[0]) {
                        final String purchaseURL = UrlDecoder.decode((String)p3dParams.get("purchaseurl"));
                        final PurchaseScreen purchaseScreen = new PurchaseScreen(null, null, purchaseBackUrl, purchaseURL);
                        purchaseScreen.onActivated();
                        return true;
                    }
                    return false;
                }
                else {
                    if (schemeParts[1].equalsIgnoreCase("c3d") || schemeParts[1].equalsIgnoreCase("c2d")) {
                        // c3d and c2d share the validation thread and differ only in this flag.
                        final boolean is3d = schemeParts[1].equalsIgnoreCase("c3d");
                        isLoaded = new boolean[]{false};
                        new ValidationThread(actionHandler, isLoaded, is3d, queryParams).start();
                        BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Loading Cardz...");
                        if (isLoaded[0]) {
                            final CardzApplication app = (CardzApplication)MidletApp.getInstance();
                            // The card screen gets mode 3 when the application has no app info
                            // yet, and 1 otherwise.
                            final int n = (app.getAppInfo() == null) ? 3 : 1;
                            final CardScreen cardScreen = new CardScreen(null, null, n);
                            cardScreen.onActivated();
                            handled = true;
                        }
                        else {
                            handled = false;
                        }
                        if (handled) {
                            return true;
                        }
                        // A failed c3d or c2d load shows a retry notice and then falls through to
                        // the onerror link.
                        AlertDialog.show("Info", "Please try again..", "Ok", "");
                    }
                    else if (schemeParts[1].equalsIgnoreCase("c3n")) {
                        // c3n, like p3d, returns its result directly and ignores onsuccess and
                        // onerror; on success it opens the card screen in mode 4.
                        handled = false;
                        final boolean[] isDone = new boolean[]{false};
                        new UrlFetchThread(actionHandler, queryParams, isDone).start();
                        BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Loading Cardz...");
                        if (isDone[0]) {
                            final CardScreen newCardScreen = new CardScreen(null, null, 4);
                            newCardScreen.onActivated();
                            handled = true;
                        }
                        return handled;
                    }
                }
            }
            // Continue with the onsuccess or onerror callback URL, if one was given
            nextUrl = (handled ? actionHandler.onSuccessUrl : actionHandler.onErrorUrl);
            if (nextUrl != null) {
                actionHandler = new ActionHandler(actionHandler.listener);
                // Follow-up links run without a back URL, so a p3d reached this way gets a null
                // back URL.
                backUrl = null;
                url = nextUrl;
            }
            else {
                break;
            }
        }
        return handled;
    }
    
    private static boolean openExternalUrl(final Hashtable queryParams) {
        final String decodedUrl;
        if ((decodedUrl = UrlDecoder.decode((String)queryParams.get("url"))) != null) {
            String url = decodedUrl;
         openRequest:
             {
                 if (!url.startsWith("http")) {
                     url = "http://" + url;
                 }
                 try {
                     Log.log("browserUrl=" + url, 2);
                     MidletApp.getInstance().getMidlet().platformRequest(url);
                     return true;
                 }
                 catch (ConnectionNotFoundException ex) {
                     AlertDialog.show("Permission Denied", "Permission denied : Network connection is required to register. Please grant the required permissions.", "Ok", "");
                     ProgressCallback.logError(ex);
                     break openRequest;
                 }
                 catch (SecurityException ex2) {
                     AlertDialog.show("Permission Denied", "Permission denied : Network connection is required to register. Please grant the required permissions.", "Ok", "");
                     ProgressCallback.logError(ex2);
                     break openRequest;
                 }
                 catch (Exception ex3) {
                     AlertDialog.show("Server Error", "Streaming Error: Please try again.", "Ok", "");
                     ProgressCallback.logError(ex3);
                     return false;
                 }
             }
        }
        return false;
    }

    /**
     * Loads the card at the decoded url parameter with a CardLoader in "c2d" mode and returns its
     * result; no application instance or any exception gives false.
     */
    private static boolean checkC2d(final Hashtable queryParams) {
        try {
            if (MidletApp.getInstance() == null) {
                return false;
            }
            final String cardUrl = UrlDecoder.decode((String)queryParams.get("url"));
            final CardLoader cardLoader = new CardLoader(cardUrl, "c2d");
            return cardLoader.load();
        }
        catch (Exception ex) {
            ProgressCallback.logError(ex);
            return false;
        }
    }

    /**
     * Same as checkC2d, but with the loader in "c3d" mode.
     */
    private static boolean checkC3d(final Hashtable queryParams) {
        try {
            if (MidletApp.getInstance() == null) {
                return false;
            }
            final String cardUrl = UrlDecoder.decode((String)queryParams.get("url"));
            final CardLoader cardLoader = new CardLoader(cardUrl, "c3d");
            return cardLoader.load();
        }
        catch (Exception ex) {
            ProgressCallback.logError(ex);
            return false;
        }
    }
    
    /**
     * Package-visible wrappers that expose the private card checks to other classes in the
     * package.
     */
    static boolean checkC3dFor(final ActionHandler actionHandler, final Hashtable queryParams) {
        return checkC3d(queryParams);
    }
    
    static boolean checkC2dFor(final ActionHandler actionHandler, final Hashtable queryParams) {
        return checkC2d(queryParams);
    }

    /**
     * Leaves the listener null, so non-action links are not loaded and ccp claims fail.
     */
    public ActionHandler() {
    }

    /**
     * Builds the shared query in a fixed order: version, appid, appname, platform, then height and
     * width only when includeScreenInfo is true, with edition last. For a non-plus app without
     * screen info the result has the form "version=V&appid=A&appname=N&platform=P&edition=lite".
     * There is no leading "?" or "&", so each caller adds the separator.
     */
    private static String buildBaseQuery(final boolean includeScreenInfo) {
        final StringBuffer sb = new StringBuffer();
        sb.append("version=").append(MidletApp.getInstance().getAppVersion());
        sb.append("&appid=").append(MidletApp.getInstance().getAppId());
        sb.append("&appname=").append(MidletApp.getInstance().getAppName());
        sb.append("&platform=" + MidletApp.getInstance().getCodeString());
        if (includeScreenInfo) {
            sb.append("&height=").append(DeviceInfo.getInstance().getScreenHeight());
            sb.append("&width=").append(DeviceInfo.getInstance().getScreenWidth());
        }
        final CardzApplication instance;
        if ((instance = (CardzApplication)CardzApplication.getInstance()).isPlus()) {
            sb.append("&edition=plus");
        }
        else {
            sb.append("&edition=lite");
        }
        return sb.toString();
    }

    public static String getDefaultQuery() {
        return buildBaseQuery(false);
    }

    /**
     * The theme id is sent in hexadecimal, so 255 becomes uid=ff.
     */
    public static String getThemeDownloadUrl(final int themeId) {
        return "http://greetings.example/lc/v300/theme/download?uid=" + Integer.toHexString(themeId) + "&" + buildBaseQuery(true);
    }

    public static String getStoreUrl() {
        return "http://greetings.example/lc/v300/cardzstore?" + buildBaseQuery(true);
    }

    /**
     * Appends a query that starts with "?", so it must come right after the path. It adds appname,
     * version, edition and platform, the device's microedition.platform property as phinfo, and
     * the SourceID property as source, or "na" when that is absent. refid is added only when a
     * ReferrerID property exists.
     */
    private static void appendCommonParams(final StringBuffer sb, final boolean b) {
        final String platform = System.getProperty("microedition.platform");
        String sourceId;
        if ((sourceId = MidletApp.getInstance().getAppProperty("SourceID")) == null) {
            sourceId = "na";
        }
        final String referrerId = MidletApp.getInstance().getAppProperty("ReferrerID");
        final CardzApplication application = (CardzApplication)CardzApplication.getInstance();
        sb.append("?appname=").append(application.getAppName());
        sb.append("&version=").append(application.getAppVersion());
        if (application.isPlus()) {
            sb.append("&edition=plus");
        }
        else {
            sb.append("&edition=lite");
        }
        sb.append("&platform=" + MidletApp.getInstance().getCodeString());
        sb.append("&phinfo=").append(platform);
        sb.append("&source=").append(sourceId);
        if (referrerId != null) {
            sb.append("&refid=").append(referrerId);
        }
    }

    /**
     * A null app id gives null instead of a URL.
     */
    public static String getMigrateUrl(final String appId) {
        if (appId == null) {
            return null;
        }
        final StringBuffer sb = new StringBuffer("http://greetings.example/lc/v300/");
        sb.append("app/migrate");
        appendCommonParams(sb, true);
        sb.append("&appid=").append(appId);
        return sb.toString();
    }

    /**
     * The only app/ builder that sends no appid parameter.
     */
    public static String getCreateIdUrl() {
        final StringBuffer sb = new StringBuffer("http://greetings.example/lc/v300/");
        sb.append("app/createid");
        appendCommonParams(sb, true);
        return sb.toString();
    }

    public static String getUpdateUrl(final String appId) {
        final StringBuffer sb = new StringBuffer("http://greetings.example/lc/v300/");
        sb.append("app/update");
        appendCommonParams(sb, true);
        sb.append("&appid=").append(appId);
        return sb.toString();
    }

    public static String getUpgradeUrl(final String appId) {
        final StringBuffer sb = new StringBuffer("http://greetings.example/lc/v300/");
        sb.append("app/upgrade");
        appendCommonParams(sb, true);
        sb.append("&appid=").append(appId);
        return sb.toString();
    }

    /**
     * Sends the card id as rcid, followed by the base query with screen size.
     */
    public static String getLikeUrl(final String cardId) {
        final StringBuffer sb = new StringBuffer("http://greetings.example/lc/v300/");
        sb.append("/card/like?").append("rcid").append('=').append(cardId).append('&').append(buildBaseQuery(true));
        return sb.toString();
    }

    /**
     * Returns null until the application has an app id; getSendDefaultUrl has no such check and
     * leaves out the screen size.
     */
    public static String getSendUrl() {
        if (MidletApp.getInstance().getAppId() == null) {
            return null;
        }
        return "http://greetings.example/lc/v300//card/send?" + buildBaseQuery(true);
    }

    public static String getCardMetaUrl(final String cardId) {
        final StringBuffer sb = new StringBuffer("http://greetings.example/lc/v300/");
        sb.append("/card/meta?").append("id").append('=').append(cardId).append('&').append(buildBaseQuery(true));
        return sb.toString();
    }

    /**
     * Joins the ids with commas, so {"a","b"} gives ids=a,b; a null or empty array returns null.
     */
    public static String getArchiveUrl(final String[] ids) {
        final int count = (ids != null) ? ids.length : 0;
        if (count > 0) {
            final StringBuffer sb = new StringBuffer("http://greetings.example/lc/v300/");
            sb.append("/content/archive?").append("ids").append('=');
            for (int i = 0; i < count; ++i) {
                if (i != 0) {
                    sb.append(',');
                }
                sb.append(ids[i]);
            }
            sb.append('&').append(buildBaseQuery(true));
            return sb.toString();
        }
        return null;
    }

    public static String getSendDefaultUrl() {
        return "http://greetings.example/lc/v300/card/send?" + buildBaseQuery(false);
    }

    public static String getRegisterUrl() {
        return "http://greetings.example/lc/v300/auth/register?" + buildBaseQuery(true);
    }

    public static String getConvboxUrl() {
        return "http://greetings.example/lc/v300/convbox?" + buildBaseQuery(true);
    }

    public static String getMmsLogUrl() {
        return "http://greetings.example/lc/v300/mms/log?" + buildBaseQuery(false);
    }

    public static String getChannelUrl() {
        return "http://greetings.example/lc/v300/cardzchannel?" + buildBaseQuery(true);
    }

    public static String getPurchaseUrl() {
        final String s;
        if (((CardzApplication)MidletApp.getInstance()).isPlus()) {
            s = "&edition=plus";
        }
        else {
            s = "&edition=lite";
        }
        return "http://greetings.example/lc/v300/purchase/main?" + buildBaseQuery(false) + s;
    }

    public static String getNotificationsUrl() {
        return "http://greetings.example/lc/v300/app/notifications?" + buildBaseQuery(false);
    }

    public static String getHelpUrl() {
        return "http://greetings.example/lc/v300/help?" + buildBaseQuery(false);
    }
}
