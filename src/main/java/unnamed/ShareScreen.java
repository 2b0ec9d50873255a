/*
 * Lets the user send the current card image through one of five channels chosen by shareMode
 * before the screen is built: SMS, MMS, Facebook, Twitter or email. buildContent lays out a
 * recipient picker or a connector view with a send command of priority 0 and a Back command of
 * priority 1. onAction reads the chosen recipients for the mode, starts a channel-specific worker
 * thread with a success flag and two error buffers, and shows the waiting cursor, then reads what
 * was reported. The static send helpers take the screen as an argument and write its
 * failedRecipients, someDelivered and shareUrl fields, which onAction reads to pick alerts and to
 * decide whether to open an advertisement screen. setCardImage has to be called before any send,
 * since every helper reads cardImage.
 */
package unnamed;

import com.zenrelia.mobile.main.CardzApplication;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.pim.Contact;

/**
 * The screen passes itself as the callback and listener to the Facebook and Twitter views and to
 * every worker thread, and receives their outcomes through onResults, onFriendsSelected, onError
 * and onTweetError.
 */
public final class ShareScreen extends BaseScreen implements ResultCallback, ResultListener {
	/**
	 * onAction dispatches on the command's priority rather than its label, so this command
	 * triggers sending only because it is created with priority 0.
	 */
	private Command2 actionButton;

	private Command2 backButton;

	/**
	 * Used only as the prompt handed to the RecipientList built for SMS and MMS.
	 */
	private String greetingPrompt = "Enter the phone numbers of people, to whom you want to send this greeting";

	private FacebookConnector facebookView;

	private TwitterScreen twitterView;

	private FileBrowser emailRecipients;

	private RecipientList smsRecipients;

	/**
	 * Stored by reference, and each helper calls toByteArray only at send time, so bytes written
	 * to the stream after setCardImage are still included in the upload or MMS part.
	 */
	private ByteArrayOutputStream cardImage;

	/**
	 * Holds exactly one of 1, 2, 4, 8 or 16, never a combination; the switches in buildContent,
	 * onAction and getChannelName each test single values, and the default of 1 selects SMS.
	 */
	private int shareMode = 1;

	/**
	 * Set from the server response by the send helpers and cleared before each send and after use,
	 * so a non-null value after a send always comes from that send.
	 */
	private String shareUrl = null;

	/**
	 * Null until a helper parses its first response; each parse then replaces it with a new buffer
	 * holding failed recipients, each followed by ", ", so an empty buffer means that none failed.
	 */
	private StringBuffer failedRecipients;

	/**
	 * Set true by a helper when at least one recipient received a post id; onAction uses it with
	 * failedRecipients to tell partial from total failure and resets it to false after most
	 * successful sends.
	 */
	private boolean someDelivered = false;

	public ShareScreen(String screenType, String title) {
		// "Send" goes to the base class ahead of the screen type and title.
		super("Send", screenType, title);
	}

	public final void onShow(boolean firstTime) {
		
		Log.log("Share::onShowCompleted");
		// Everything below runs on the first showing only; later showings just log.
		if (firstTime) {
			CleanupThread thr = new CleanupThread(this);
			thr.start();
			// The Facebook connect and Twitter authorize steps below start after the waiting
			// indicator is already on screen.
			showWaiting(MidletApp.getInstance().getWaitCursor(), "Loading ...");


		// facebookView and twitterView stay null when buildContent never ran for that mode or
		// their constructor threw, so these checks skip the step instead of failing.
		if (shareMode == 4 && facebookView != null) {
				facebookView.onConnectPressed();
			}
        if(shareMode == 8 && twitterView != null){
          twitterView.promptAuthorize();
        }
		}
	}
	
	/**
	 * Builds the screen for shareMode: 1 is SMS, 2 MMS, 4 Facebook, 8 Twitter and 16 email. Back
	 * is always added; the form itself does not scroll, its list does.
	 */
	final void buildContent() {
		setLayout(new BorderLayout());
		// There is no default case, so any other mode gets only the Back command added below.
		switch (shareMode) {
		case 1:
		case 2:
			setTitle(shareMode == 1 ? "SMS Recipient[s]"
					: "MMS Recipient[s]");
			actionButton = new Command2("Send", 0);
			addCommand(actionButton);
			smsRecipients = new RecipientList(greetingPrompt);
			addComponent("Center", smsRecipients);
			addComponent(smsRecipients);
			break;
		case 4:
			try {
				setTitle("Post to Facebook");
				facebookView = new FacebookConnector(MidletApp.getInstance()
						.getAppId(), "YOUR_FACEBOOK_APP_ID",
						"http://greetings.example/lc/v300/fbook/authorize",
						"http://greetings.example/lc/v300/fbook/",
						this);
				facebookView.setActionListener(this);
				addComponent("Center", facebookView);

				// The Post command is added only when the connector already reports a connection;
				// otherwise the screen offers only Back.
				if (facebookView.isConnected()) {
					if (DeviceInfo.getInstance().hasSoftKeys()) {
						actionButton = new Command2("Post", 0);
					} else {
						// With no soft keys the command gets an empty label and priority -1, which
						// matches neither case in onAction, so it starts no send.
						actionButton = new Command2("", -1);
					}

					revalidate();
					addCommand(actionButton);
					setCommandListener(this);
				}
			} catch (SecurityException ex) {
				// An IOException leads onError to a network alert and a return to the card, while
				// a SecurityException shows a permission alert and leaves the user here.
				onError(-1, ex);
			} catch (IOException ex) {
				onError(-1, ex);
			} catch (Exception ex) {
				// Any other exception is replaced by an UnknownException, which onError reports as
				// a server error.
				onError(-1, new UnknownException());
			}
			break;
		case 8:
			setTitle("Tweet");

            try {
              twitterView = new TwitterScreen(MidletApp.getInstance()
                .getAppId(), MidletApp.getInstance().getAppName(),
                "http://greetings.example/lc/v300/twitter/login",
                "http://greetings.example/lc/v300/twitter/", this);
              twitterView.setListener(this);
            } catch (SecurityException ex) {
              // Twitter failures go through onTweetError, which returns to the card for every kind
              // of error.
              onTweetError(-1, ex);
            } catch (IOException ex) {
              onTweetError(-1, ex);
            } catch (Exception ex) {
              onTweetError(-1, new UnknownException());
            }
            // twitterView is still null here when its constructor threw, so neither the center
            // view nor the Tweet command is added.
            if (twitterView != null) {
              addComponent("Center", twitterView);
              if (twitterView.isAuthorized()) {
                actionButton = new Command2("Tweet", 0);
                // set button for posting
                addCommand(actionButton);
                setCommandListener(this);
              }
            }

			break;
		case 16:
			setTitle("Email Recipient[s]");
			actionButton = new Command2("Send", 0);
			addCommand(actionButton);
			emailRecipients = new FileBrowser(Contact.EMAIL);
			addComponent("Center", emailRecipients);
			addComponent(emailRecipients);
			break;
		}
		// Priority 1 is what routes this command to goBack in onAction.
		backButton = new Command2("Back", 1);
		addCommand(backButton);
		setCommandListener(this);
		setScrollable(false);
	}

	/**
	 * Handles only commands: priority 0 runs the send for the current mode and then reports the
	 * outcome, priority 1 goes back, and any other priority does nothing.
	 */
	public final void onAction(ActionEvent event) {
		Log.log("share. actionevent");
		Command2 cmd = event.getCommand();
		boolean sent = false;
		// Events without a command fall through without being consumed.
		if (cmd!= null){
			switch (cmd.getPriority()) {
		 case 0:
			 // Cleared first so that a URL left by an earlier send cannot open the advertisement
			 // screen for this one.
			 shareUrl = null;
			 switch (shareMode) {
             case 1: {
            	 Vector recipients = smsRecipients != null ? smsRecipients.getRecipients()
            			 : null;
            	 int smsSize = recipients != null ? recipients.size() : 0;

            	 // Validate selected contact
            	 if (smsSize == 0) {
            		 AlertDialog.show("Warning",
            				 "No numbers selected for sending. "
            				 + "Please add telephone numbers of recepients "
            				 + "for sending the greetings.", "Ok", "");
            		 sent = false;
            	 } else {
            		 // The worker thread reports back through these objects: success[0] is its result
            		 // flag, and errorTitle and errorText are an alert title and text. They are read once
            		 // showWaiting returns.
            		 boolean[] success = new boolean[1];
            		 success[0] = false;
            		 StringBuffer errorTitle = new StringBuffer();
            		 StringBuffer errorText = new StringBuffer();

            		 SmsSendThread thr = new SmsSendThread(this, success, recipients,
            				 errorTitle, errorText);
            		 thr.start();
            		 showWaiting(MidletApp.getInstance().getWaitCursor(),
            		 "Sending SMS ...");

            		 // An error alert appears only when the thread filled both the title and the
            		 // text, so a failure with either buffer empty shows nothing here.
            		 if (!success[0] && errorTitle.length() > 0 && errorText.length() > 0) {
            			 Thread.yield();
            			 AlertDialog.show(errorTitle.toString(), errorText.toString(),"Ok","");

            		 } else if (success[0]) {
            			 // Trace: success true, failedRecipients "555, " and someDelivered false
            			 // give an Info alert and sent false; the same list with someDelivered
            			 // true gives the alert, sent true and a reset flag.
            			 if (failedRecipients != null
            					 && failedRecipients.length() > 0
            					 && !someDelivered) {
            				 Thread.yield();
            				 AlertDialog
            				 .show("Info",
            						 "Unable to send the SMS to following recipients:"
            						 + failedRecipients.toString(), "Ok",
            						 "");
            				 sent = success[0] = false;
            			 } else if (failedRecipients != null
            					 && failedRecipients.length() > 0
            					 && someDelivered) {
            				 Thread.yield();
            				 AlertDialog
            				 .show("Info",
            						 "Unable to send the SMS to following recipients:"
            						 + failedRecipients.toString(), "Ok",
            						 "");
            				 sent = success[0] = true;
            				 someDelivered = false;
            			 } else {
            				 someDelivered = false;
            				 sent = success[0];
            			 }
            		 }
            		 // This final assignment decides the outcome, so sent always ends as the flag
            		 // after any changes made in the branches above.
            		 sent = success[0];
            	 }
             }
			 break;
             // MMS has no partial-failure handling, since its helper does not touch
             // failedRecipients or someDelivered; sent is simply the thread's flag.
             case 2: {
            	 Vector recipients = smsRecipients != null ? smsRecipients.getRecipients()
            			 : null;
            	 int mmsSize = recipients != null ? recipients.size() : 0;

            	 // Validate selected contact
            	 if (mmsSize == 0) {
            		 AlertDialog.show("Warning",
            				 "No numbers selected for sending. "
            				 + "Please add telephone numbers of recepients "
            				 + "for sending the greetings.", "Ok", "");
            		 sent = false;
         } else {

        	 boolean[] success = new boolean[1];
        	 success[0] = false;
        	 StringBuffer errorTitle = new StringBuffer();
        	 StringBuffer errorText = new StringBuffer();

        	 MmsSendThread thr = new MmsSendThread(this, recipients, success,
        			 errorTitle, errorText);
        	 thr.start();

        	 showWaiting(MidletApp.getInstance().getWaitCursor(),
        	 "Sending MMS ...");

        	 // Same error-alert rule as SMS: both buffers must be non-empty.
        	 if (!success[0] && errorTitle.length() > 0 && errorText.length() > 0) {
        		 Thread.yield();
        		 AlertDialog.show(errorTitle.toString(), errorText.toString(),"Ok","");

        	 }
        	 sent = success[0];

         }
             }
			 break;
             // Facebook contacts come from the connector view; an empty or missing selection stops
             // the send with an Error alert.
             case 4: {
            	 Vector friends = facebookView != null ? facebookView
            			 .getContacts() : null;
            	 int fbkSize = friends != null ? friends.size() : 0;

            	 // Validate selected contact
            	 if (fbkSize == 0) {
            		 AlertDialog
            		 .show("Error",
            				 "No friends selected for posting Greetings. "
            				 + "Please select friends to post Greetings.",
            				 "Ok", "");
            		 sent = false;
            	 } else {
            		 boolean[] success = new boolean[1];
            		 success[0] = false;
            		 StringBuffer errorTitle = new StringBuffer();
            		 StringBuffer errorText = new StringBuffer();
            		 FacebookPostThread thr = new FacebookPostThread(this,
            				 success, friends, errorTitle, errorText);
            		 thr.start();

            		 showWaiting(
            				 MidletApp.getInstance().getWaitCursor(),
            		 "Posting ...");
            		 if (!success[0] && errorTitle.length() > 0 && errorText.length() > 0) {
            			 Thread.yield();
            			 AlertDialog.show(errorTitle.toString(), errorText.toString(),"Ok","");

            		 } else if (success[0]) {
            			 if (failedRecipients != null
            					 && failedRecipients.length() > 0
            					 && !someDelivered) {
            				 Thread.yield();
            				 AlertDialog
            				 .show("Info",
            						 "Unable to send the card to following recipients:"
            						 + failedRecipients.toString(), "Ok",
            						 "");
            				 sent = success[0] = false;
            			 } else if (failedRecipients != null
            					 && failedRecipients.length() > 0
            					 && someDelivered) {
            				 Thread.yield();
            				 AlertDialog
            				 .show("Info",
            						 "Unable to send the card to following recipients:"
            						 + failedRecipients.toString(), "Ok",
            						 "");
            				 sent = success[0] = true;
            				 someDelivered = false;
            			 } else {
            				 // Unlike SMS and email, this else branch forces the flag true and
            				 // resets someDelivered.
            				 sent = success[0] = true;
            				 someDelivered = false;
            			 }
            		 }
            		 sent = success[0];
            	 }

             }
			 break;
             // Unlike the other modes there is no check for an empty selection here; the thread
             // receives whatever getFriends returned, possibly null.
             case 8: {
            	  Vector friends = twitterView != null ? twitterView.getFriends()
            	            : null;

            	        boolean[] success = new boolean[1];
            	        success[0] = false;
            	        StringBuffer errorTitle = new StringBuffer();
            	        StringBuffer errorText = new StringBuffer();
            	        TwitterPostThread thr = new TwitterPostThread(this,
            	            success, friends, errorTitle, errorText);
            	        thr.start();
            	        showWaiting(MidletApp.getInstance()
            	            .getWaitCursor(), "Tweeting ...");
            		    // Apart from the missing empty-selection check, the reporting follows the
            		    // Facebook case, including forcing success in the final else.
            		    if (!success[0] && errorTitle.length() > 0 && errorText.length() > 0) {
            		        Thread.yield();
            		        AlertDialog.show(errorTitle.toString(), errorText.toString(),
            		            "Ok", "");
            		        
            		      } else if (success[0]) {
            		        if (failedRecipients != null && failedRecipients.length() > 0
            		            && !someDelivered) {
            		          Thread.yield();
            		          AlertDialog.show("Info",
            		              "Unable to send the card to following recipients:"
            		                  + failedRecipients.toString(), "Ok", "");
            		          sent = success[0] = false;
            		        } else if (failedRecipients != null && failedRecipients.length() > 0
            		            && someDelivered) {
            		          Thread.yield();
            		          AlertDialog.show("Info",
            		              "Unable to send the card to following recipients:"
            		                  + failedRecipients.toString(), "Ok", "");
            		          sent = success[0] = true;
            		          someDelivered = false;
            		        } else {
            		          sent = success[0] = true;
            		          someDelivered = false;
            		        }
            		      }
            		      sent = success[0];
             }

			 break;
             case 16: {
            	 Vector emails = emailRecipients != null ? emailRecipients
            			 .getItems() : null;
            	 int emailSize = emails != null ? emails.size() : 0;

            	 // Email uses the same total and partial failure reporting as SMS, with the alert
            	 // text naming Email.
            	 if (emailSize == 0) {
            		 AlertDialog
            		 .show("Error",
            				 "No email ids selected for posting Greetings. "
            				 + "Please select email ids to send Greetings.",
            				 "Ok", "");
            		 sent = false;
            	 } else {
            		 boolean[] success = new boolean[1];
            		 success[0] = false;
            		 StringBuffer errorTitle = new StringBuffer();
            		 StringBuffer errorText = new StringBuffer();

            		 EmailSendThread thr = new EmailSendThread(this, success, emails,
            				 errorTitle, errorText);
            		 thr.start();
            		 showWaiting(MidletApp.getInstance().getWaitCursor(),
            		 "Sending Email ...");
            		 if (!success[0] && errorTitle.length() > 0 && errorText.length() > 0) {
            			 Thread.yield();
            			 AlertDialog.show(errorTitle.toString(), errorText.toString(),"Ok","");

            		 } else if (success[0]) {
            			 if (failedRecipients != null
            					 && failedRecipients.length() > 0
            					 && !someDelivered) {
            				 Thread.yield();
            				 AlertDialog
            				 .show("Info",
            						 "Unable to send the Email to following recipients:"
            						 + failedRecipients.toString(), "Ok",
            						 "");
            				 sent = success[0] = false;
            			 } else if (failedRecipients != null
            					 && failedRecipients.length() > 0
            					 && someDelivered) {
            				 Thread.yield();
            				 AlertDialog
            				 .show("Info",
            						 "Unable to send the Email to following recipients:"
            						 + failedRecipients.toString(), "Ok",
            						 "");
            				 sent = success[0] = true;
            				 someDelivered = false;
            			 } else {
            				 someDelivered = false;
            				 sent = success[0];
            			 }
            		 }
            		 sent = success[0];
            	 }
             }
			 break;
			 }
			 // When the server returned a share page, the advertisement screen is shown with the
			 // notice; otherwise only an info alert appears.
			 if (sent) {
				 String notice = null;
				 // Each mode maps to its notice; a mode outside the five leaves notice null, and
				 // then only a share URL would show anything.
				 if (shareMode == 1) {
					 notice = "SMS Sent.";
				 } else if (shareMode == 2) {
					 notice = "MMS Sent.";
				 } else if (shareMode == 4) {
					 notice = "Posted greetings to Facebook wall.";
				 } else if (shareMode == 8) {
					 notice = "Tweeted greetings to Twitter.";
				 } else if (shareMode == 16) {
					 notice = "Email sent.";
				 }
				 if (shareUrl != null) {
					 // The advertisement screen gets two nulls and the share URL, and its notice
					 // field is set directly after construction.
					 AdvertisementScreen adScreen = new AdvertisementScreen(
							 null, null, shareUrl);
					 adScreen.notice = notice;
					 ScreenManager.getInstance().goForward(this,
							 adScreen);
					 shareUrl = null;
				 } else if (notice != null) {
					 AlertDialog.show("Info", notice, "Ok", "");
				 }
			 }
			 // The event is consumed whether or not the send succeeded.
			 event.consume();
			 break;
		 case 1:
			 goBack();
			 event.consume();
			 break;
			}
}
}
 /**
	 * Handles behaviour for back button.
	 */
	 private void goBack() {
		 // Reads the current theme from the application before the null check below, so a current
		 // theme has to exist whenever Back is pressed.
		 CardzApplication app = (CardzApplication) MidletApp.getInstance();
		 RequestTicket mycard = app.getCurrentTheme();
		 if (app != null) {
			 CardScreen card = app.getGreeting();
			 // The greeting card screen reloads the current theme's card by id, then a ResetTask
			 // holding this screen and that card is queued through callSerially.
			 card.loadCard(mycard.getId());
			 DeviceInfo.getInstance().callSerially(new ResetTask(this,card));
		 }
	 }
	 
	 /**
	 * setCardImage - Sets the card image.
	 * 
	 * param image - bytearrayoutput stream image
	 */
	 public final void setCardImage(ByteArrayOutputStream image) {
		 // Only the reference is kept; no bytes are read until a send helper runs.
		 cardImage = image;
	 }
	 
	 /**
	 * setShareMode - Sets the card send mode
	 * 
	 * param mode - mode of sending the card
	 */
	 public final void setShareMode(int mode) {
		 // Must be set before buildContent and onShow run, since both read it; changing it later
		 // makes the sending path disagree with the built controls.
		 shareMode = mode;
	 }
	 
	 /**
	 * getChannelName - Returns the channel name
	 */
	 private String getChannelName() {
		 // Gives the channel string placed in each server entry; every mode other than 2, 4, 8 and
		 // 16, including 1, maps to "sms".
		 switch (shareMode) {
          case 2:
        	  return "mms";
          case 4:
				return "facebook";
			case 8:
				return "twitter";
          case 16:
        	  return "email";
          default:
        	  return "sms";
		 }
	 }
	 public final void onResults(EmailContact[] contacts) {
		 // Only removes the waiting cursor; the contacts passed in are not kept.
		 hideWaiting();
	 }
	 
	 /**
	  * Logs the error, removes the waiting cursor if it is up, and picks an alert by exception
	  * type using code 4, the Facebook wording.
	  */
	 public final void onError(int code, Throwable err) {
		 ProgressCallback.logError(err);
		 if (isWaiting()) {
			 hideWaiting();
		 }
		 // The order of tests matters only for exception types that are both; anything that is
		 // neither kind is reported as a server error.
		 if (err instanceof IOException) {
			 showNetworkError(4);
			 goBack();
			 
		 } else if (err instanceof SecurityException) {
			 showPermissionError(4);
			 
		 } else {
			 showServerError(4);
			 goBack();
		 }
	 }
	 
	 /**
	  * Same type dispatch as onError but with code 8 wording, and it returns to the card after
	  * every kind of error, including permission errors.
	  */
	 public final void onTweetError(int code, Throwable err) {
      	    ProgressCallback.logError(err);
      	    if (isWaiting()) {
      	      hideWaiting();
      	    }
      	    if (err instanceof IOException) {
      	      showNetworkError(8);
      	      goBack();
      	    } else if (err instanceof SecurityException) {
      	      showPermissionError(8);
      	      goBack();
      	    } else {
      	      showServerError(8);
      	      goBack();
      	    }
        }
	 /**
	  * Code 4 gets the posting wording and any other code the tweeting wording; when
	  * AlertDialog.show returns false the whole application quits.
	  */
	 private static void showNetworkError(int code) {
		 if (code == 4) {
			 if (!AlertDialog
					 .show("Unable to connect to server",
							 "Network Error : Unable to establish  network connection. "
							 + "Please check your network settings and try posting later.",
							 "Ok", "")) {
				 MidletApp.getInstance().quit();
			 }
		 }
        else {
         
           if (!AlertDialog.show("Unable to connect to server",
               "Network Error : Unable to establish  network connection. "
                   + "Please check your network settings and try tweeting later.", "Ok",
               "")) {
             MidletApp.getInstance().quit();
           }
         }
	 }
	 
	 /*
	 * showPermissionError - function to Display error screen for permission
	 * denied.
	 */
	 private static void showPermissionError(int code) {
		 
		 if (code == 4) {
			 if (!AlertDialog
					 .show("Web permission denied",
							 "Permission denied : Network connection is required for posting to facebook. "
							 + "Please grant network permissions and try again.",
							 "Ok", "")) {
				 MidletApp.getInstance().quit();
			 }
		 }
         else {
           if (!AlertDialog.show("Web permission denied",
               "Permission denied : Network connection is required for tweeting. "
                   + "Please grant network permissions and try again.", "Ok", "")) {
             MidletApp.getInstance().quit();
           }
         }
	 }
	 
	 /*
	 * showServerError - function to Display error screen for server error.
	 */
	 private static void showServerError(int code) {
		 // Both branches show the same title and text and both quit the application when show
		 // returns false.
		 if (code == 4) {
			 if (!AlertDialog
					 .show("Server Error",
							 "Server Error : The server is temporarily unavailable. Please try connecting later.",
							 "Ok", "")) {
				 MidletApp.getInstance().quit();
			 }
		 }else {
			 if (!AlertDialog.show("Server Error",
					 "Server Error : The server is temporarily unavailable. Please try connecting later.", "Ok",
					 "")) {
				 MidletApp.getInstance().quit();
			 }
		 }
	 }
	 
	 /**
	  * Only removes the waiting cursor; the selected friends are not kept here.
	  */
	 public final void onFriendsSelected(ThemeItem[] friends) {
		 hideWaiting();
	 }
	 
	 /**
	  * Builds one server entry per non-null recipient, keyed by phone number; a ContactEntry
	  * element is entered under its first number. Returns true only when the post went through and the
	  * response parsed, even if some numbers failed; those are listed in failedRecipients.
	  */
	 static boolean sendSmsMessages(ShareScreen scr, Vector phoneNos,
			 String greetingUrl) throws ServiceException {
		 // number keeps its value across iterations, so an element that is neither a ContactEntry
		 // nor a String is entered under the previous number, or under null when it comes first.
		 String number = null;
		 ParamMap params = MessageSender.createParams();
		 ParamMap recipients = new ParamMap();
		 int size = phoneNos.size();
		 for (int i = 0; i < size; i++) {
			 if (phoneNos.elementAt(i) != null) {
				 if (phoneNos.elementAt(i) instanceof ContactEntry) {
					 number = ((ContactEntry) phoneNos.elementAt(i)).getValue(0);
				 } else if (phoneNos.elementAt(i) instanceof String) {
					 number = (String) phoneNos.elementAt(i);
				 }
				 // SMS entries carry an empty name, with the number used both as the entry's key
				 // and as its address.
				 ParamMap entry = MessageSender.createEntry(number, "",
						 scr.getChannelName());
				 recipients.put(number, entry);
			 }
		 }
		 HttpResponse response = null;
		 String postId = null;
		 
		 // params is checked only after the recipient map is built, so a null params returns false
		 // without uploading or showing an alert.
		 if (params == null) {
			 return false;
		 }
		 if((response = MessageSender.upload(scr.cardImage.toByteArray(), params, recipients,
				 greetingUrl)) != null){
			 Hashtable postIds;
			 // A response that fails to parse returns false with no alert, unlike a null response,
			 // which shows the retry alert below.
			 if ((postIds = MessageSender.parseResult(response)) != null) {
				 scr.failedRecipients = new StringBuffer();
				 // a null entry keeps the previous number
				 String phone = number;
				 // Each response lookup uses the same key as the request entry, so the number
				 // string must match the one sent. A null element keeps the previous value of phone,
				 // which starts at the last number from the first loop.
				 for (int i = 0; i < size; i++) {
					 if (phoneNos.elementAt(i) != null) {
						 if (phoneNos.elementAt(i) instanceof ContactEntry) {
							 phone = ((ContactEntry) phoneNos.elementAt(i)).getValue(0);
						 } else if (phoneNos.elementAt(i) instanceof String) {
							 phone = (String) phoneNos.elementAt(i);
						 }
					 }
					 
					 // For each number with a post id a text SMS goes out: the sender name in
					 // quotes, then ". ", then the fixed sentence formatted with postId.
					 if ((postId = (String) postIds.get(phone)) != null) {
						 CardzApplication app = (CardzApplication) MidletApp
								 .getInstance();
						 RequestTicket card = app.getCurrentTheme();
						 String from = card.getSenderName();
			  MessageSender
			  .send(phone,
					  "\""
					  + from
					  + "\". "
					  + Ints
					  .format("I have created a special card for you at %s . Hope you like it :)",
							  postId), null);
          scr.someDelivered = true;
					 } else {
						 // Numbers with no post id are added to the list shown by onAction, each
						 // followed by ", ".
						 scr.failedRecipients.append(phone + ", ");
					 }
				 }
				 // The share URL is stored before returning true, which is why onAction can open
				 // the advertisement screen right after the thread finishes.
				 scr.shareUrl = MessageSender.getShareUrl(response);
				 return true;
			 }
		 }else{
			 AlertDialog.show("Info", "Please try again...", "OK","");
		 }
		 return false;
	 }
	 
	 /**
	  * A ContactEntry recipient adds its first number, so the array stays aligned with the input
	  * order. Returns whether the MMS went out.
	  */
	 static boolean sendMmsImage(final ShareScreen scr, Vector recipients) {
		 CardzApplication app = (CardzApplication) MidletApp.getInstance();
		 RequestTicket card = app.getCurrentTheme();
		 Vector to = new Vector();
		 // Null elements and any element that is neither a ContactEntry nor a String are skipped,
		 // so the address array can be shorter than the input.
		 for (int i = 0; i < recipients.size(); i++) {
			 if (recipients.elementAt(i) instanceof ContactEntry) {
				 to.addElement(((ContactEntry) recipients.elementAt(i)).getValue(0));
			 } else if (recipients.elementAt(i) instanceof String) {
				 to.addElement(recipients.elementAt(i));
			 }
		 }
		 
		 String[] addrs = new String[to.size()];
		 to.copyInto(addrs);
		 String from = card.getSenderName();
		 // The second argument is the sender name in quotes followed by ". ", built the same way
		 // as the SMS prefix.
		 MmsSender sender = new MmsSender(addrs, "\"" + from + "\". ");
		 // The whole card is attached as one part with the image/jpeg content type.
		 sender.addPart(scr.cardImage.toByteArray(), "image/jpeg",
				 "11", "image", null);
		 // Returns the sender's result directly; failedRecipients, someDelivered and shareUrl are
		 // left as they were.
		 return sender.send();
	 }
	 
	 /**
	  * Every element must be an EmailContact, otherwise the cast throws ClassCastException; a null
	  * vector gives size 0 and an upload with no recipients.
	  */
	 static boolean postToFacebook(ShareScreen scr, Vector friends,String greetingUrl) throws ServiceException {
		 boolean sent = false;
		 ParamMap recipients = new ParamMap();
		 ParamMap params = MessageSender.createParams();
		 int size = friends != null ? friends.size() : 0;
		 for (int i = 0; i < size; i++) {
			 EmailContact friend = (EmailContact) friends.elementAt(i);
			 ParamMap entry = MessageSender.createEntry(friend.id, friend
					 .name, scr.getChannelName());
			 // Entries are keyed by friend id, and the second loop looks post ids up by the same
			 // id.
			 recipients.put(friend.id, entry);
		 }
		 HttpResponse response = null;
		 // A null params returns false without uploading or showing an alert.
		 if (params != null) {
			 if((response = MessageSender.upload(scr.cardImage.toByteArray(), params, recipients, greetingUrl)) != null){
				 Hashtable postIds;
				 EmailContact friend;
				 if ((postIds = MessageSender.parseResult(response)) != null) {
					 scr.failedRecipients = new StringBuffer();
					 for (int i = 0; i < size; i++) {
						 friend = (EmailContact) friends.elementAt(i);
						 String postId = (String) postIds.get(friend
								 .id);
						 if (postId == null) {
							 // A friend with no post id is listed by name, and the server's error
							 // section entry for that id, if present, is shown in its own alert.
							 String err = (String) MessageSender.parseSection(response, "error").get(friend.id);
							 scr.failedRecipients.append(friend.name + ", ");
							 if (err != null) {
								 AlertDialog.show("Info", err, "OK","");
							 }
						 } else {
							 scr.someDelivered = true;
						 }
					 }
					 // A parsed response counts as sent even if every friend failed; onAction then
					 // separates partial from total failure using someDelivered and
					 // failedRecipients.
					 sent = true;
					 scr.shareUrl = MessageSender.getShareUrl(response);
				 }
			 }else{
				 AlertDialog.show("Info", "Please try again...", "OK","");
			 }
		 }
		 return sent;
	 }
	 
	 /**
	  * Posts to the friends in the vector. Failures are listed by friend path, and a parsed
	  * response counts as sent even when some friends failed. An empty or null vector sends
	  * nothing and returns false.
	  */
	 static boolean postToTwitter(ShareScreen scr, Vector friends,
			 String greetingUrl) throws ServiceException {
		 boolean sent = false;
		 // Logs the greeting URL at level 2 before sending.
		 Log.log(("imageUrl" + greetingUrl), 2);
		 int size = friends != null ? friends.size() : 0;
		 // A single friend is sent as a one-entry map, and this branch also requires the created
		 // entry to be non-null, which the multi-friend branch does not check.
		 if (size == 1) {
			 ThemeItem friend = (ThemeItem) friends.elementAt(0);
			 ParamMap params = MessageSender.createParams();
			 ParamMap entry = MessageSender.createEntry(friend.getPath(), friend.getName(),
					 scr.getChannelName());
			 if (params != null && entry != null) {
				 HttpResponse response = null;
				 ParamMap one = new ParamMap();
				 one.put(friend.getPath(), entry);
				 if((response = MessageSender.upload(scr.cardImage.toByteArray(), params, one, greetingUrl)) != null){
					 Hashtable postIds;
					 if ((postIds = MessageSender.parseResult(response)) != null) {
						 scr.failedRecipients = new StringBuffer();
						 String postId = null;
						 // The post id and the error text are both looked up by the friend's path,
						 // the same key used when building the map.
						 if ((postId = (String) postIds.get(friend.getPath())) == null) {
							 String err = (String) MessageSender.parseSection(response, "error").get(friend.getPath());
							 scr.failedRecipients.append(friend.getPath() + ", ");
							 if (err != null) {
								 AlertDialog.show("Info", err, "OK","");
							 }
						 } else {
							 scr.someDelivered = true;
						 }
						 sent = true;
						 scr.shareUrl = MessageSender.getShareUrl(response);
					 }
				 }else{
					 AlertDialog.show("Info", "Please try again...", "OK","");
				 }
			 }
		 } else if (size > 0) {
			 ParamMap params = MessageSender.createParams();
			 ParamMap recipients = new ParamMap();
			 ThemeItem friend;
			 for (int i = 0; i < size; i++) {
				 friend = (ThemeItem) friends.elementAt(i);
				 ParamMap entry = MessageSender.createEntry(friend.getPath(), friend
						 .getName(), scr.getChannelName());
				 // Entries are keyed by path, so the lookups below must use getPath as well.
				 recipients.put(friend.getPath(), entry);
			 }
			 if (params != null) {
				 HttpResponse response = null;
				 if((response = MessageSender.upload(scr.cardImage.toByteArray(), params, recipients, greetingUrl)) != null){
					 Hashtable postIds;
					 if ((postIds = MessageSender.parseResult(response)) != null) {
						 scr.failedRecipients = new StringBuffer();
						 for (int i = 0; i < size; i++) {
						 friend = (ThemeItem) friends.elementAt(i);
						 String postId = (String) postIds.get(friend.getPath());
						 if (postId == null) {
							 String err = (String) MessageSender.parseSection(response, "error").get(friend.getPath());
							 scr.failedRecipients.append(friend.getPath() + ", ");
							 if (err != null) {
								 AlertDialog.show("Info", err, "OK","");
							 }
						 } else {
							 scr.someDelivered = true;
						 }
					 }
					 // As in the Facebook helper, any parsed response returns true and leaves the
					 // partial-failure handling to onAction.
					 sent = true;
					 scr.shareUrl = MessageSender.getShareUrl(response);
					 }
				 }else{
					 AlertDialog.show("Info", "Please try again...", "OK","");
				 }
			 }
		 }
		 return sent;
	 }
	 
	 /**
	  * Each id must contain '/' or '@'. For "a/b/c" the name is "a/b;" and the address is "c"; for
	  * "x@y" the name is "x" and the address is the whole "x@y", because lastIndexOf('/') is -1 and
	  * the substring starts at 0.
	  */
	 static boolean sendEmails(ShareScreen scr, Vector ids,
			 String greetingUrl) throws ServiceException {
		 boolean sent = false;
		 Log.log(("imageId" + greetingUrl), 2);
		 int size = ids != null ? ids.size() : 0;
		 ParamMap params = MessageSender.createParams();
		 ParamMap recipients = new ParamMap();
		 for (int i = 0; i < size; i++) {
			 // Every element is cast to String, so any other type throws ClassCastException.
			 String id = (String) ids.elementAt(i);
			 String name = id.indexOf('/') >= 0 ? id
					 .substring(0, id.lastIndexOf('/')) + ";" : id
					 .substring(0, id.lastIndexOf('@'));
			 String address = id.substring(id.lastIndexOf('/') + 1);
			 ParamMap entry = MessageSender.createEntry(address, name, scr
					 .getChannelName());
			 // Entries are keyed by the derived address, and that address also fills the entry's
			 // address field.
			 recipients.put(address, entry);
		 }
		 if (params != null) {
			 HttpResponse response = null;
			 if ((response = MessageSender.upload(scr.cardImage.toByteArray(), params,
					 recipients, greetingUrl)) != null) {
				 Hashtable postIds;
				 if ((postIds = MessageSender.parseResult(response)) != null) {
					 scr.failedRecipients = new StringBuffer();
					 // The address is derived again exactly as in the first loop, so the lookup key
					 // matches the key the entry was stored under.
					 for (int i = 0; i < size; i++) {
						 String id = (String) ids.elementAt(i);
						 String address = id
								 .substring(id.lastIndexOf('/') + 1);
						 String postId = (String) postIds.get(address);
						 if (postId == null) {
							 // Failed recipients are listed by address, not by the derived name.
							 scr.failedRecipients.append(address + ", ");
						 } else {
							 scr.someDelivered = true;
						 }
					 }
					 sent = true;
					 scr.shareUrl = MessageSender.getShareUrl(response);
				 }
			 } else {
				 AlertDialog.show("Info", "Please try again...", "OK", "");
			 }
		 }
		 return sent;
	 }
}
