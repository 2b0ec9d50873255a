/*
 * Lets the user pick a theme model from a list. The constructor adds a header image chosen by
 * whether the application holds sender info, and the first show starts an update thread behind a
 * waiting indicator. populateMenu adds the commands and builds the list from the valid theme
 * entries only, with a "More" button. onAction dispatches commands by priority, and selectModel
 * either reloads the card into the existing greeting screen or applies the theme and creates a new
 * greeting screen.
 */
package unnamed;

import com.zenrelia.mobile.main.AppInfo;
import com.zenrelia.mobile.main.CardzApplication;
import java.util.Vector;

/** Browser for the available models. */

public final class ModelBrowserScreen extends BaseScreen implements ActionListener 
{
	ModelList modelList;
	/**
	 * Static and rewritten by each constructor call before the header image is loaded.
	 */
	private static String iconPath = null;

	public ModelBrowserScreen(String formTitle, String formTypeId,  String formImageFileName) 
	{
		super(formTitle , null, null);	
		CardzApplication app = (CardzApplication) CardzApplication.getInstance();
		AppInfo senderInfo = app.getAppInfo();
		this.setTitle ("Select Theme");
		this.addCommandListener (this);

		// Sender info present selects the reply header image; otherwise the theme-selection image
		// is used.
		if (senderInfo != null) 
		{
			iconPath = "/uires/replycardz.png";
		} 
		else 
		{
			iconPath = "/uires/select.theme.png";
		}

		Image2 header;

		// The header is added only when the image loads; zero padding and margin keep it flush
		// with the screen edges.
		if ( (header = UiResources.loadImage(iconPath) ) != null) 
		{
			Label label = new Label(header);
			label.getStyle ().setPadding (0, 0, 0, 0);
			label.getStyle ().setMargin (0, 0, 0, 0);
			this.addComponent(label);
		} 

		Log.log("ModelBrowser init called", 2);
	}

    /**
	 * Starts the loading thread and shows the waiting indicator once the screen is shown.
	 *
	 * @see UpdateThread
	 */
	public final void onShow(boolean firstShow) 
	{
		Log.log("ModelBrowser::onShowCompleted", 2);

		// Guarded so that later re-shows start no second thread and no second waiting indicator.
		if (firstShow) 
		{
			new UpdateThread(this).start ();
			BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Loading...");
		}
	}

	protected final void populateMenu() 
	{
		CardzApplication app = (CardzApplication) MidletApp.getInstance();

		if (app == null) 
		{
			return;
		}

		if (DeviceInfo.getInstance ().hasSoftKeys () ) 
		{
			this.setLeftCommand("");
		}

		// The priorities match the cases in onAction: 4 is home, 3 is back. Back is offered only
		// when a greeting screen exists; otherwise an empty command with priority -1 is added, and
		// onAction has no case for it.
		addCommand(new Command2("Home", 4));

		if (app.getGreeting () != null) 
		{
			addCommand(new Command2("Back", 3));
		} 
		else 
		{
			addCommand(new Command2("", -1));
		}

		setLayout(new BorderLayout());

		/* Collects the valid entries of the list */
		CardIdList cardIdList = new CardIdList();
		int[] ids = cardIdList.getIds();
		Vector valid = new Vector();
		// Keeps only non-null, valid holders, in the order of ids: ids {5, 7, 9} with 7 invalid
		// give validIds {5, 9}.
		for (int i = 0; i < ids.length; i++) 
		{
			ResponseHolder currentHolder = cardIdList.getThemeInfo(ids[i]);

			if (currentHolder != null && currentHolder.isValid ()) 
			{
				valid.addElement (currentHolder);
			}
		}

		int[] validIds = new int[valid.size ()];

		for (int i = 0; i < validIds.length; i++) 
		{
			validIds [i] = ((ResponseHolder) valid.elementAt (i)).getId ();
		}

		CardIdListModel model  = new CardIdListModel(this, cardIdList, validIds, cardIdList);

		model.addListener(new ModelListListener(this));
		
		Button moreButton = new Button();
		moreButton.getUnselectedStyle().setBorder(null);
		moreButton.getPressedStyle ().setBorder (null);
		moreButton.getSelectedStyle ().setBorder (null);
		Image2 icon = UiResources.loadImage("/uires/download.model.png" );

		// Without the icon, the button falls back to the text "More".
		if (icon != null ) 
		{
			moreButton.setImage(icon);
			moreButton.setAlignment(4);
			moreButton.getUnselectedStyle ().setBorder (null);
		} 
		else 
		{
			moreButton.setText("More");
		}

		moreButton.addListener(new MoreButtonListener(this)) ;

		// Mode stays 0 when there is no application instance.
		int mode = 0;

		CardzApplication cApp = (CardzApplication) MidletApp.getInstance ();

		if (cApp != null) 
		{
			mode = cApp.getMode ();
		}

		modelList = new ModelList(model, null, moreButton, mode);
		modelList.setListener(this);
		// A new resize listener is registered on every populateMenu call.
		DeviceInfo.getInstance ().addResizeListener (new CenterLayoutTask (this));
	}

	/**
	 * Opens the theme browser screen.
	 */
	private static void browseThemes() 
	{
		ScreenManager.getInstance();
		MidletApp mApp = MidletApp.getInstance();
		BaseScreen browseScreen = mApp.createScreen("Browse Themes");
		browseScreen.onActivated();
	}

	/**
	 * Handles the quit, browse themes, back and home commands.
	 */
	public final void onAction(ActionEvent event) 
	{
		Command2 command = event.getCommand();

		if (command != null) 
		{
			// Priority 1 quits, 2 opens the theme browser, 3 goes back and 4 goes home; any other
			// priority does nothing, and the event is consumed in every case, even without a
			// command.
			switch (command.getPriority()) 
			{
				case 1: 
				{
					MidletApp.getInstance().quit();
				} 
				break;
				case 2: 
				{
					ModelBrowserScreen.browseThemes();
				} 
				break;
				case 3: 
				{
					CardzApplication mainApp = (CardzApplication) MidletApp.getInstance();
					RequestTicket currentTheme = mainApp.getCurrentTheme();
					// Back does nothing without a current theme. A changed theme reloads its card
					// into the existing greeting; otherwise a new greeting screen is created.
					if (currentTheme != null) 
					{
						if (currentTheme.isDirty()) 
						{
							int cardId = currentTheme.getCardId ();
							CardScreen greeting;
							CardzApplication cApp;

							if ((cApp = (CardzApplication) MidletApp.getInstance()) != null) 
							{
								// Mode is reset to 0 before the card is reloaded; the update task
								// is queued through callSerially rather than run here.
								cApp.setMode(0);

								if ((greeting = cApp.getGreeting()) != null) 
								{
									greeting.loadCard(cardId);
									DeviceInfo.getInstance ().callSerially (new UpdateTask(this, greeting));
								}

							}
						} 
						else 
						{
							ScreenManager.getInstance();
							MidletApp mApp = MidletApp.getInstance();
							BaseScreen greeting = mApp.createScreen("Greeting");

							if(greeting != null) 
							{
								greeting.onActivated();
							}
						}
					}
				} break;
				case 4: 
				{
					CardzApplication mainApp = null;
					if ((mainApp = (CardzApplication) MidletApp.getInstance()) != null) 
					{
						// Clearing the app info here means the next constructor call picks the
						// theme-selection header. The result of GreetingHistory.getInstance(-1) is
						// not kept.
						mainApp.setGreeting (null);
						mainApp.setAppInfo (null);
						mainApp.clearCurrentTheme();
						GreetingHistory.getInstance(-1);
						BaseScreen launchScreen = mainApp.createScreen("Launch Screen");
						launchScreen.onActivated();
					}
				} break;
			}
		}
		event.consume ();
	}

	/**
	 * Passes the given index to the application as its mode.
	 */
	public final void setCurrentIndex(int index) 
	{
		CardzApplication cApp = null;

		if ((cApp = (CardzApplication) MidletApp.getInstance()) != null) 
		{
			// The index becomes the application mode, which populateMenu reads back through
			// getMode and passes to the list.
			cApp.setMode(index);
		}
	}

	/**
	 * Loads the selected model into the greeting screen, or applies it and opens the greeting screen.
	 */
	protected final void selectModel(int modelId) 
	{
		CardzApplication mainApp = (CardzApplication) MidletApp.getInstance();
		// The theme info is looked up before the null check but used only when no greeting screen
		// exists.
		ResponseHolder theme = new CardIdList().getThemeInfo(modelId);

		if (mainApp != null) 
		{
			mainApp.setMode(0);
			CardScreen greeting  = mainApp.getGreeting ();

			if (greeting != null) 
			{				
				// The existing greeting screen is reused: the card is loaded by id and a render
				// task is queued.
				greeting.loadCard(modelId);		/* modelId - > cardId */
				DeviceInfo.getInstance ().callSerially (new RenderTask(this, greeting));
			} 
			else 
			{
				mainApp.applyTheme(theme);
				ScreenManager.getInstance();
				MidletApp mApp = MidletApp.getInstance();
				BaseScreen greetingScreen = mApp.createScreen("Greeting");

				if(greetingScreen != null) 
				{
					greetingScreen.onActivated();
				}

			}
		}
	}
}
