/*
 * Screen for choosing Twitter friends to tweet a greeting to. The constructor records the
 * configuration, sets authorized from a stored access token, and starts a friend fetch. init,
 * given the screen, builds the fetcher, model and list, wires this screen in as listener, event
 * source and sink, requests friends, and shows the screen. When the screen is not authorized,
 * promptAuthorize and openAuthorizationPage lead the user through browser authorization and then
 * fetch again. Marked friends are read back with getFriends, and errors go to resultListener.
 */
package unnamed;

import java.util.Vector;

public final class TwitterScreen extends Container implements ActionListener, EventSink, ResultListener, EventSource {
   /**
    * Titles and texts for the alerts shown when the browser cannot be launched.
    */
   private String browserErrorTitle = "Browser Error";
   private String browserErrorMessage = "Unable to launch the default browser with Twitter authorization page. Please try again after restarting the application.";
   private String permissionTitle = "Permission Denied";
   private String permissionMessage = "Permission denied to launch the default browser with Twitter authorization page. Please grant permissions to launch the default browser.";
   private String loadingText = "Loading ...";
   private String actionUrl;
   String twitterUrl;
   String appId;
   boolean authorized = false;
   private String appName;
   private Fetcher twitterClient;
   ListView friendList;
   ContactModel friendModel;
   private ActionListener listener;
   ResultListener resultListener;
   /**
    * Added to the form only after a fetch that follows authorization succeeds.
    */
   private Command2 tweetCommand = new Command2("Tweet", 0);

   public TwitterScreen(String appId, String appName, String actionUrl, String twitterUrl, ResultListener resultListener) throws java.io.IOException {
      DeviceInfo.getInstance();
      this.appId = appId;
      this.actionUrl = actionUrl;
      this.twitterUrl = twitterUrl;
      this.resultListener = resultListener;
      this.appName = appName;
      this.setLayout(new BorderLayout());
      System.out.println((new StringBuffer()).append("twitterBaseUrl").append(twitterUrl).toString());
      // authorized starts from whether a stored access token exists for this app id and URL.
      this.authorized = Fetcher.hasAccessToken(appId, twitterUrl);
      this.refreshFriends();
   }

   public final void refreshOnShow() {
      FormBase form = this.getForm();
      // Only an unauthorized screen takes the form's commands.
      if(form != null && !this.authorized) {
         form.setCommandListener(this);
      }

   }

   public final void promptAuthorize() {
      if(!this.authorized) {
         // A false result, treated as Back, sends the listener an empty Command2 built with 1.
         if(!AlertDialog.show("Info", "Please press Connect to authorize this application to tweet greetings.This is required only once and would open Twitter authorization page in phone\'s default browser.", "Connect", "Back")) {
            if(this.listener != null) {
               this.listener.onAction(new ActionEvent(new Command2("", 1)));
            }

         } else {
            try {
               this.openAuthorizationPage();
            } catch (Exception e) {
               this.onTweetError(-1, e);
            }

         }
      }
   }

   private void openAuthorizationPage() {
      String version;
      String platform;
      try {
         version = MidletApp.getInstance().getAppVersion();
         platform = MidletApp.getInstance().getCodeString();
         StringBuffer buffer = new StringBuffer();
         // Values are appended as they are, without URL encoding, giving
         // actionUrl?appid=<id>&appname=<name>&action=2&version=<v>&platform=<p>.
         buffer.append(this.actionUrl).append("?appid=").append(this.appId);
         buffer.append("&appname=").append(this.appName);
         buffer.append("&action=2");
         buffer.append("&version=").append(version);
         buffer.append("&platform=").append(platform);
         Log.log(buffer.toString(), 2);
         String url;
         Log.log(url = buffer.toString(), 2);
         System.out.println(url);
         MidletApp.getInstance().getMidlet().platformRequest(url);
      } catch (SecurityException e) {
         AlertDialog.show(this.permissionTitle, this.permissionMessage, "Ok", "");
         ProgressCallback.logError(e);
      } catch (Exception e) {
         AlertDialog.show(this.browserErrorTitle, this.browserErrorMessage, "Ok", "");
         ProgressCallback.logError(e);
      }

      // Runs even when the browser could not be opened. If the fetch still leaves the screen
      // unauthorized, the method calls itself again, repeating until authorization works or the
      // user picks Back.
      if(AlertDialog.show("Info", "Please press continue to fetch friends list from twitter", "Continue", "Back")) {
         if(this.refreshFriends()) {
            this.getForm().addCommand(this.tweetCommand, 1);
            this.getForm().addCommandListener(this);
         } else {
            this.openAuthorizationPage();
         }
      } else {
         if(this.listener != null) {
            this.listener.onAction(new ActionEvent(new Command2("", 1)));
         }

      }
   }

   public final void setListener(ActionListener listener) {
      this.listener = listener;
   }

   public final void onAction(ActionEvent event) {
      // A click on the friend list toggles the mark on the selected row and marks the list
      // component dirty; index -1 means no row is selected.
      if(this.authorized && event.getSource() == this.friendList.getListComponent()) {
         ContactModel rows = (ContactModel)this.friendList.getModel();
         int index = rows.getSelectedIndex();
         if(index >= 0) {
            Object item = rows.getItem(index);
            if(this.friendModel.isMarked(item)) {
               this.friendModel.unmark(item);
            } else {
               this.friendModel.mark(item);
            }

            this.friendList.getListComponent().setDirty(true);
         }

      } else {
         Log.log("Twitter.actionPerformed should not ever come here", 1);
      }
   }

   /**
    * Starts the fetch in the background. The wait form stays up until the thread has set
    * authorized and hidden it, so the value returned is the thread's; inside another wait (as
    * from the constructor, whose caller shows one) it returns at once.
    */
   private boolean refreshFriends() {
      Log.log("Twitter Refreshed", 2);
      (new LoaderThread(this)).start();
      BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), this.loadingText);
      return this.authorized;
   }

   public final Vector getFriends() {
      // Null until init has built the model.
      return this.friendModel == null?null:this.friendModel.getMarkedItems();
   }

   public final void onValueChanged(int oldIndex, int newIndex) {
   }

   public final void onFriendsSelected(ThemeItem[] friends) {
      // Hands the friends to a DispatchTask queued through callSerially.
      DeviceInfo.getInstance().callSerially(new DispatchTask(this, friends));
   }

   public final void dispatch(int type, int index) {
      if(this.friendList.getFilterText() != null) {
         String query = this.friendList.getFilterText().toLowerCase();
         // atEnd is true only when type is 1 (added) and index is the last index of the query.
         boolean atEnd = type == 1 && index == query.length() - 1;
         if(query != null && query.length() > 0) {
            this.friendModel.setFilter(new SearchFilter(this, query), atEnd);
         } else {
            this.friendModel.setFilter(null, false);
         }

      }
   }

   /**
    * Errors are passed on only when a result listener was given.
    */
   public final void onTweetError(int code, Throwable e) {
      if(this.resultListener != null) {
         this.resultListener.onTweetError(code, e);
      }

   }

   public final boolean isAuthorized() {
      return this.authorized;
   }

   /**
    * The list is wired before friends are fetched, and the screen is then shown through
    * callSeriallyAndWait.
    */
   static void init(TwitterScreen twitter) {
      twitter.twitterClient = new Fetcher(twitter.twitterUrl);
      twitter.friendModel = new ContactModel(true);
      twitter.friendList = new ListView(twitter.friendModel, (byte)0);
      twitter.friendList.setCellRenderer(new ItemRenderer(twitter));
      twitter.friendList.addActionListener(twitter);
      twitter.friendList.setEventSource(twitter);
      twitter.friendList.setEventSink(twitter);
      twitter.twitterClient.fetchFriends(twitter, twitter.appId, twitter.appName);
      twitter.setVisible(true);
      DeviceInfo.getInstance().callSeriallyAndWait(new ShowScreenTask(twitter));
   }
}
