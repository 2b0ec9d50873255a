/*
 * Start screen with a title image, three badge tiles and the Options and Exit commands. onShow
 * builds the layout once: one tile in a top grid and two in a bottom grid. onAction handles both
 * kinds of event. Commands are routed by priority, and item selections are routed by the item's
 * index. The Options command opens a packed form of three toolbar items, and those items send
 * their events back to the same onAction. refreshBadges writes server notification counts into the
 * tiles and relies on the grid layout built by onShow.
 */
package unnamed;

import com.zenrelia.mobile.main.CardzApplication;
import java.util.Hashtable;

public final class LaunchScreen extends BaseScreen
{

	/**
	 * iconNames and commandIds are parallel arrays. Each id becomes a tile index: 0 creates a
	 * card, 1 opens the inbox and 2 opens the channel. BadgeItem draws no badge for index 0 and
	 * draws a star for index 2.
	 */
	private String iconNames[] = {
			"create.png", "inbox.png", "channel.png"
	};
	private int commandIds[] = {
			0, 1, 2
	};
	/**
	 * toolbarIcons, labels and toolbarCommands are parallel arrays with one entry per Options
	 * item. Their ids 12, 13 and 11 are handled in onAction's item switch.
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
	/**
	 * This field is set when Options opens, and every later action dismisses the form it holds
	 * first.
	 */
	Form menu;

	public LaunchScreen(String s, String s1)
	{
		super("", null, null);
		CardzApplication application = (CardzApplication)MidletApp.getInstance();
		Image2 image = UiResources.loadImage("/uires/launchtop.png");
		// The plus edition replaces the title image. If neither image loads, no title component is
		// set.
		if(application != null && application.isPlus())
			image = UiResources.loadImage("/uires/launch.plus.jpg");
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
	 * The screen is built only when first is true and the application instance exists.
	 */
	public final void onShow(boolean first)
	{
		Log.log("OptionsScreen::onShowCompleted", 2);
		if(first)
		{
			CardzApplication application;
			if((application = (CardzApplication)MidletApp.getInstance()) != null)
			{
				Container topGrid = new Container(new GridLayout(4));
				Container bottomGrid = new Container(new GridLayout(4));
				// Tile 0 goes alone into the top grid, and tiles 1 and 2 go into the bottom grid
				// in that order. refreshBadges reads the tiles back from exactly these positions.
				for(int i = 0; i < commandIds.length; i++)
				{
					Image2 icon = UiResources.loadImage((new StringBuffer()).append("/uires/").append(iconNames[i]).toString());
					BadgeItem tile = new BadgeItem(commandIds[i], "", icon);
					tile.setAlignment(4);
					tile.setTextPosition(2);
					tile.getStyle().setBorder(null);
					tile.getUnselectedStyle().setBorder(null);
					tile.getSelectedStyle().setBorder(null);
					tile.getPressedStyle().setBorder(null);
					if(DeviceInfo.getInstance().isTouchDevice())
						tile.setText("");
					else
						tile.setText("Select");
					tile.addListener(this);
					if(i == 0)
						topGrid.addComponent(tile);
					else
						bottomGrid.addComponent(tile);
				}

				Container content;
				(content = new Container(new BorderLayout())).addComponent("North", topGrid);
				content.addComponent("Center", bottomGrid);
				bottomGrid.getUnselectedStyle().setMargin(0, 0, 0, 0);
				bottomGrid.getUnselectedStyle().setPadding(10, 0, 0, 0);
				content.setScrollable(true);
				Label label = new Label();
				Image2 bottomImage = UiResources.loadImage("/uires/launchbottom.png");
				label.setImage(bottomImage);
				setLayout(new BorderLayout());
				addCommand(new Command2("Options", 14));
				addCommand(new Command2("Exit", 10));
				addCommandListener(this);
				// These heights are read before the content is added to the form, so they are the
				// sizes at this moment.
				int contentHeight = content.getHeight();
				int titleHeight = getTitleBar().getHeight();
				int softKeyHeight = getSoftButton(1).getHeight();
				int topPadding = 0;
				addComponent("Center", content);
				// Only in landscape is the bottom image added, with top padding that centres the
				// content in the space left. For example, a height of 240 minus content 100, title
				// 40, soft keys 30 and label 30 gives (240-100-40-30-30)/2 = 20. A negative result
				// is clamped to 0.
				if(screenHeight < screenWidth)
				{
					addComponent("South", label);
					if((topPadding = ((DeviceInfo.getInstance().getScreenHeight() - contentHeight - titleHeight - softKeyHeight) - label.getHeight()) / 2) < 0)
						topPadding = 0;
				}
				content.getStyle().setMargin(0, 0, 0, 0);
				content.getStyle().setPadding(topPadding, 0, 0, 0);
				content.getUnselectedStyle().setMargin(0, 0, 0, 0);
				content.getUnselectedStyle().setPadding(topPadding, 0, 0, 0);
				Container firstGrid;
				// Touch devices focus the top grid itself, and other devices focus its first tile.
				if((firstGrid = (Container)content.getComponent(0)) != null)
					if(DeviceInfo.getInstance().isTouchDevice())
					{
						setTitle("");
						setFocused(firstGrid);
					} else
					{
						setFocused(firstGrid.getComponent(0));
					}
				revalidate();
			}
		}
	}

	public final void onAction(ActionEvent event)
	{
		if(menu != null)
			menu.dismiss();
		Command2 command = event.getCommand();
		Object source = event.getSource();
		// Commands are routed by priority: 10 asks before quitting and 14 opens the Options form.
		// Every command event is consumed here and then the method returns.
		if(command != null)
		{
			int i;
			switch(i = command.getPriority())
			{

			case 10:
				if(AlertDialog.show("Exit", "Do you want to exit the application?", "Yes", "No"))
					MidletApp.getInstance().quit();
				break;

			case 14:
				// j and k are reused: k first selects the transition, then counts the loop, then
				// holds the dialog result.
				int j = 3;
				int k = 1;
				String s = "Cancel";
				String s1 = "";
				String s2 = "Options";
				LaunchScreen launchscreen = this;
				// The show and hide transitions both take 300.
				ScreenTransition showEffect = ScreenTransition.create(k, true, 300, true);
				ScreenTransition hideEffect = ScreenTransition.create(k, false, 300, true);
				Command2 okCommand = new Command2(s1);
				CancelCommand cancelcommand = new CancelCommand(launchscreen, s);
				launchscreen.menu = new OptionsForm(launchscreen, s2);
				j = launchscreen.toolbarCommands.length;
				// One item is made per toolbar entry. Its index is the command id, and this screen
				// is its listener, so a selection comes back through the item branch below.
				for(k = 0; k < j; k++)
				{
					Image2 image = null;
					String iconName;
					if((iconName = launchscreen.toolbarIcons[k]) != null)
						image = UiResources.loadImage((new StringBuffer()).append("/uires/").append(iconName).toString());
					int id = launchscreen.toolbarCommands[k];
					String label = launchscreen.labels[k];
					IndexedItem item = new IndexedItem(id, label, image);
					item.setGap(0);
					item.setAlignment(4);
					item.setTextPosition(2);
					item.getStyle().setBorder(null);
					item.getPressedStyle().setBorder(null);
					item.getSelectedStyle().setBorder(null);
					item.getStyle().setFont(ColorFactory.createSystemFont(0, 0, 8));
					item.addListener(launchscreen);
					launchscreen.menu.addComponent(item);
				}

				// The items are laid out in one row of three columns.
				launchscreen.menu.setLayout(new GridLayout(1, 3));
				launchscreen.menu.setShowEffect(showEffect);
				launchscreen.menu.setHideEffect(hideEffect);
				launchscreen.menu.getContentPane().setScrollable(true);
				launchscreen.menu.setVisible(false);
				launchscreen.menu.show();
				launchscreen.menu.addCommand(new Command2(""));
				launchscreen.menu.addCommand(okCommand);
				launchscreen.menu.addCommand(cancelcommand);
				k = launchscreen.menu.showPacked("South", true) != okCommand ? 0 : 1;
				DeviceInfo.getInstance().refresh();
				break;

			default:
				Log.log("Unknown command in LaunchScreen ActionListener", 4);
				break;
			}
			event.consume();
			return;
		}
		// Tile and Options-item selections are routed by the item index.
		if(source instanceof IndexedItem && source != null)
		{
			event.consume();
			int i;
			switch(i = ((IndexedItem)source).getIndex())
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
				ModelBrowserScreen themes = new ModelBrowserScreen("Select Theme", null, null);
				themes.show();
				break;

			case 1:
				BrowserScreen inbox = new BrowserScreen("Inbox", null, "Launch Screen", ActionHandler.getConvboxUrl());
				inbox.show();
				break;

			case 2:
				BrowserScreen channel = new BrowserScreen("Update Screen", null, "Launch Screen", ActionHandler.getChannelUrl());
				Log.log(ActionHandler.getChannelUrl(), 1);
				channel.show();
				break;

			case 11:
				BrowserScreen help = new BrowserScreen("Help", null, "Launch Screen", ActionHandler.getHelpUrl());
				// The help screen gets a blank close command with priority -1.
				help.closeCommand = new Command2("", -1);
				help.show();
				break;

			case 13:
				String appId = MidletApp.getInstance().getAppId();
				String rid;
				// A null app id becomes an empty string so the format call always gets a value.
				if(appId == null)
					rid = "";
				else
					rid = appId; 
				String message = Ints.format("Hi, I've been using this cool 3D mobile app to send rich visual messages. You can download this FREE app at http://download.example/moblc.php?rid=%s ", rid);
				RecommendScreen recommend = new RecommendScreen("Recommend", null, "Launch Screen");
				recommend.setMessage(message);
				recommend.show();
				Log.log(message, 2);
				break;

			default:
				Log.log("Unknown command in LaunchScreen ActionListener", 4);
				break;
			}
			event.consume();
		}
	}


	/**
	 * Fetches the notification counts and, when they exist, updates the badges. The content pane's
	 * first child is taken as the content container, with the top grid at 0 and the bottom grid at
	 * 1. Tile 0 always gets "-1", so it shows no badge. The inbox tile gets the "convbox" count
	 * and the channel tile gets the "channel" count. Any exception, such as a failed cast, is
	 * printed and the method returns normally.
	 */
	static void refreshBadges(LaunchScreen screen)
	{
		try
		{
			Hashtable counts = OffsetCanvas.fetchNotificationCounts();
			Container content = (Container)screen.getContentPane().getComponent(0);
			Container topGrid = content == null ? null : (Container)content.getComponent(0);
			Container bottomGrid = content == null ? null : (Container)content.getComponent(1);
			if(counts != null)
			{
				BadgeItem tile = null;
				for(int i = 0; i < screen.commandIds.length; i++)
				{
					String badge = "-1";
					if(i == 0 && topGrid != null)
					{
						badge = "-1";
						tile = (BadgeItem)topGrid.getComponent(i);
					}
					if(i == 1 && bottomGrid != null)
					{
						tile = (BadgeItem)bottomGrid.getComponent(0);
						badge = counts == null ? null : (String)counts.get("convbox");
					}
					if(i == 2 && bottomGrid != null)
					{
						tile = (BadgeItem)bottomGrid.getComponent(1);
						badge = counts == null ? null : (String)counts.get("channel");
					}
					// If a grid is missing, tile still points at the previous tile, which
					// then receives this iteration's text.
					if(tile != null)
						tile.setBadgeText(badge);
					// The screen is invalidated and revalidated once for each tile, not once after
					// the loop.
					screen.invalidate();
					screen.revalidate();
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
