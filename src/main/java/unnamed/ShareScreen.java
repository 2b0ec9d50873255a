package unnamed;

import com.zenrelia.mobile.main.CardzApplication;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class ShareScreen extends BaseScreen implements ResultCallback, ResultListener {
	private Command2 actionButton;

	private Command2 backButton;

	private String greetingPrompt = "Enter the phone numbers of people, to whom you want to send this greeting";

	private FacebookConnector facebookView;

	private TwitterScreen twitterView;

	private FileBrowser emailRecipients;

	private RecipientList smsRecipients;

	private ByteArrayOutputStream cardImage;

	private int shareMode = 1;

	private String responseData = null;

	private StringBuffer failedRecipients;

	private boolean someDelivered = false;

	public ShareScreen(String pmArg1, String t) {
		super("Send", pmArg1, t);
	}

	/**
	 * On first display the cleanup thread starts and a waiting cursor is shown. A Facebook or
	 * Twitter screen then starts its connect or authorize step at once.
	 */
	public final void onShow(boolean firstTime) {
		
		Log.log("Share::onShowCompleted");
		if (firstTime) {
			CleanupThread thr = new CleanupThread(this);
			thr.start();
			showWaiting(MidletApp.getInstance().getWaitCursor(), "Loading ...");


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
						.getLanguage(), "YOUR_FACEBOOK_APP_ID",
						"http://greetings.example/lc/v300/fbook/authorize",
						"http://greetings.example/lc/v300/fbook/",
						this);
				facebookView.setActionListener(this);
				addComponent("Center", facebookView);

				// The Post button is added only after the connector reports a connection;
				// otherwise only Back is present.
				boolean c = facebookView.isConnected();
				if (c) {
					if (DeviceInfo.getInstance().hasSoftKeys()) {
						actionButton = new Command2("Post", 0);
					} else {
						// A blank button with priority -1 keeps the command layout but triggers
						// nothing in onAction.
						actionButton = new Command2("", -1);
					}

					revalidate();
					addCommand(actionButton);
					setCommandListener(this);
				}
			} catch (SecurityException ex) {
				onError(-1, ex);
			} catch (IOException ex) {
				onError(-1, ex);
			} catch (Exception ex) {
				onError(-1, new UnknownException());
			}
			break;
		case 8:
			setTitle("Tweet");

            // If construction fails, twitterView stays null and the error handler shows its alert
            // and goes back, so the layout step below is skipped.
            try {
              twitterView = new TwitterScreen(MidletApp.getInstance()
                .getLanguage(), MidletApp.getInstance().getAppName(),
                "http://greetings.example/lc/v300/twitter/login",
                "http://greetings.example/lc/v300/twitter/", this);
              twitterView.setListener(this);
            } catch (SecurityException ex) {
              onTweetError(-1, ex);
            } catch (IOException ex) {
              onTweetError(-1, ex);
            } catch (Exception ex) {
              onTweetError(-1, new UnknownException());
            }
            if (twitterView != null) {
              addComponent("Center", twitterView);
              // The Tweet button appears only once the account is authorized.
              boolean c = twitterView.isAuthorized();
              if (c) {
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
			emailRecipients = new FileBrowser(103);
			addComponent("Center", emailRecipients);
			addComponent(emailRecipients);
			break;
		}
		backButton = new Command2("Back", 1);
		addCommand(backButton);
		setCommandListener(this);
		setScrollable(false);
	}

	public final void onAction(ActionEvent e2) {
		Log.log("share. actionevent");
		Command2 cmd = e2.getCommand();
		boolean sent = false;
		if (cmd!= null){
			// Priority 0 is the action button (Send, Post or Tweet) and 1 is Back. The -1 button
			// added when posting is unsupported matches no case and does nothing.
			switch (cmd.getPriority()) {
		 case 0:
			 // Cleared so a response left over from an earlier send cannot open the advertisement
			 // screen.
			 responseData = null;
			 switch (shareMode) {
             case 1: {
            	 Vector sp = smsRecipients != null ? smsRecipients.getRecipients()
            			 : null;
            	 int smsSize = sp != null ? sp.size() : 0;

            	 // Validate selected contact
            	 if (smsSize == 0) {
            		 AlertDialog.show("Warning",
            				 "No numbers selected for sending. "
            				 + "Please add telephone numbers of recepients "
            				 + "for sending the greetings.", "Ok", "");
            		 sent = false;
            	 } else {
            		 // The worker thread reports back through these objects: b[0] is its success
            		 // flag, and st1 and st2 are an alert title and text. They are read once
            		 // showWaiting returns.
            		 boolean[] b = new boolean[1];
            		 b[0] = false;
            		 StringBuffer st1 = new StringBuffer();
            		 StringBuffer st2 = new StringBuffer();

            		 SmsSendThread thr = new SmsSendThread(this, b, sp,
            				 st1, st2);
            		 thr.start();
            		 showWaiting(MidletApp.getInstance().getWaitCursor(),
            		 "Sending SMS ...");

            		 // An error title and text with no success flag mean the worker failed as a
            		 // whole, so its own message is shown.
            		 if (!b[0] && st1.length() > 0 && st2.length() > 0) {
            			 Thread.yield();
            			 AlertDialog.show(st1.toString(), st2.toString(),"Ok","");

            		 } else if (b[0]) {
            			 // With the success flag set, failedRecipients decides the outcome. If
            			 // nobody got the message it counts as not sent; a partial delivery counts
            			 // as sent but still lists the failures.
            			 if (failedRecipients != null
            					 && failedRecipients.length() > 0
            					 && !someDelivered) {
            				 Thread.yield();
            				 AlertDialog
            				 .show("Info",
            						 "Unable to send the SMS to following recipients:"
            						 + failedRecipients.toString(), "Ok",
            						 "");
            				 sent = b[0] = false;
            			 } else if (failedRecipients != null
            					 && failedRecipients.length() > 0
            					 && someDelivered) {
            				 Thread.yield();
            				 AlertDialog
            				 .show("Info",
            						 "Unable to send the SMS to following recipients:"
            						 + failedRecipients.toString(), "Ok",
            						 "");
            				 sent = b[0] = true;
            				 // Reset so the next send starts without a success carried over from
            				 // this one.
            				 someDelivered = false;
            			 } else {
            				 someDelivered = false;
            				 sent = b[0];
            			 }
            		 }
            		 // The final result always follows the flag, whichever branch ran above.
            		 sent = b[0];
            	 }
             }
			 break;
             case 2: {
            	 Vector mp = smsRecipients != null ? smsRecipients.getRecipients()
            			 : null;
            	 int mmsSize = mp != null ? mp.size() : 0;

            	 // Validate selected contact
            	 if (mmsSize == 0) {
            		 AlertDialog.show("Warning",
            				 "No numbers selected for sending. "
            				 + "Please add telephone numbers of recepients "
            				 + "for sending the greetings.", "Ok", "");
            		 sent = false;
         } else {

        	 boolean[] b = new boolean[1];
        	 b[0] = false;
        	 StringBuffer st1 = new StringBuffer();
        	 StringBuffer st2 = new StringBuffer();

        	 MmsSendThread thr = new MmsSendThread(this, mp, b,
        			 st1, st2);
        	 thr.start();

        	 showWaiting(MidletApp.getInstance().getWaitCursor(),
        	 "Sending MMS ...");

        	 if (!b[0] && st1.length() > 0 && st2.length() > 0) {
        		 Thread.yield();
        		 AlertDialog.show(st1.toString(), st2.toString(),"Ok","");

        	 }
        	 sent = b[0];

         }
             }
			 break;
             case 4: {
            	 Vector fp = facebookView != null ? facebookView
            			 .getContacts() : null;
            	 int fbkSize = fp != null ? fp.size() : 0;

            	 // Validate selected contact
            	 if (fbkSize == 0) {
            		 AlertDialog
            		 .show("Error",
            				 "No friends selected for posting Greetings. "
            				 + "Please select friends to post Greetings.",
            				 "Ok", "");
            		 sent = false;
            	 } else {
            		 boolean[] f2 = new boolean[1];
            		 f2[0] = false;
            		 StringBuffer st1 = new StringBuffer();
            		 StringBuffer st2 = new StringBuffer();
            		 FacebookPostThread thr = new FacebookPostThread(this,
            				 f2, fp, st1, st2);
            		 thr.start();

            		 showWaiting(
            				 MidletApp.getInstance().getWaitCursor(),
            		 "Posting ...");
            		 if (!f2[0] && st1.length() > 0 && st2.length() > 0) {
            			 Thread.yield();
            			 AlertDialog.show(st1.toString(), st2.toString(),"Ok","");

            		 } else if (f2[0]) {
            			 if (failedRecipients != null
            					 && failedRecipients.length() > 0
            					 && !someDelivered) {
            				 Thread.yield();
            				 AlertDialog
            				 .show("Info",
            						 "Unable to send the card to following recipients:"
            						 + failedRecipients.toString(), "Ok",
            						 "");
            				 sent = f2[0] = false;
            			 } else if (failedRecipients != null
            					 && failedRecipients.length() > 0
            					 && someDelivered) {
            				 Thread.yield();
            				 AlertDialog
            				 .show("Info",
            						 "Unable to send the card to following recipients:"
            						 + failedRecipients.toString(), "Ok",
            						 "");
            				 sent = f2[0] = true;
            				 someDelivered = false;
            			 } else {
            				 sent = f2[0] = true;
            				 someDelivered = false;
            			 }
            		 }
            		 sent = f2[0];
            	 }

             }
			 break;
             // Unlike the other modes there is no check for an empty selection here; the thread
             // receives whatever getTweets returned, possibly null.
             case 8: {
            	  Vector tp = twitterView != null ? twitterView.getTweets()
            	            : null;
            	        int twittrSize = tp != null ? tp.size() : 0;

            	        boolean[] f2 = new boolean[1];
            	        f2[0] = false;
            	        StringBuffer st1 = new StringBuffer();
            	        StringBuffer st2 = new StringBuffer();
            	        TwitterPostThread thr = new TwitterPostThread(this,
            	            f2, tp, st1, st2);
            	        thr.start();
            	        showWaiting(MidletApp.getInstance()
            	            .getWaitCursor(), "Tweeting ...");
            		    if (!f2[0] && st1.length() > 0 && st2.length() > 0) {
            		        Thread.yield();
            		        AlertDialog.show(st1.toString(), st2.toString(),
            		            "Ok", "");
            		        
            		      } else if (f2[0]) {
            		        if (failedRecipients != null && failedRecipients.length() > 0
            		            && !someDelivered) {
            		          Thread.yield();
            		          AlertDialog.show("Info",
            		              "Unable to send the card to following recipients:"
            		                  + failedRecipients.toString(), "Ok", "");
            		          sent = f2[0] = false;
            		        } else if (failedRecipients != null && failedRecipients.length() > 0
            		            && someDelivered) {
            		          Thread.yield();
            		          AlertDialog.show("Info",
            		              "Unable to send the card to following recipients:"
            		                  + failedRecipients.toString(), "Ok", "");
            		          sent = f2[0] = true;
            		          someDelivered = false;
            		        } else {
            		          sent = f2[0] = true;
            		          someDelivered = false;
            		        }
            		      }
            		      sent = f2[0];
             }

			 break;
             case 16: {
            	 Vector ep = emailRecipients != null ? emailRecipients
            			 .getItems() : null;
            	 int emailSize = ep != null ? ep.size() : 0;

            	 if (emailSize == 0) {
            		 AlertDialog
            		 .show("Error",
            				 "No email ids selected for posting Greetings. "
            				 + "Please select email ids to send Greetings.",
            				 "Ok", "");
            		 sent = false;
            	 } else {
            		 boolean[] b = new boolean[1];
            		 b[0] = false;
            		 StringBuffer st1 = new StringBuffer();
            		 StringBuffer st2 = new StringBuffer();

            		 EmailSendThread thr = new EmailSendThread(this, b, ep,
            				 st1, st2);
            		 thr.start();
            		 showWaiting(MidletApp.getInstance().getWaitCursor(),
            		 "Sending Email ...");
            		 if (!b[0] && st1.length() > 0 && st2.length() > 0) {
            			 Thread.yield();
            			 AlertDialog.show(st1.toString(), st2.toString(),"Ok","");

            		 } else if (b[0]) {
            			 if (failedRecipients != null
            					 && failedRecipients.length() > 0
            					 && !someDelivered) {
            				 Thread.yield();
            				 AlertDialog
            				 .show("Info",
            						 "Unable to send the Email to following recipients:"
            						 + failedRecipients.toString(), "Ok",
            						 "");
            				 sent = b[0] = false;
            			 } else if (failedRecipients != null
            					 && failedRecipients.length() > 0
            					 && someDelivered) {
            				 Thread.yield();
            				 AlertDialog
            				 .show("Info",
            						 "Unable to send the Email to following recipients:"
            						 + failedRecipients.toString(), "Ok",
            						 "");
            				 sent = b[0] = true;
            				 someDelivered = false;
            			 } else {
            				 someDelivered = false;
            				 sent = b[0];
            			 }
            		 }
            		 sent = b[0];
            	 }
             }
			 break;
			 }
			 // When the server returned response data, the advertisement screen is shown with the
			 // notice; otherwise only an info alert appears. The mode texts are assigned but never
			 // read.
			 if (sent) {
				 String mode = "Message sent successfully";
				 String nt = null;
				 if (shareMode == 1) {
					 mode = "Sending SMS ...";
					 nt = "SMS Sent.";
				 } else if (shareMode == 2) {
					 mode = "Sending MMS ...";
					 nt = "MMS Sent.";
				 } else if (shareMode == 4) {
					 mode = "Posting ...";
					 nt = "Posted greetings to Facebook wall.";
				 } else if (shareMode == 8) {
					 mode = "Tweeting ...";
					 nt = "Tweeted greetings to Twitter.";
				 } else if (shareMode == 16) {
					 mode = "Sending Email ...";
					 nt = "Email sent.";
				 }
				 if (responseData != null) {
					 AdvertisementScreen backScreen = new AdvertisementScreen(
							 null, null, responseData);
					 backScreen.notice = nt;
					 ScreenManager.getInstance().goForward(this,
							 backScreen);
					 responseData = null;
				 } else if (nt != null) {
					 AlertDialog.show("Info", nt, "Ok", "");
				 }
			 }
			 e2.consume();
			 break;
		 case 1:
			 goBack();
			 e2.consume();
			 break;
			}
}
}
 /**
	 * Handles behaviour for back button.
	 */
	 private void goBack() {
		 CardzApplication app = (CardzApplication) MidletApp.getInstance();
		 RequestTicket mycard = app.getCurrentTheme();
		 if (app != null) {
			 CardScreen card = app.getGreeting();
			 card.loadCard(mycard.getId());
			 DeviceInfo.getInstance().callSerially(new ResetTask(this,card));
		 }
	 }
	 
	 /**
	 * setCardImage - Sets the card image.
	 * 
	 * param imagePix - bytearrayoutput stream image
	 */
	 public final void setCardImage(ByteArrayOutputStream imagePix) {
		 cardImage = imagePix;
	 }
	 
	 /**
	 * setShareMode - Sets the card send mode
	 * 
	 * param mode - mode of sending the card
	 */
	 public final void setShareMode(int mode) {
		 shareMode = mode;
	 }
	 
	 /**
	 * getChannelName - Returns the channel name
	 */
	 private String getChannelName() {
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
		 hideWaiting();
	 }
	 
	 /**
	  * Used for Facebook failures (code 4 in the alerts). A permission error stays on this screen;
	  * network and other errors go back.
	  */
	 public final void onError(int code, Throwable err) {
		 ProgressCallback.logError(err);
		 if (isWaiting()) {
			 hideWaiting();
		 }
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
	  * Twitter failures always go back after the alert, including permission errors.
	  */
	 public final void onTweetError(int arg0, Throwable err) {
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
	  * Code 4 selects the Facebook wording and any other code the Twitter wording. In all three
	  * alert helpers the application quits when the dialog returns false.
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
	 
	 public final void onFriendsSelected(ThemeItem[] fds) {
		 hideWaiting();
	 }
	 
	 /**
	  * Builds one server entry per non-null recipient, keyed by phone number; a ContactEntry
	  * element is entered under its first number. Returns true only when the post went through and the
	  * response parsed, even if some numbers failed; those are listed in failedRecipients.
	  */
	 static boolean sendSmsMessages(ShareScreen scr, Vector phoneNos,
			 String greetingUrl) throws ServiceException {
		 String imageUrl = null;
		 ParamMap entries = MessageSender.createParams();
		 ParamMap phones = new ParamMap();
		 int size = phoneNos.size();
		 for (int i = 0; i < size; i++) {
			 if (phoneNos.elementAt(i) != null) {
				 if (phoneNos.elementAt(i) instanceof ContactEntry) {
					 imageUrl = ((ContactEntry) phoneNos.elementAt(i)).getValue(0);
				 } else if (phoneNos.elementAt(i) instanceof String) {
					 imageUrl = (String) phoneNos.elementAt(i);
				 }
				 ParamMap entry = MessageSender.createEntry(imageUrl, "",
						 scr.getChannelName());
				 phones.put(imageUrl, entry);
			 }
		 }
		 HttpResponse r3 = null;
		 String postId = null;
		 
		 // With no base parameters nothing is posted and the send counts as failed.
		 if (entries == null) {
			 return false;
		 }
		 if((r3 = MessageSender.upload(scr.cardImage.toByteArray(), entries, phones,
				 greetingUrl)) != null){
			 Hashtable addrs;
			 if ((addrs = MessageSender.parseResult(r3)) != null) {
				 scr.failedRecipients = new StringBuffer();
				 // a null entry keeps the previous number
				 String mob = imageUrl;
				 // Each response lookup uses the same key as the request entry, so the number
				 // string must match the one sent. A null element keeps the previous value of mob,
				 // which starts at the last number from the first loop.
				 for (int i = 0; i < size; i++) {
					 if (phoneNos.elementAt(i) != null) {
						 if (phoneNos.elementAt(i) instanceof ContactEntry) {
							 mob = ((ContactEntry) phoneNos.elementAt(i)).getValue(0);
						 } else if (phoneNos.elementAt(i) instanceof String) {
							 mob = (String) phoneNos.elementAt(i);
						 }
					 }
					 
					 // A post id in the response means the server accepted this number. The text
					 // message carries the sender name in quotes followed by that id, and one
					 // success is enough to set someDelivered.
					 if ((postId = (String) addrs.get(mob)) != null) {
						 CardzApplication app = (CardzApplication) MidletApp
								 .getInstance();
						 RequestTicket cmp = app.getCurrentTheme();
						 String from = cmp.getSenderName();
			  MessageSender
			  .send(mob,
					  "\""
					  + from
					  + "\". "
					  + Ints
					  .format("I have created a special card for you at %s . Hope you like it :)",
							  postId), null);
          scr.someDelivered = true;
					 } else {
						 scr.failedRecipients.append(mob + ", ");
					 }
				 }
				 // Stored so onAction can open the advertisement screen after a successful send;
				 // onAction clears it first on every new send.
				 scr.responseData = MessageSender.getShareUrl(r3);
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
		 RequestTicket cmp = app.getCurrentTheme();
		 Vector to = new Vector();
		 for (int i = 0; i < recipients.size(); i++) {
			 if (recipients.elementAt(i) instanceof ContactEntry) {
				 to.addElement(((ContactEntry) recipients.elementAt(i)).getValue(0));
			 } else if (recipients.elementAt(i) instanceof String) {
				 to.addElement(recipients.elementAt(i));
			 }
		 }
		 
		 // The address array has exactly one slot per recipient that is a ContactEntry or a
		 // String; other element types are dropped.
		 String[] addrs = new String[to.size()];
		 to.copyInto(addrs);
		 String from = cmp.getSenderName();
		 MmsSender sender = new MmsSender(addrs, "\"" + from + "\". ");
		 sender.addPart(scr.cardImage.toByteArray(), "image/jpeg",
				 "11", "image", null);
		 return sender.send();
	 }
	 
	 /**
	  * A null vector counts as empty. Failures are listed by contact name, and any per-address
	  * server error is shown in its own alert.
	  */
	 static boolean postToFacebook(ShareScreen scr, Vector emails,String greetingUrl) throws ServiceException {
		 boolean sent = false;
		 ParamMap phones = new ParamMap();
		 ParamMap entries = MessageSender.createParams();
		 int size = emails != null ? emails.size() : 0;
		 for (int i = 0; i < size; i++) {
			 EmailContact m2 = (EmailContact) emails.elementAt(i);
			 ParamMap entry = MessageSender.createEntry(m2.label, m2
					 .value, scr.getChannelName());
			 phones.put(m2.label, entry);
		 }
		 HttpResponse r3 = null;
		 if (entries != null) {
			 if((r3 = MessageSender.upload(scr.cardImage.toByteArray(), entries, phones, greetingUrl)) != null){
				 Hashtable addrs;
				 EmailContact em;
				 if ((addrs = MessageSender.parseResult(r3)) != null) {
					 scr.failedRecipients = new StringBuffer();
					 for (int i = 0; i < size; i++) {
						 em = (EmailContact) emails.elementAt(i);
						 String postId = (String) addrs.get(em
								 .label);
						 if (postId == null) {
							 // The error section is keyed by the same address as the request
							 // entry.
							 String err = (String) MessageSender.parseSection(r3, "error").get(em.label);
							 scr.failedRecipients.append(em.value + ", ");
							 if (err != null) {
								 AlertDialog.show("Info", err, "OK","");
							 }
						 } else {
							 scr.someDelivered = true;
						 }
					 }
					 sent = true;
					 scr.responseData = MessageSender.getShareUrl(r3);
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
			 String imageUrl) throws ServiceException {
		 boolean sent = false;
		 Log.log(("imageUrl" + imageUrl), 2);
		 int size = friends != null ? friends.size() : 0;
		 if (size == 1) {
			 ThemeItem mp = (ThemeItem) friends.elementAt(0);
			 ParamMap entries = MessageSender.createParams();
			 ParamMap entry = MessageSender.createEntry(mp.getPath(), mp.getName(),
					 scr.getChannelName());
			 if (entries != null && entry != null) {
				 HttpResponse r3 = null;
				 ParamMap one = new ParamMap();
				 one.put(mp.getPath(), entry);
				 if((r3 = MessageSender.upload(scr.cardImage.toByteArray(), entries, one, imageUrl)) != null){
					 Hashtable addrs;
					 if ((addrs = MessageSender.parseResult(r3)) != null) {
						 scr.failedRecipients = new StringBuffer();
						 String postId = null;
						 if ((postId = (String) addrs.get(mp.getPath())) == null) {
							 String err = (String) MessageSender.parseSection(r3, "error").get(mp.getPath());
							 scr.failedRecipients.append(mp.getPath() + ", ");
							 if (err != null) {
								 AlertDialog.show("Info", err, "OK","");
							 }
						 } else {
							 scr.someDelivered = true;
						 }
						 sent = true;
						 scr.responseData = MessageSender.getShareUrl(r3);
					 }
				 }else{
					 AlertDialog.show("Info", "Please try again...", "OK","");
				 }
			 }
		 } else if (size > 0) {
			 ParamMap friends2 = MessageSender.createParams();
			 ParamMap entries = new ParamMap();
			 ThemeItem fb;
			 for (int i = 0; i < size; i++) {
				 fb = (ThemeItem) friends.elementAt(i);
				 ParamMap entry = MessageSender.createEntry(fb.getPath(), fb
						 .getName(), scr.getChannelName());
				 entries.put(fb.getPath(), entry);
			 }
			 if (friends2 != null) {
				 HttpResponse r3 = null;
				 if((r3 = MessageSender.upload(scr.cardImage.toByteArray(), friends2, entries, imageUrl)) != null){
					 Hashtable addrs;
					 if ((addrs = MessageSender.parseResult(r3)) != null) {
						 scr.failedRecipients = new StringBuffer();
						 for (int i = 0; i < size; i++) {
						 fb = (ThemeItem) friends.elementAt(i);
						 String postId = (String) addrs.get(fb.getPath());
						 if (postId == null) {
							 String err = (String) MessageSender.parseSection(r3, "error").get(fb.getPath());
							 scr.failedRecipients.append(fb.getPath() + ", ");
							 if (err != null) {
								 AlertDialog.show("Info", err, "OK","");
							 }
						 } else {
							 scr.someDelivered = true;
						 }
					 }
					 sent = true;
					 scr.responseData = MessageSender.getShareUrl(r3);
					 }
				 }else{
					 AlertDialog.show("Info", "Please try again...", "OK","");
				 }
			 }
		 }
		 return sent;
	 }
	 
	 /**
	  * Each id must contain '/' or '@'. For "a/b/c" the label is "a/b;" and the name is "c"; for
	  * "x@y" the label is "x" and the name is the whole "x@y", because lastIndexOf('/') is -1 and
	  * the substring starts at 0.
	  */
	 static boolean sendEmails(ShareScreen scr, Vector ids,
			 String imageUrl) throws ServiceException {
		 boolean sent = false;
		 Log.log(("imageId" + imageUrl), 2);
		 int size = ids != null ? ids.size() : 0;
		 ParamMap friends = MessageSender.createParams();
		 ParamMap entries = new ParamMap();
		 for (int i = 0; i < size; i++) {
			 String fId = (String) ids.elementAt(i);
			 String label = fId.indexOf('/') >= 0 ? fId
					 .substring(0, fId.lastIndexOf('/')) + ";" : fId
					 .substring(0, fId.lastIndexOf('@'));
			 String name = fId.substring(fId.lastIndexOf('/') + 1);
			 ParamMap entry = MessageSender.createEntry(name, label, scr
					 .getChannelName());
			 entries.put(name, entry);
		 }
		 if (friends != null) {
			 HttpResponse r3 = null;
			 if ((r3 = MessageSender.upload(scr.cardImage.toByteArray(), friends,
					 entries, imageUrl)) != null) {
				 Hashtable addrs;
				 if ((addrs = MessageSender.parseResult(r3)) != null) {
					 scr.failedRecipients = new StringBuffer();
					 // The name is derived again exactly as in the first loop, so the lookup key
					 // matches the key the entry was stored under.
					 for (int i = 0; i < size; i++) {
						 String fId = (String) ids.elementAt(i);
						 String name = fId
								 .substring(fId.lastIndexOf('/') + 1);
						 String postId = (String) addrs.get(name);
						 if (postId == null) {
							 scr.failedRecipients.append(name + ", ");
						 } else {
							 scr.someDelivered = true;
						 }
					 }
					 sent = true;
					 scr.responseData = MessageSender.getShareUrl(r3);
				 }
			 } else {
				 AlertDialog.show("Info", "Please try again...", "OK", "");
			 }
		 }
		 return sent;
	 }
}
