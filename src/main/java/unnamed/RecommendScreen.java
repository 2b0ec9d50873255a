/*
 * Screen where the user enters phone numbers to recommend the application by SMS. Send hands the
 * recipients, the screen and a one-element result flag to a RecommendSmsTask on a new thread, then
 * shows a wait form. On success it shows a confirmation and opens the launch screen, which Back
 * does directly. getMessage exposes the text stored by setMessage.
 */
package unnamed;

import java.util.Vector;

import com.zenrelia.mobile.main.CardzApplication;

public final class RecommendScreen extends BaseScreen {

	private String hint = "Enter the phone numbers of people, to whom you want to recommend this application. An SMS would be sent to them.";
	private RecipientList recipientList;
	private String message = "";

	public RecommendScreen(String title, String titleStyle, String contentStyle) {

		super(title, null, contentStyle);

		this.recipientList = new RecipientList(this.hint);
		this.setLayout(new BorderLayout());
		this.addComponent("Center", this.recipientList);
		this.setFocused(this.recipientList);

		// The priority doubles as the command's identity: onAction switches on it, 1 for Send and
		// 2 for Back.
		this.addCommand(new Command2("Send", 1));

		this.addCommand(new Command2("Back", 2));
		
		this.setCommandListener(this);

	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void onShow(boolean firstShow) {
	}

	/**
	 * Does nothing when there is no application instance or it returns no launch screen.
	 */
	private static void openLaunchScreen() {
		CardzApplication app = (CardzApplication) MidletApp.getInstance();
		if (app != null) {
			BaseScreen launchScreen = app.createScreen("Launch Screen");
			if (launchScreen != null) {
				launchScreen.show();
			}
		}
	}

	public final void onAction(ActionEvent evt) {
		Command2 command = evt.getCommand();
		switch (command.getPriority()) {
			case 1 :
				Log.log("Entered sendRecommendation", 1);

				Vector recipients = this.recipientList.getRecipients();
				int count = recipients.size();
				Log.log("No. of Contact  = " + count, 1);
				// With no recipients nothing is sent and the screen stays open.
				if (count == 0) {
					AlertDialog.show("Warning",
							AppTexts.noNumbersMessage, "Ok",
							"");
				} else {
					// One-element array so the task thread can report whether the SMS went out; it
					// stays false unless the task sets it.
					boolean[] smsSent = {false};
					new Thread(new RecommendSmsTask(this, count, recipients, smsSent))
							.start();
					this.showWaiting(MidletApp.getInstance().getWaitCursor(), "Sending");
					// The wait form stays up until the task hides it, after its sends, so the
					// flag read here is the task's result.
					if (smsSent[0] == true) {
						AlertDialog.show("Info",
								"Recommendation SMS sent.", "Ok", "");
						openLaunchScreen();
					}
				}

				break;
			case 2 :
				openLaunchScreen();
				break;
		}

		// Any other priority skips both cases, and the event is still consumed.
		evt.consume();
	}

	static String getMessage(RecommendScreen screen) {
		return screen.message;
	}
}
