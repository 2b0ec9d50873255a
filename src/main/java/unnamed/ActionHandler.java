package unnamed;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;

import com.zenrelia.mobile.main.CardzApplication;

public class ActionHandler {
    private BrowserScreen listener;
    private String onSuccessUrl;
    private String onErrorUrl;

    public ActionHandler(final BrowserScreen listener) {
        this.listener = listener;
    }

    public final boolean handleUrl(String url, String s) {
        ActionHandler actionHandler = this;
        String s2;
        boolean handled;
        while (true) {
            handled = false;
            if (!url.startsWith("ccx")) {
                if (actionHandler.listener != null) {
                    actionHandler.listener.loadUrl(url, false);
                }
                return false;
            }
            final int index = url.indexOf("://");
            if (index < 0) {
                return false;
            }
            final String substring = url.substring(0, index);
            final String substring2 = url.substring(index + 3);
            final String[] tokenize;
            if ((tokenize = StringUtil.split(substring, ":")) == null || tokenize.length <= 1) {
                return false;
            }
            if (tokenize[1] == null) {
                return false;
            }
            final Hashtable queryParams = StringUtil.parseParams(substring2, '&', '=');
            actionHandler.onSuccessUrl = UrlDecoder.decode((String) queryParams.get("onsuccess"));
            actionHandler.onErrorUrl = UrlDecoder.decode((String) queryParams.get("onerror"));
            if (tokenize[1].equalsIgnoreCase("ccp")) {
                final ActionHandler currentHandler = actionHandler;
                final String cardUrl = UrlDecoder.decode((String)queryParams.get("url"));
                if (currentHandler.listener != null) {
                    final BrowserScreen listener = currentHandler.listener;
                    final String claimUrl = cardUrl;
                    handled = listener.claimCard(claimUrl);
                } else {
                    handled = false;
                }
            }
            else if (tokenize[1].equalsIgnoreCase("ext")) {
                final Hashtable extParams;
                final Hashtable newValsHashtable = extParams = queryParams;
                handled = openExternalUrl(newValsHashtable);
            }
            else if (tokenize[1].equalsIgnoreCase("sms")) {
                final String senderService = UrlDecoder.decode((String) queryParams.get("message"));
                String phoneNumber = UrlDecoder.decode((String) queryParams.get("number"));
                String failureMessage = UrlDecoder.decode((String) queryParams.get("errormessage"));
                handled = false;
                if (senderService != null && phoneNumber != null) {
                    final boolean[] isProceeding = new boolean[]{true};
                    new SmsSendThread2(actionHandler, phoneNumber, senderService,isProceeding, failureMessage).start();
                    BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Sending SMS ...");
                    handled = isProceeding[0];
                }
            }
            else if (tokenize[1].equalsIgnoreCase("act")) {
                final CardzApplication instance;
                if ((instance = (CardzApplication) MidletApp.getInstance()) != null) {
                    instance.setAppType("plus");
                    handled = true;
                } else {
                    handled = false;
                }
            }
            else {
                String s3 = null;
                final boolean[] threadObj;
                if (tokenize[1].equalsIgnoreCase("p3d")) {
                    s3 = s;
                    final Hashtable p3dParams = queryParams;
                    final ActionHandler p3dHandler = actionHandler;
                    final boolean[] isThreadCompleted = new boolean[]{false};
                    new CardFetchThread(p3dHandler, p3dParams, (boolean[])isThreadCompleted).start();
                    BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Loading Cardz...");
                    if (isThreadCompleted[0]) {
                        final String purchaseURL = UrlDecoder.decode((String)p3dParams.get("purchaseurl"));
                        final PurchaseScreen purchaseScreen = new PurchaseScreen(null, null, s3, purchaseURL);
                        purchaseScreen.onActivated();
                        return true;
                    }
                    return false;
                }
                else {
                    if (tokenize[1].equalsIgnoreCase("c3d") || tokenize[1].equalsIgnoreCase("c2d")) {
                        final boolean equalsIgnoreCase = tokenize[1].equalsIgnoreCase("c3d");
                        s3 = s;
                        final boolean b = equalsIgnoreCase;
                        final Hashtable cardParams = queryParams;
                        final ActionHandler cardHandler = actionHandler;
                        threadObj = new boolean[]{false};
                        new ValidationThread(cardHandler, (boolean[])threadObj, b, cardParams).start();
                        BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Loading Cardz...");
                        if (threadObj[0]) {
                            final CardzApplication app = (CardzApplication)MidletApp.getInstance();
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
                        AlertDialog.show("Info", "Please try again..", "Ok", "");
                    }
                    else if (tokenize[1].equalsIgnoreCase("c3n")) {
                        final Hashtable c3nParams = queryParams;
                        final ActionHandler c3nHandler = actionHandler;
                        final String s4 = s;
                        handled = false;
                        s3 = s4;
                        final ActionHandler threadOwner = c3nHandler;
                        final Hashtable threadParams = c3nParams;
                        final boolean[] isDone = new boolean[]{false};
                        new UrlFetchThread(threadOwner, threadParams, isDone).start();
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
            s2 = (handled ? actionHandler.onSuccessUrl : actionHandler.onErrorUrl);
            if (s2 != null) {
                actionHandler = new ActionHandler(actionHandler.listener);
                s = null;
                url = s2;
            }
            else {
                break;
            }
        }
        return handled;
    }
    
    private static boolean openExternalUrl(final Hashtable hashtable) {
        final String decode;
        if ((decode = UrlDecoder.decode((String)hashtable.get("url"))) != null) {
            String s = decode;
         openRequest:
             {
                 if (!s.startsWith("http")) {
                     s = "http://" + s;
                 }
                 try {
                     Log.log("browserUrl=" + s, 2);
                     MidletApp.getInstance().getMidlet().platformRequest(s);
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

    private static boolean checkC2d(final Hashtable queryParams) {
        try {
            final CardzApplication instance;
            if ((instance = (CardzApplication)MidletApp.getInstance()) == null) {
                return false;
            }
            final String decode = UrlDecoder.decode((String)queryParams.get("url"));
            final CardLoader cardLoader = new CardLoader(decode, "c2d");
            return cardLoader.load();
        }
        catch (Exception ex) {
            ProgressCallback.logError(ex);
            return false;
        }
    }

    private static boolean checkC3d(final Hashtable queryParams) {
        try {
            final CardzApplication instance;
            if ((instance = (CardzApplication)MidletApp.getInstance()) == null) {
                return false;
            }
            final String decode = UrlDecoder.decode((String)queryParams.get("url"));
            final CardLoader cardLoader = new CardLoader(decode, "c3d");
            return cardLoader.load();
        }
        catch (Exception ex) {
            ProgressCallback.logError(ex);
            return false;
        }
    }
    
    static boolean checkC3dFor(final ActionHandler actionHandler, final Hashtable hashtable) {
        return checkC3d(hashtable);
    }
    
    static boolean checkC2dFor(final ActionHandler actionHandler, final Hashtable hashtable) {
        return checkC2d(hashtable);
    }

    public ActionHandler() {
    }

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

    public static String getThemeDownloadUrl(final int n) {
        return "http://greetings.example/lc/v300/theme/download?uid=" + Integer.toHexString(n) + "&" + buildBaseQuery(true);
    }

    public static String getStoreUrl() {
        return "http://greetings.example/lc/v300/cardzstore?" + buildBaseQuery(true);
    }

    private static void appendCommonParams(final StringBuffer sb, final boolean b) {
        final String property = System.getProperty("microedition.platform");
        String appProperty;
        if ((appProperty = MidletApp.getInstance().getAppProperty("SourceID")) == null) {
            appProperty = "na";
        }
        final String appProperty2 = MidletApp.getInstance().getAppProperty("ReferrerID");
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
        sb.append("&phinfo=").append(property);
        sb.append("&source=").append(appProperty);
        if (appProperty2 != null) {
            sb.append("&refid=").append(appProperty2);
        }
    }

    public static String getMigrateUrl(final String s) {
        if (s == null) {
            return null;
        }
        final StringBuffer sb = new StringBuffer("http://greetings.example/lc/v300/");
        sb.append("app/migrate");
        appendCommonParams(sb, true);
        sb.append("&appid=").append(s);
        return sb.toString();
    }

    public static String getCreateIdUrl() {
        final StringBuffer sb = new StringBuffer("http://greetings.example/lc/v300/");
        sb.append("app/createid");
        appendCommonParams(sb, true);
        return sb.toString();
    }

    public static String getUpdateUrl(final String s) {
        final StringBuffer sb = new StringBuffer("http://greetings.example/lc/v300/");
        sb.append("app/update");
        appendCommonParams(sb, true);
        sb.append("&appid=").append(s);
        return sb.toString();
    }

    public static String getUpgradeUrl(final String s) {
        final StringBuffer sb = new StringBuffer("http://greetings.example/lc/v300/");
        sb.append("app/upgrade");
        appendCommonParams(sb, true);
        sb.append("&appid=").append(s);
        return sb.toString();
    }

    public static String getLikeUrl(final String s) {
        final StringBuffer sb = new StringBuffer("http://greetings.example/lc/v300/");
        sb.append("/card/like?").append("rcid").append('=').append(s).append('&').append(buildBaseQuery(true));
        return sb.toString();
    }

    public static String getSendUrl() {
        if (MidletApp.getInstance().getAppId() == null) {
            return null;
        }
        return "http://greetings.example/lc/v300//card/send?" + buildBaseQuery(true);
    }

    public static String getCardMetaUrl(final String s) {
        final StringBuffer sb = new StringBuffer("http://greetings.example/lc/v300/");
        sb.append("/card/meta?").append("id").append('=').append(s).append('&').append(buildBaseQuery(true));
        return sb.toString();
    }

    public static String getArchiveUrl(final String[] array) {
        final int n = (array != null) ? array.length : 0;
        if (n > 0) {
            final StringBuffer sb = new StringBuffer("http://greetings.example/lc/v300/");
            sb.append("/content/archive?").append("ids").append('=');
            for (int i = 0; i < n; ++i) {
                if (i != 0) {
                    sb.append(',');
                }
                sb.append(array[i]);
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
