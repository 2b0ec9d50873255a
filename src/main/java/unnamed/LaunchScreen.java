package unnamed;

import com.zenrelia.mobile.main.CardzApplication;
import java.util.Hashtable;

public final class LaunchScreen extends BaseScreen
{

	/**
	 * iconNames and commandIds are parallel arrays. The ids become BadgeItem indices, handled as
	 * cases 0, 1 and 2 in onAction.
	 */
	private String iconNames[] = {
			"create.png", "inbox.png", "channel.png"
	};
	private int commandIds[] = {
			0, 1, 2
	};
	/**
	 * toolbarIcons, labels and toolbarCommands are parallel arrays. The commands become menu item
	 * indices, handled as cases 12, 13 and 11 in onAction.
	 */
	private String toolbarIcons[] = {
			"refresh.png", "recommend.png", "help.png"
	};
	private String labels[] = {
			"Synchronise", "Recommend", "Help"
	};
	private int toolbarCommands[] = {
			12, 13, 11
	};
	Form menu;

	public LaunchScreen(String s, String s1)
	{
		super("", null, null);
		CardzApplication application = (CardzApplication)MidletApp.getInstance();
		Image2 image = ResourceLoader6.loadImage("/uires/launchtop.png");
		// The plus edition uses a different header image. A missing image means no header label.
		if(application != null && application.isPlus())
			image = ResourceLoader6.loadImage("/uires/launch.plus.jpg");
		if(image != null)
		{
			Label label = new Label(image);
			label.getStyle().setMargin(0, 0, 0, 0);
			label.getStyle().setPadding(0, 0, 0, 0);
			label.getStyle().setBackgroundImage(null);
			setTitleComponent(label);
		}
		addCommandListener(this);
		Log.log("OptionsScreen init called", 2);
	}

	/**
	 * The screen is built only when flag is true and the application instance exists.
	 */
	public final void onShow(boolean flag)
	{
		Log.log("OptionsScreen::onShowCompleted", 2);
		if(flag)
		{
			 LaunchScreen launchscreen = this;
			CardzApplication application;
			if((application = (CardzApplication)MidletApp.getInstance()) != null)
			{
				LaunchScreen launchscreen1 = launchscreen;
				BaseScreen2 basescreen = new BaseScreen2(new GridLayout(4));
				BaseScreen2 basescreen1 = new BaseScreen2(new GridLayout(4));
				// The first tile goes into the top grid and the rest into the second.
				// refreshBadges depends on this: child 0 of the top grid, and children 0 and 1 of
				// the second.
				for(int i = 0; i < launchscreen1.commandIds.length; i++)
				{
					Image2 image1 = ResourceLoader6.loadImage((new StringBuffer()).append("/uires/").append(launchscreen1.iconNames[i]).toString());
					BadgeItem badgeitem = new BadgeItem(launchscreen1.commandIds[i], "", image1);
					badgeitem.setAlignment(4);
					badgeitem.setTextPosition(2);
					badgeitem.getStyle().setBorder(null);
					badgeitem.getUnselectedStyle().setBorder(null);
					badgeitem.getSelectedStyle().setBorder(null);
					badgeitem.getPressedStyle().setBorder(null);
					// Only non-touch devices get the "Select" label text.
					if(DeviceInfo.getInstance().isTouchDevice())
						badgeitem.setText("");
					else
						badgeitem.setText("Select");
					badgeitem.addListener(launchscreen1);
					if(i == 0)
						basescreen.addComponent(badgeitem);
					else
						basescreen1.addComponent(badgeitem);
				}

				BaseScreen2 basescreen2;
				(basescreen2 = new BaseScreen2(new BorderLayout())).addComponent("North", basescreen);
				basescreen2.addComponent("Center", basescreen1);
				BaseScreen2 basescreen3 = basescreen1;
				basescreen3.getUnselectedStyle().setMargin(0, 0, 0, 0);
				basescreen3.getUnselectedStyle().setPadding(10, 0, 0, 0);
				basescreen2.setScrollable(true);
				BaseScreen2 basescreen4 = basescreen2;
				Label label = new Label();
				Image2 image2 = ResourceLoader6.loadImage("/uires/launchbottom.png");
				label.setImage(image2);
				launchscreen1.setLayout(new BorderLayout());
				launchscreen1.addCommand(new Command2("Options", 14));
				launchscreen1.addCommand(new Command2("Exit", 10));
				launchscreen1.addCommandListener(launchscreen1);
				int j = basescreen4.getHeight();
				int k = launchscreen1.getTitleBar().getHeight();
				int l = launchscreen1.getSoftButton(1).getHeight();
				int i1 = 0;
				launchscreen1.addComponent("Center", basescreen4);
				// Landscape only: the bottom image goes South, and the top padding centres the
				// content. Example: (240 - 100 - 30 - 20 - 40) / 2 = 25. Negative results are
				// clamped to 0.
				if(launchscreen1.screenHeight < launchscreen1.screenWidth)
				{
					launchscreen1.addComponent("South", label);
					if((i1 = ((DeviceInfo.getInstance().getScreenHeight() - j - k - l) - label.getHeight()) / 2) < 0)
						i1 = 0;
				}
				basescreen4.getStyle().setMargin(0, 0, 0, 0);
				basescreen4.getStyle().setPadding(i1, 0, 0, 0);
				basescreen4.getUnselectedStyle().setMargin(0, 0, 0, 0);
				basescreen4.getUnselectedStyle().setPadding(i1, 0, 0, 0);
				BaseScreen2 basescreen5;
				// Touch devices show the first child of the grid container with an empty title.
				// Other devices show that child's own first child.
				if((basescreen5 = (BaseScreen2)basescreen4.getComponent(0)) != null)
					if(DeviceInfo.getInstance().isTouchDevice())
					{
						launchscreen1.setTitle("");
						launchscreen1.setFocused(basescreen5);
					} else
					{
						launchscreen1.setFocused(basescreen5.getComponent(0));
					}
				launchscreen1.revalidate();
			}
		}
	}

	public final void onAction(ActionEvent actionevent)
	{
		// Any action closes an open options menu first.
		if(menu != null)
			menu.dismiss();
		Command2 command2 = actionevent.getCommand();
		Object obj = actionevent.getSource();
		if(command2 != null)
		{
			int i;
			// Soft commands are told apart by priority: 10 asks before quitting, and 14 builds and
			// shows the options menu.
			switch(i = command2.getPriority())
			{

			case 10:
				if(AlertDialog.show("Exit", "Do you want to exit the application?", "Yes", "No"))
					MidletApp.getInstance().quit();
				break;

			case 14:
				int j = 3;
				int k = 1;
				String s = "Cancel";
				String s1 = "";
				String s2 = "Options";
				LaunchScreen launchscreen = this;
				ScreenTransition screentransition = ScreenTransition.create(k, true, 300, true);
				ScreenTransition screentransition1 = ScreenTransition.create(k, false, 300, true);
				Command2 command2_1 = new Command2(s1);
				CancelCommand cancelcommand = new CancelCommand(launchscreen, s);
				launchscreen.menu = new OptionsForm(launchscreen, s2);
				// One menu item is built per toolbar entry. A null icon name gives an item with no
				// image.
				j = launchscreen.toolbarCommands.length;
				for(k = 0; k < j; k++)
				{
					Image2 image = null;
					String s3;
					if((s3 = launchscreen.toolbarIcons[k]) != null)
						image = ResourceLoader6.loadImage((new StringBuffer()).append("/uires/").append(s3).toString());
					int l = launchscreen.toolbarCommands[k];
					String s4 = launchscreen.labels[k];
					Image2 image1 = image;
					int i1 = k;
					int j1 = l;
					String s5 = s4;
					Image2 image2 = image1;
					k = i1;
					LaunchScreen launchscreen1 = launchscreen;
					IndexedItem indexeditem = new IndexedItem(j1, s5, image2);
					indexeditem.setGap(0);
					indexeditem.setAlignment(4);
					indexeditem.setTextPosition(2);
					indexeditem.getStyle().setBorder(null);
					indexeditem.getPressedStyle().setBorder(null);
					indexeditem.getSelectedStyle().setBorder(null);
					indexeditem.getStyle().setFont(ColorFactory.createSystemFont(0, 0, 8));
					indexeditem.addListener(launchscreen1);
					launchscreen.menu.addComponent(indexeditem);
				}

				launchscreen.menu.setLayout(new GridLayout(1, 3));
				launchscreen.menu.setShowEffect(screentransition);
				launchscreen.menu.setHideEffect(screentransition1);
				launchscreen.menu.getContentPane().setScrollable(true);
				launchscreen.menu.setVisible(false);
				launchscreen.menu.show();
				launchscreen.menu.addCommand(new Command2(""));
				launchscreen.menu.addCommand(command2_1);
				launchscreen.menu.addCommand(cancelcommand);
				k = launchscreen.menu.showPacked("South", true) != command2_1 ? 0 : 1;
				DeviceInfo.getInstance().refresh();
				break;

			default:
				Log.log("Unknown command in LaunchScreen ActionListener", 4);
				break;
			}
			actionevent.consume();
			return;
		}
		// Tiles and menu items are dispatched by index: 12 sync, 0 theme browser, 1 inbox, 2
		// channel, 11 help and 13 recommend.
		if(obj instanceof IndexedItem && obj != null)
		{
			actionevent.consume();
			int i;
			switch(i = ((IndexedItem)obj).getIndex())
			{
			case 12:
				(new SyncTask(this)).start();
				BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Sync with server...");
				break;

			case 0:
				// a card made from here is new, not a reply to a card seen before: as Home leaves a card
				CardzApplication app = (CardzApplication)MidletApp.getInstance();
				app.setGreeting(null);
				app.setAppInfo(null);
				app.clearCurrentTheme();
				ModelBrowserScreen modelbrowserscreen = new ModelBrowserScreen("Select Theme", null, null);
				modelbrowserscreen.show();
				break;

			case 1:
				BrowserScreen browserscreen = new BrowserScreen("Inbox", null, "Launch Screen", ActionHandler.getConvboxUrl());
				browserscreen.show();
				break;

			case 2:
				BrowserScreen browserscreen1 = new BrowserScreen("Update Screen", null, "Launch Screen", ActionHandler.getChannelUrl());
				Log.log(ActionHandler.getChannelUrl(), 1);
				browserscreen1.show();
				break;

			case 11:
				BrowserScreen browserscreen2 = new BrowserScreen("Help", null, "Launch Screen", ActionHandler.getHelpUrl());
				browserscreen2.closeCommand = new Command2("", -1);
				browserscreen2.show();
				break;

			case 13:
				String s = MidletApp.getInstance().getLanguage();
				String s1;
				// A null language becomes an empty string so the format call always gets a value.
				if(s == null)
					s1 = "";
				else
					s1 = s; 
				String s2 = Ints.format("Hi, I've been using this cool 3D mobile app to send rich visual messages. You can download this FREE app at http://download.example/moblc.php?rid=%s ", s1);
				RecommendScreen recommendscreen = new RecommendScreen("Recommend", null, "Launch Screen");
				recommendscreen.setPhoneNumbers(s2);
				recommendscreen.show();
				Log.log(s2, 2);
				break;

			default:
				Log.log("Unknown command in LaunchScreen ActionListener", 4);
				break;
			}
			actionevent.consume();
		}
	}


	/**
	 * Reads notification counts into the badges. "convbox" feeds tile 1 and "channel" feeds tile
	 * 2, while tile 0 always gets "-1". A missing key sets a null text. Exceptions are printed,
	 * not thrown.
	 */
	static void refreshBadges(LaunchScreen launchscreen)
	{
		LaunchScreen launchscreen1 = launchscreen;
		try
		{
			Hashtable hashtable = OffsetCanvas.fetchNotificationCounts();
			BaseScreen2 basescreen2 = (BaseScreen2)launchscreen1.getContentPane().getComponent(0);
			BaseScreen2 basescreen = basescreen2 == null ? null : (BaseScreen2)basescreen2.getComponent(0);
			BaseScreen2 basescreen1 = basescreen2 == null ? null : (BaseScreen2)basescreen2.getComponent(1);
			if(hashtable != null)
			{
				BadgeItem badgeitem = null;
				for(int i = 0; i < launchscreen1.commandIds.length; i++)
				{
					String s2 = "-1";
					if(i == 0 && basescreen != null)
					{
						s2 = "-1";
						badgeitem = (BadgeItem)basescreen.getComponent(i);
					}
					if(i == 1 && basescreen1 != null)
					{
						badgeitem = (BadgeItem)basescreen1.getComponent(0);
						s2 = hashtable == null ? null : (String)hashtable.get("convbox");
					}
					if(i == 2 && basescreen1 != null)
					{
						badgeitem = (BadgeItem)basescreen1.getComponent(1);
						s2 = hashtable == null ? null : (String)hashtable.get("channel");
					}
					// If a grid is missing, badgeitem still points at the previous tile, which
					// then receives this iteration's text.
					if(badgeitem != null)
						badgeitem.setBadgeText(s2);
					// The whole screen is relaid out once per tile, three times per refresh.
					launchscreen1.invalidate();
					launchscreen1.revalidate();
				}

			}
			return;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
