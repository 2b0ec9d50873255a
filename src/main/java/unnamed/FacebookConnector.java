/*
 * Container that loads the user's Facebook friends into a filterable list, lets the user mark one,
 * and opens browser-based authorization when the application is not yet authorized. The connected
 * flag, taken from CacheStore at construction, decides the path. When it is false, onStart
 * registers this as command listener and onConnectPressed offers authorization; when it is true,
 * list selections mark contacts. The static initialize method builds the client, model and list,
 * and results arriving through onResults are queued for the UI thread with callSerially. Outcomes
 * reach actionListener as commands with value 1 for going back and 0 for posting.
 */
package unnamed;

import java.util.Vector;

public final class FacebookConnector extends Container implements ActionListener,ResultCallback,EventSink,EventSource
{    
    /**
     * Titles and messages for the alerts that authorizeApp shows when launching the browser fails
     * or is refused.
     */
    private String errorTitle = "Browser Error";
    private String errorMessage = "Unable to launch the default browser with Facebook page. Please try again after restarting the application.";    
    private String permissionTitle = "Permission Denied";    
    private String permissionMessage = "Permission denied to launch the default browser with Facebook authorization page. Please grant permissions to launch the default browser.";    
    private String authBaseUrl;
    String facebookUrl, appId;    
    boolean connected = false;
    
    private CacheStore facebookClient;
    ListView contactList;
    private ContactModel contactModel;
    ResultCallback resultListener;
    
    /**
     * With soft keys, this Post command is added to the form once friends load. Without soft keys,
     * the empty skipCommand becomes the default command instead.
     */
    private  Command2 postCommand = new Command2("Post", 0);
    private  Command2 skipCommand = new Command2("", -1);
        
    /**
     * Receives the outcome commands built in this class. Every use is guarded by a null check, so
     * when no listener is set those commands are dropped.
     */
    private ActionListener actionListener;

    /**
     * Stores the settings first, because refreshFriends, called at the end, starts a loader thread
     * that is given this object.
     */
    public FacebookConnector(String appId, String name, String authBaseUrl, String facebookUrl, ResultCallback resultListener) throws java.io.IOException
    {
        super();
        
        this.appId = appId;
        this.authBaseUrl = authBaseUrl;
        this.facebookUrl = facebookUrl;
        this.resultListener = resultListener;
        
        setLayout(new BorderLayout());
        System.out.println("facebookBaseUrl" + facebookUrl);

        // The connected flag is read here; ContactLoaderThread reads it again on each
        // refreshFriends.
        connected = CacheStore.isAuthorized(appId, facebookUrl);
        refreshFriends();
    }

    /**
     * Registers this as the form's command listener only while not connected. When no form is
     * attached yet, nothing happens.
     */
    public final void onStart()
    {        
        FormBase form = getForm();
        
        if (form != null && (!connected))
        {
            form.setCommandListener(this);
        }
    }
    
    /**
     * Does nothing once connected. Otherwise it explains the one-time authorization. Connect runs
     * authorizeApp and sends any exception to onError with code -1; Back reports value 1 to
     * actionListener.
     */
    public final void onConnectPressed()
    {
        if ((!connected))
        {
            if(AlertDialog.show("Info", "Please press Connect to authorize this application to "
            + "post greetings on your friends' wall in Facebook."
            + "This is required only once and would open Facebook authorization page in phone's default "
            + " browser." , "Connect", "Back"))
            {
                try
                {
                    authorizeApp();
                }
                catch (Exception e)
                {
                    onError(-1, e);
                }
            }
            else
            {
                if (actionListener != null)
                {
                    actionListener.onAction(new ActionEvent(new Command2("", 1)));
                }
            }
        }
    }

    /**
     * Builds the authorization URL from authBaseUrl and the query pairs appid, appname, action 2,
     * version and platform, for example B?appid=A&appname=N&action=2&version=V&platform=P, and
     * asks the platform to open it. A refused or failed launch shows an alert but does not end the
     * method: the user is still asked to continue and fetch friends.
     */
    private void authorizeApp()
    {
        try
        {
            String appName = MidletApp.getInstance().getAppName();
            String appVersion = MidletApp.getInstance().getAppVersion();
            String platform = MidletApp.getInstance().getCodeString();

            
            StringBuffer strBuf = new StringBuffer();
            strBuf.append(authBaseUrl).append("?").append("appid").append("=").append(appId);
            strBuf.append("&").append("appname").append("=").append(appName);
            strBuf.append("&").append("action").append("=").append(2);
            strBuf.append("&").append("version").append("=").append(appVersion);
            strBuf.append("&").append("platform").append("=").append(platform);
            
            Log.log(strBuf.toString(), 2);                
            String url = strBuf.toString();
            System.out.println(url);
            Log.log(url, 2);    
            MidletApp.getInstance().getMidlet().platformRequest(url);
        }
            

        catch (SecurityException e)
        {
            AlertDialog.show(permissionTitle, permissionMessage, "Ok", "");
            ProgressCallback.logError(e);
        }
        catch (Exception e)
        {
            AlertDialog.show(errorTitle, errorMessage, "Ok", "");
            ProgressCallback.logError(e);
        }
        // Continue starts a fresh friend load; Back reports value 1 to actionListener.
        if(AlertDialog.show("Info", "Please press continue to get friends list from facebook", "Continue", "Back"))
        {
            // refreshFriends returns once the loader thread has set the connected flag and hidden
            // the wait form.
            if(refreshFriends())
            {
                if (DeviceInfo.getInstance().hasSoftKeys())
                {
                    getForm().addCommand(postCommand, 1);
                    getForm().addCommandListener(this);
                }
                else
                {
                    getForm().setDefaultCommand(skipCommand);
                }
            }

            else{
                    // While still not connected, the user may retry. Connect calls authorizeApp
                    // again, which can repeat for as long as the user keeps choosing Connect.
                    if(AlertDialog.show("Info", "Please press Connect to get friends list from facebook", "Connect", "Back"))
                    {
                        authorizeApp();
                    }
                    else
                    {
                        if (actionListener != null)
                        {
                            actionListener.onAction(new ActionEvent(new Command2("", 1)));
                        }

                    }
                }
        }
        else
        {
            if (actionListener != null)
            {
                actionListener.onAction(new ActionEvent(new Command2("", 1)));
            }

        }

    }

    /**
     * Starts a ContactLoaderThread for this connector, shows the wait screen with a loading
     * message, and returns the connected flag as it stands at that point.
     */
    private boolean refreshFriends()
    {
        Log.log("Facebook Refreshed", 2);
        new ContactLoaderThread(this).start();
        BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Loading Contacts ...");
        return connected;
    }
    
    /**
     * Reacts only to the list component while connected. Any other source is just logged at level
     * 1.
     */
    public final void onAction(ActionEvent event)
    {
        if(connected && event.getSource() == contactList.getListComponent()){            
                ContactModel model = (ContactModel)contactList.getModel();
                int index = model.getSelectedIndex();

                if(index >= 0){
                    Object contact = model.getItem(index);
                    // Unmarking first keeps the contact marked only once; the model allows one
                    // mark, so the choice replaces any earlier one.
                    if(contactModel.isMarked(contact)){
                        contactModel.unmark(contact);
                    }
                    contactModel.mark(contact);
                }
                // Without soft keys there is no Post command, so a selection is final: the event
                // is consumed and value 0 is sent to actionListener.
                if(!(DeviceInfo.getInstance().hasSoftKeys()))
                {
                    event.consume();
                    if (actionListener != null)
                    {
                        actionListener.onAction(new ActionEvent(new Command2("", 0)));
                    }
                }
            }    
        else{
            Log.log("Facebook.actionPerformed should not ever come here", 1);
        }
            
    }

    public final void setActionListener(ActionListener listener)
    {
        actionListener = listener;
    }

    /**
     * Returns null before initialize has created the model; otherwise it returns the items
     * currently marked in it.
     */
    public final Vector getContacts()
    {
        if (contactModel == null)
        {
            return null;
        }
        else
        {
            return contactModel.getMarkedItems();
        }
    }
    
    public final void onValueChanged(int oldIndex, int newIndex)
    {}
    
    /**
     * Does not touch the list directly. ContactResultsTask is queued with callSerially to apply
     * the results in order with other UI work.
     */
    public final void onResults(EmailContact[] results)
    {
        DeviceInfo.getInstance().callSerially(new ContactResultsTask(this, results));
    }
    
    /**
     * Resets the selection to the first row before filtering. A null filter text leaves the model
     * as it is, and empty text removes the filter.
     */
    public final void dispatch(int type, int index) { 
        contactList.getListComponent().setSelectedIndex(0);
        
        if( contactList.getFilterText() == null ){
            return;
        }
        final String lowText = contactList.getFilterText().toLowerCase();        
        // Querying is allowed only for type 1 (added) when index equals the index of the last
        // character typed.
        final boolean canQuery = (type == 1) && 
                (index == lowText.length() - 1);
        
        // A non-empty filter such as jo installs a ContactFilter and refreshes the list. With type
        // 1 and index 1 the filter may also query; an edit at index 0 of jo only filters.
        if ((lowText != null) && (lowText.length() > 0)){              
            contactModel.setFilter( new ContactFilter(this,lowText), canQuery );

            contactList.refresh();
            
        }
        else{
            contactModel.setFilter(null, false);
        }
    }    
    
    /**
     * Forwards errors to resultListener when one is set; otherwise they are dropped.
     */
    public final void onError(int code, Throwable t)
    {
        if (resultListener != null)
        {
            resultListener.onError(code, t);
        }
    }
    
    public final boolean isConnected()
    {
        return connected;
    }

    /**
     * Builds the client, model and list; must run before onAction, dispatch or getContacts,
     * which all touch fields created here.
     */
    static void initialize(FacebookConnector fb)
    {
        
        fb.facebookClient = new CacheStore(fb.facebookUrl);
        
        fb.contactModel  = new ContactModel(false);
        fb.contactList  = new ListView(fb.contactModel, (byte) 0);
        fb.contactList.setCellRenderer(new SpacingTagHandler(fb));
        fb.contactList.addActionListener(fb);
        fb.contactList.setEventSource(fb);
        fb.contactList.setEventSink(fb);

        // Without soft keys the list itself carries the Post label, which matches onAction
        // finishing on a selection.
        if (!(DeviceInfo.getInstance().hasSoftKeys()))
        {
            fb.contactList.getListComponent().setLabel("Post");
        }
        else
        {
            fb.contactList.getListComponent().setLabel("");
        }

        // The client connects with this object as its callback. Then the view is made visible and
        // ShowContactsTask is queued on the UI thread.
        fb.facebookClient.connect(fb,fb.appId);

        fb.setVisible(true);
        DeviceInfo.getInstance().callSerially(new ShowContactsTask(fb));
    }
    
}
