/*
 * Drives start-up of the MIDlet application, then serves as the shared singleton that screens
 * reach through MidletApp.getInstance(). The constructor shows splash screens, opens the
 * AnalyticsTracker used as a key-value settings store, and derives screenIndex from the stored
 * ids, the plus serial check and the stored version. It then records the current name and version
 * and hands off to a GraphicsInitTask thread. That thread runs initGraphics, whose finally block
 * calls launchStartScreen; there a nonzero screenIndex starts a StartupThread that fetches an app
 * id through connectToServer while a waiting indicator shows. The other members hold theme,
 * greeting, session and mode state for the screens and build screens by name.
 */
package com.zenrelia.mobile.main;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import unnamed.ActionHandler;
import unnamed.AlertDialog;
import unnamed.AnalyticsTracker;
import unnamed.AppIdFetcher;
import unnamed.BaseLayout;
import unnamed.BaseScreen;
import unnamed.BorderLayout;
import unnamed.BrowserScreen;
import unnamed.CameraScreen;
import unnamed.CardScreen;
import unnamed.ColorFactory;
import unnamed.DeviceInfo;
import unnamed.Form;
import unnamed.GraphicsContext;
import unnamed.Image2;
import unnamed.Label;
import unnamed.LaunchScreen;
import unnamed.Log;
import unnamed.MessageSender;
import unnamed.MidletApp;
import unnamed.ModelBrowserScreen;
import unnamed.ProgressCallback;
import unnamed.RecommendScreen;
import unnamed.RegistrationForm;
import unnamed.RequestTicket;
import unnamed.UiResources;
import unnamed.ResourceRegistry;
import unnamed.ResponseHolder;
import unnamed.SceneController;
import unnamed.ShareScreen;
import unnamed.SplashScreen;
import unnamed.Style;
import unnamed.Version;

public final class CardzApplication extends MidletApp implements MessageListener {
    private static final String LABEL_ERROR_SERVER = "Server Error";
    private static final String ERROR_TEMP_UNAVAILABLE_SERVER = "Server Error : The server is temporarily unavailable. Please try again after sometime or continue to use the application in the demo mode.";
    /**
     * Set to 0 by the constructor; other code reads and changes it only through getMode and
     * setMode.
     */
    private int mode;
    private SceneController session;
    /**
     * Written only by setAppId; getAppId reads the settings store instead of this field.
     */
    private String appId;
    private CardScreen greeting;
    /**
     * Filled by applyTheme or setCurrentTheme; clearCurrentTheme nulls it, but clearThemes leaves
     * it as it is.
     */
    private RequestTicket currentTheme;
    private RequestTicket savedTheme;
    private Image2 backgroundImage;
    /**
     * Key-value store for the persisted entries appId, userid, UserID, AppType, plus and the
     * name_Version entry. It must exist before isPlus, getAppId, getUserId or the setters run,
     * since they dereference it.
     */
    private AnalyticsTracker settings;
    private AppInfo appInfo;

    private CardzApplication(final MIDlet parent) {
        super(parent);
        // Registers the singleton first, so code reached from this constructor through
        // MidletApp.getInstance() gets this object; launch assigns it again after construction.
        MidletApp.instance = this;
        this.mode = 0;
        try {
            DeviceInfo.getInstance().setErrorListener(new ErrorListener(this));
            Log.setLevel(5);
            Log.log("showSplash");
            // Returns true only for the Samsung store build; the result is not used here.
            this.showSamsungSplash();
            final Image2 splashImage = UiResources.loadImage("/uires/splash.jpg");
            final SplashScreen loadedSplash = new SplashScreen(splashImage);
            loadedSplash.show();
            final int major = new Version(this.getAppVersion()).getMajor();
            this.settings = AnalyticsTracker.create(this.getAppName(), Integer.toString(major));
            // Settings must already be open here, because isPlus reads them. A valid
            // Application-Key and Application-Serial pair upgrades a non-plus install: screenIndex
            // becomes 8 and AppType is stored as plus.
            final boolean plus = this.isPlus();
            if (!plus && this.checkSerial()) {
                this.screenIndex = 8;
                this.setAppType("plus");
            }
            // With no appId, a stored UserID sets screenIndex 2 and no id at all sets 1; either
            // assignment replaces the 8 from the serial check. A UserID also makes storedId
            // non-null, so the version test below still runs.
            String storedId = this.getAppId();
            if (storedId == null) {
                storedId = this.getLegacyUserId();
                if (storedId != null) {
                    this.screenIndex = 2;
                } else {
                    this.screenIndex = 1;
                }
            }
            if (storedId != null) {
                final Version currentVer = new Version(this.getAppVersion());
                Version prevVersion = null;
                // The stored value has the form name_version, written by an earlier run of this
                // constructor. The part after the first '_' is the old version, so 'App_1.2' gives
                // '1.2'; a missing '_' or one at index 0 leaves prevVersion null.
                final String storedVersion = this.settings.get(this.versionKey());
                if (storedVersion != null) {
                    final int sep = storedVersion.indexOf('_');
                    String prev = null;
                    if (sep > 0) {
                        prev = storedVersion.substring(sep + 1);
                    }
                    if (prev != null) {
                        prevVersion = new Version(prev);
                    }
                }
                if (prevVersion == null) {
                    Log.log("CardzCreatorApplication::initApplication prevVersion is nullinspite of prevAppid being present", 4);
                } else {
                    // A changed major version sets screenIndex 2, and a same-major but
                    // incompatible version sets 4. A compatible version keeps whatever screenIndex
                    // was set above.
                    if (currentVer.getMajor() != prevVersion.getMajor()) {
                        this.screenIndex = 2;
                    } else if (!currentVer.isCompatibleWith(prevVersion)) {
                        this.screenIndex = 4;
                    }
                }
            }
            // Records the current name_version for the next start. If either part is null, an
            // empty string is stored; the parse above finds no '_' in it and treats it as having
            // no previous version.
            final String key = this.versionKey();
            final String n = this.getAppName();
            final String v = this.getAppVersion();
            String value;
            if (n != null && v != null) {
                value = new StringBuffer(n).append('_').append(v).toString();
            } else {
                value = "";
            }
            this.settings.put(key, value);
            // The rest of start-up leaves this thread: GraphicsInitTask calls initGraphics with
            // the splash screen as its progress display.
            new Thread(new GraphicsInitTask(this, loadedSplash)).start();
        } catch (Exception e) {
            ProgressCallback.logError(e);
        }
    }

    /**
     * A null parent throws NullPointerException before any construction happens.
     */
    public static void launch(final MIDlet parent) {
        if (parent != null) {
            MidletApp.instance = new CardzApplication(parent);
            return;
        }
        throw new NullPointerException("Null passed to Application initialization");
    }

    /**
     * Key for the name_version entry; app name 'App' gives 'App_Version'.
     */
    private String versionKey() {
        return new StringBuffer().append(this.getAppName()).append("_Version").toString();
    }

    /**
     * Null is ignored, so an existing AppType is never erased through this method.
     */
    public final void setAppType(final String appType) {
        if (appType != null) {
            this.settings.put("AppType", appType);
        }
    }

    /**
     * Returns true only when both properties exist and the serial equals the hash of the key.
     * Because + binds tighter than ^, each step is (k2 * 33) ^ c, and int overflow wraps on long
     * keys. For key 'A': 5381 * 33 = 177573, and 177573 ^ 65 = 177636, so serial '177636' passes.
     * The decimal parse runs first, so the hex comparison is reached only when the serial also
     * parses as a decimal int. Any parse exception is logged and yields false.
     */
    private boolean checkSerial() {
        final String key = this.getAppProperty("Application-Key");
        final String serial = this.getAppProperty("Application-Serial");
        if (key != null && serial != null) {
            // djb2-style hash of the key, compared with the serial as decimal or hex
            final int stringHash = 5381;
            final char[] array;
            final int length = (array = key.toCharArray()).length;
            int k2 = stringHash;
            for (int j = 0; j < length; ++j) {
                k2 = (k2 << 5) + k2 ^ array[j];
            }
            int sernum = 0;
            try {
                sernum = Integer.parseInt(serial);
                if (k2 != sernum && Integer.parseInt(serial, 16) != k2) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                ProgressCallback.logError(e);
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the value under UserID, or null; the constructor treats a non-null value as
     * screenIndex 2.
     */
    public final String getLegacyUserId() {
        final String userId = this.settings.get("UserID");
        if (userId != null) {
            return userId;
        }
        return null;
    }

    /**
     * Gives the normal and the focused style of a component the same padding and font. setPadding
     * receives index 0 for top, 2 for bottom, 1 for left and 3 for right, as the parameter names
     * line up.
     */
    private static void applyStyle(final String component, final int top, final int bottom, final int left, final int right, final ColorFactory colorFactory) {
        final Style style = ResourceRegistry.getInstance().getStyle(component);
        style.setPadding(0, top);
        style.setPadding(2, bottom);
        style.setPadding(1, left);
        style.setPadding(3, right);
        style.setFont(colorFactory);
        ResourceRegistry.getInstance().setStyle(component, style);
        final Style fstyle = ResourceRegistry.getInstance().getFocusStyle(component);
        fstyle.setPadding(0, top);
        fstyle.setPadding(2, bottom);
        fstyle.setPadding(1, left);
        fstyle.setPadding(3, right);
        fstyle.setFont(colorFactory);
        ResourceRegistry.getInstance().setFocusStyle(component, fstyle);
    }

    /**
     * Runs on the GraphicsInitTask thread, and the progress values are fixed steps rather than
     * measured work. The finally block ends progress and calls launchStartScreen even when styling
     * throws, so start-up continues after a logged error.
     */
    public final void initGraphics(final GraphicsContext progress) {
        try {
            progress.begin();
            progress.setProgress(20);
            progress.setProgress(30);
            Log.setLevel(5);
            progress.setProgress(50);
            progress.setProgress(80);
            // The inherited resources field is set here, before launchStartScreen shows any
            // screen; getResources returns it.
            this.resources = new DefaultResources();
            // Only touch or full-keyboard devices get the system font and the extra padding on
            // these components.
            if (DeviceInfo.getInstance().isTouchDevice() || DeviceInfo.getInstance().hasFullKeyboard()) {
                final ColorFactory colorFactory = ColorFactory.createSystemFont(0, 0, 0);
                ResourceRegistry.getInstance().getFocusStyle(null).setFont(colorFactory);
                ResourceRegistry.getInstance().getStyle(null).setFont(colorFactory);
                final ColorFactory cf = ColorFactory.createSystemFont(0, 0, 0);
                applyStyle("SoftButton", 4, 4, 0, 0, cf);
                applyStyle("Button", 4, 4, 4, 4, cf);
                applyStyle("ListRenderer", 8, 8, 0, 8, cf);
                applyStyle("DialogBody", 4, 4, 0, 0, cf);
                applyStyle("DialogTitle", 4, 4, 0, 0, cf);
            }
            final Image2 image;
            // When the strip image loads, it becomes the Title background. The second margin value
            // is the image height minus one label line, clamped at 0: a 40-pixel strip with an
            // 18-pixel label gives 22, and a 10-pixel strip gives 0.
            if ((image = UiResources.loadImage("/uires/blank.strip.png")) != null) {
                final Style style = ResourceRegistry.getInstance().getStyle("Title");
                final Label label = new Label("Text");
                final int labelHeight = label.getHeight();
                style.setBackgroundImage(image);
                style.setBackgroundType((byte)5);
                style.setBackgroundAlignment((byte)(-95));
                style.setColor(16777215);
                int height = image.getHeight() - labelHeight;
                if (height < 0) {
                    height = 0;
                }
                style.setMargin(0, height, 0, 0);
                ResourceRegistry.getInstance().setStyle("Title", style);
            }
            final Style focusStyle = ResourceRegistry.getInstance().getFocusStyle("ListRendererFocus");
            focusStyle.setBorder(BaseLayout.createRoundBorder(10, 10, false));
            ResourceRegistry.getInstance().setFocusStyle("ListRendererFocus", focusStyle);
        } catch (Exception e) {
            ProgressCallback.logError(e);
        } finally {
            progress.end();
            this.launchStartScreen();
        }
    }

    public final MessageSender getResources() {
        return this.resources;
    }

    /**
     * Receives the next message and reads its text, which is then discarded; only IOException is
     * caught, and it is logged at level 4.
     */
    public final void notifyIncomingMessage(final MessageConnection conn) {
        try {
            ((TextMessage)conn.receive()).getPayloadText();
        } catch (IOException e) {
            Log.log(e.toString(), 4);
        }
    }

    /**
     * Only when the App-Store property equals SamsungAppStore, ignoring case, this shows a
     * full-screen image form with no border, margin or padding and a 3000 ms timeout. It returns
     * true for that store even if loading or showing the image failed.
     */
    private boolean showSamsungSplash() {
        final String store = this.getAppProperty("App-Store");
        if (store != null && store.equalsIgnoreCase("SamsungAppStore")) {
            try {
                final Image2 image = Image2.fromResource("/uires/SFC-SplashScreen_240_320.jpg");
                final Label label = new Label(image);
                label.setAlignment(4);
                label.getStyle().setBorder(null);
                label.getStyle().setMargin(0, 0, 0, 0);
                label.getStyle().setPadding(0, 0, 0, 0);
                final Form sf = new Form();
                sf.setLayout(new BorderLayout());
                sf.addComponent("Center", label);
                sf.getStyle().setBorder(null);
                sf.getStyle().setMargin(0, 0, 0, 0);
                sf.getStyle().setPadding(0, 0, 0, 0);
                sf.setTimeout(3000L);
                sf.show(0, 0, 0, 0, false);
            } catch (Exception e) {
                ProgressCallback.logError(e);
            }
            return true;
        }
        return false;
    }
    
    /**
     * A nonzero screenIndex starts a StartupThread to fetch an app id and shows the waiting
     * indicator that the thread later hides. A user with no userid but a stored appId then gets
     * the registration form; anyone else gets the launch screen. Errors are logged and passed to
     * handleError.
     */
    private void launchStartScreen() {
        try {
            if (this.screenIndex != 0) {
                new StartupThread(this).start();
                BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Connecting to Server...");
            }
            if (MidletApp.getInstance().getUserId() == null && MidletApp.getInstance().getAppId() != null) {
                final RegistrationForm rsform = new RegistrationForm(null, null);
                rsform.show();                
            } else {
                final CardzApplication app = (CardzApplication)MidletApp.getInstance();
                final BaseScreen launcher = app.createScreen("Launch Screen");
                if (launcher != null) {
                    launcher.show();
                }
            }
        } catch (Exception e) {
            ProgressCallback.logError(e);
            this.handleError(e);
        }
    }

    /**
     * Unknown names and null return null. Registration, Select Theme and Inbox must match case
     * exactly; the later names match ignoring case. Launch Screen sits outside the else-if chain,
     * but no later branch matches it, so the LaunchScreen is returned.
     */
    public final BaseScreen createScreen(final String screenName) {
        if (screenName == null) {
            return null;
        }
        BaseScreen scr = null;
        if (screenName.equals("Launch Screen")) {
            scr = new LaunchScreen(null, null);
        }
        if (screenName.equals("Registration")) {
            scr = new RegistrationForm(null, null);
        } else if (screenName.equals("Select Theme")) {
            scr = new ModelBrowserScreen(screenName, null, null);
        } else if (screenName.equals("Inbox")) {
            scr = new BrowserScreen(screenName, null, "Launch Screen", ActionHandler.getConvboxUrl());
        } else if (screenName.equalsIgnoreCase("Browse Themes")) {
            scr = new BrowserScreen(screenName, null, "Select Theme", ActionHandler.getStoreUrl());
        } else if (screenName.equalsIgnoreCase("Send")) {
            scr = new ShareScreen(screenName, screenName);
        } else if (screenName.equalsIgnoreCase("Greeting")) {
            scr = new CardScreen(null, null, 0);
        } else if (screenName.equalsIgnoreCase("Recommend")) {
            scr = new RecommendScreen(screenName, null, null);
        } else if (screenName.equalsIgnoreCase("Update Screen")) {
            scr = new BrowserScreen(screenName, null, "Launch Screen", ActionHandler.getChannelUrl());
        } else if (screenName.equalsIgnoreCase("Camera Screen")) {
            scr = new CameraScreen(screenName, null, null);
        }
        return scr;
    }

    public final RequestTicket getCurrentTheme() {
        return this.currentTheme;
    }

    public final void setCurrentTheme(final RequestTicket currentTheme) {
        this.currentTheme = currentTheme;
    }

    public final AppInfo getAppInfo() {
        return this.appInfo;
    }

    public final void setAppInfo(final AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public final String getCodeString() {
        return "1123";
    }

    /**
     * Reads the settings store on each call, so an id stored by setAppId from StartupThread is
     * seen here.
     */
    public final String getAppId() {
        return this.settings.get("appId");
    }

    public final String getUserId() {
        return this.settings.get("userid");
    }

    /**
     * Always overwrites the value; a value already in the field only produces a level-4 log. The
     * field and the settings entry receive the same value.
     */
    public final void setAppId(final String appId) {
        if (this.appId != null) {
            Log.log("User id alredy set", 4);
        }
        this.settings.put("appId", this.appId = appId);
    }

    public final void setUserId(final String userId) {
        this.settings.put("userid", userId);
    }

    public final void setGreeting(final CardScreen cardScreen) {
        this.greeting = cardScreen;
    }

    public final CardScreen getGreeting() {
        return this.greeting;
    }

    public final void setMode(final int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setSession(final SceneController sessionController) {
        this.session = sessionController;
    }

    public final SceneController getSession() {
        return this.session;
    }

    public final void clearCurrentTheme() {
        this.currentTheme = null;
    }

    /**
     * AppType takes precedence, and the plus key is read only when AppType is absent. Returns true
     * only for the exact string 'plus'.
     */
    public final boolean isPlus() {
        String value = this.settings.get("AppType");
        if (value == null) {
            value = this.settings.get("plus");
        }
        if (value != null && value.equals("plus")) {
            return true;
        }
        return false;
    }

    /**
     * Shows nothing unless the app is the plus type. For plus, a SecurityException gets the
     * permission dialog, while null, IOException or any other exception gets the network-error
     * dialog. When AlertDialog.show returns false, the app quits.
     */
    private void handleError(final Exception e) {

    	final CardzApplication app = (CardzApplication)MidletApp.getInstance();
    	if (app == null || !app.isPlus()) {
    		return;
    	}
        if (e != null) {
            ProgressCallback.logError(e);
            if (!(e instanceof IOException)) {
                if (e instanceof SecurityException) {
                    if (!AlertDialog.show("Web permission denied", "Permission denied : Network connection is required to use this application. You can continue to use the application in the demo mode or restart the application with network permissions.", "Continue", "Exit")) {
                        MidletApp.getInstance().quit();
                    }
                    return;
                }
                showNetworkError();
                return;
            }
        }
        showNetworkError();
    }

    private static void showNetworkError() {
        if (!AlertDialog.show("Unable to connect to server", "Network Error : Unable to establish  network connection. Please check your network settings. You can continue to use the application in the demo mode.", "Continue", "Exit")) {
            MidletApp.getInstance().quit();
        }
    }

    public final void setSavedTheme(final RequestTicket theme) {
        this.savedTheme = theme;
    }

    public final RequestTicket getSavedTheme() {
        return this.savedTheme;
    }

    public final void setBackgroundImage(final Image2 image) {
        this.backgroundImage = image;
    }

    public final Image2 getBackgroundImage() {
        return this.backgroundImage;
    }

    /**
     * Leaves currentTheme untouched; clearCurrentTheme clears that one.
     */
    public final void clearThemes() {
        this.backgroundImage = null;
        this.savedTheme = null;
    }

    /**
     * Runs on StartupThread. A fetched id is stored through setAppId; a null id shows the
     * server-unavailable dialog, and a false result from that dialog quits. Exceptions go to
     * handleError, which shows dialogs only for plus apps.
     */
    static void connectToServer(final CardzApplication app) {
        try {
            final String appId = AppIdFetcher.fetch();
            if (appId != null) {
                MidletApp.getInstance().setAppId(appId);
                return;
            }
            if (!AlertDialog.show(LABEL_ERROR_SERVER, ERROR_TEMP_UNAVAILABLE_SERVER, "Continue", "Exit")) {
                MidletApp.getInstance().quit();
            }
        } catch (Exception e) {
            ProgressCallback.logError(e);
            app.handleError(e);
        }
    }

    /**
     * Copies the id, model, background and audio ids into a new RequestTicket that replaces
     * currentTheme; a null theme leaves currentTheme unchanged.
     */
    public final void applyTheme(final ResponseHolder theme) {
        if (theme != null) {
            (this.currentTheme = new RequestTicket(theme.getId())).setModelId(theme.getModelId());
            this.currentTheme.setBackgroundId(theme.getBackgroundId());
            this.currentTheme.setAudioId(theme.getAudioId());
        }
    }
}
