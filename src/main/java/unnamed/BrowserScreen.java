/*
 * Hosts an HTML page view with its own back history, a loading overlay and card claiming. loadUrl
 * pushes the current URL, starts a PageLoadTask and shows the loading form. The page's status
 * callbacks in onPageStatus close that form and clear the cache, and a cancelled load steps back
 * through goBack. Helper runnables and threads in this package reach into the package-private
 * fields page, statusLabel and the commands, so buildUi and buildLoadingForm must have run before
 * those helpers fire.
 */
package unnamed;

import java.util.Stack;

import com.zenrelia.mobile.main.CardzApplication;

/**
 * 
 * HTML Browser
 *
 */
public class BrowserScreen extends ScreenBase implements PageEventListener
{  	
	/**
	 * Back command 
	 */
	Command2 backCommand;
	
	/**
	 * Empty Command 
	 */
	Command2 emptyCommand;
	
	/**
	 * Close command
	 */
	Command2 closeCommand;

	/**
	 * URLs of earlier pages, pushed by loadUrl on forward navigation and popped by goBack.
	 */
	private Stack pageHistory;
	private Command2 spaceCommand;	
	
	/**
	 * Created in buildUi on first show and null before then; loadUrl and goBack dereference it
	 * without a check.
	 */
	AppContext page;

	Label statusLabel;
	
	private Form loadingForm;
	
	private Command2 cancelCommand;
	
	/**
	 * When null, the store URL from ActionHandler is loaded and recordVisit records nothing.
	 */
	String homeUrl;
	
	public BrowserScreen(String screenName, String scrType, String screenTitle)
	{
		this(screenName, scrType, screenTitle, null);
	}
	
	public BrowserScreen(String screenName, String scrType, String screenTitle,
	                     String homeUrl)
	{
		super(screenName, scrType, screenTitle);
		getStyle().setPadding(0, 0);
		getStyle().setPadding(2, 0);
		pageHistory = new Stack();
		
		this.title=screenTitle;
		this.homeUrl = homeUrl;
		backCommand = new Command2("Back", 1);
		closeCommand = new Command2("Close", 2);
		cancelCommand = new Command2("Cancel");
		emptyCommand = new Command2("");
		spaceCommand = new Command2(" ");
	}
	
	public void onShow(boolean firstShow)
	{
		if (firstShow)
		{
			String url = homeUrl != null ? homeUrl : ActionHandler.getStoreUrl();
			
			buildUi();
			loadUrl(url, false);
		}
	}
	
	/**
	 * The array lets PageLoadTask report success, and the returned value is whatever it has stored
	 * by the time buildLoadingForm returns. Going back passes isback true, so the URL being left
	 * is not pushed again.
	 */
	public final synchronized boolean loadUrl(String url, boolean isback)
	{
		final boolean[] loadResult={false}; 
		//top page will be current page
		final String topPage = page.getCurrentUrl(); 
		
		if(topPage!=null && !isback)
		{
			if(topPage != null)
			{
				pageHistory.push(topPage);
			}
		}
		
		new PageLoadTask(this, url, loadResult).start();
		
		buildLoadingForm();
		
		page.repaint();
		
		return loadResult[0];
	}
	
	
	protected void buildUi()
	{
		setLayout(new BorderLayout());
			
		setTitleVisible(false);
		
		// This loader extends CachingHttpLoader, so clearCache acts on it, and it sets the loading
		// status on each fetch.
		page=new AppContext(new LoadingPageFetcher(this));	
		page.setListener(this);
		
		addComponent("Center", page);		
		page.setFocusable(true);
		addComponent(page);
		
		this.setCommandListener(this);
	}
	
	/**
	 * The label change is queued through callSerially instead of being made on the calling thread,
	 * which can be a loader thread.
	 */
	protected void showStatus(String status)
	{
		DeviceInfo.getInstance().callSerially(new StatusUpdater(this, status));
		repaint();
	}
	
	private void clearCache()
	{
		/*
		 * Do nothing if current Stream Opener is not a caching loader
		 */
		StreamOpener so = page.getStreamOpener();		
		if (so != null && so instanceof CachingHttpLoader)
		{
			((CachingHttpLoader)so).clearCache();			
		}
	}
	
	/**
	 * States -2, -1, 4 and -3 end a load: the loading form closes and the cache is emptied.
	 * PageLoadThread sets -1 for a cancelled load, which here also steps back one page, and 4
	 * queues a revalidate of this screen.
	 */
	public final void onPageStatus(int status, String of)
	{
		switch(status)
		{
	
			case -2:				
			case -1:
			case 4:
			case -3:
				resetPage();
				clearCache();
				if (status == -1)
					goBack();
				if (status == 4)
				{
					Log.log("Page completed callback", 2);
					DeviceInfo.getInstance().callSerially(
					                             new ScreenRefresher(this));					
				}
				break;
				
			case 0:
				showStatus("Loading Page ...");				
				Log.log("Page requested callback", 2);
				break;
			case 1:
				showStatus("Loading Page ...");
				Log.log("Page connected callback", 2);
				break;
			case 3:
				if (page != null)	
				{
					Log.log("Page displayed callback", 2);
					clearCache();
					
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Starts ScreenRebuilder to show the loading form from another thread and yields once so it
	 * can begin; the URL comes back unchanged.
	 */
	public final String prepareUrl(String url) 
	{
		new ScreenRebuilder(this).start();
		Thread.yield();			
		return url;
	}
	
	public final boolean claimCard(String url)
	{
		boolean result = false;
		
		//Get assetId
		int index = url.indexOf("uid="); 
		// The uid value must be followed by '&' and is read as hexadecimal: "uid=1f&x=2" yields
		// "1f", which is 31.
		String assetIdString = url.substring(index+4, url.indexOf('&',index));		
		int assetId = Integer.parseInt(assetIdString, 16);
		
		//Check duplicates 
		boolean available = false;
		// A card already on the phone counts as success without any download.
		CardIdList ids = new CardIdList();
		int[] idArr = ids.getIds();
		if (idArr != null)
		{
			for (int i = 0 ; i < idArr.length ; i++)
			{
				if (idArr[i] == assetId)
				{
					available = true;
					break;
				}
			}
		}
		if (available)
		{
			AlertDialog.show("Info",
			                 "This Card is already available on the phone. Please press Ok to continue.",
			                 "Ok", "");
			result = true;
			return result;
		}
		
		Log.log("AssetId: "+assetId);
		
		Form progress = new Form();
		Command2 cancel = new Command2("Cancel");
		progress.addCommand(cancel);
		progress.getStyle().setOpacity(255);
						
		ProgressBar bar = new ProgressBar();
		Style barStyle = bar.getStyle();
		barStyle.setColor(0xff9abb);
		barStyle.setBackground(0xe03368);
		
		progress.setLayout(new BorderLayout());
		progress.addComponent("Center", bar);
		
		final ProgressCallback callback = 
			new ProgressCallback(this, progress, bar); 
		final boolean[] parseSuccess = {false};
		
		Runnable parse = new AssetDownloadTask(this, parseSuccess, assetId,
		                                       callback, progress);			
						
		(new Thread(parse)).start();
		
		// y centres a band about 100 pixels tall: with a height of 320, y = (320 - 100) / 2 = 110,
		// passed as the first two arguments of show.
		int progressHeight = 100;
		int canvasHeight = this.getHeight();
		int y = (canvasHeight - progressHeight) / 2;
		Command2 pressed = progress.show(y, y, 0, 0, false); 
		if (pressed == cancel)
		{
			// Forcing false makes a cancelled claim report failure even when the download thread
			// has already stored true.
			parseSuccess[0] = false;
			callback.cancel();
		}
		else
		{
			CardzApplication app = (CardzApplication)MidletApp.getInstance();
			// Any close other than Cancel reports what the download thread stored.
			if (app != null)
			{
				app.setMode(-1);
			}
		}
		return parseSuccess[0];
		
	}
	
	public boolean shouldOverrideUrl(AppContext page, String url)
	{
		if (url.startsWith("ccx:"))
		{
			ActionHandler ah = new ActionHandler(this);
			ah.handleUrl(url, homeUrl);
			return false;
		}
		
		// Only a URL that is exactly homeUrl plus '#' and a non-empty fragment is left to the page
		// itself by returning true. Every other URL, including a bare "home#", starts a new load
		// here, as every URL does when the screen was made without a home URL.
		if (homeUrl != null && url.startsWith(homeUrl) && 
		          url.indexOf('#')==homeUrl.length())
		{
			String fragment = url.substring(homeUrl.length()+1);
			if (fragment != null && fragment.length() > 0)
			{
				return true;
			}
		}
		else
		{
			/* Start Loading a new page */
			loadUrl(url, false);
		}
		return false;
	}
	
	public final void buildLoadingForm()
	{
		// The form is built once and reused on every later load, and the status label stays
		// hidden.
		if (loadingForm == null)
		{
			loadingForm = new Form();			
			loadingForm.setLayout(new BorderLayout());
			Label waitImage = new Label();
			Style style = waitImage.getStyle();
			style.setBackground(128, false);
			waitImage.setImage(MidletApp.getInstance().getWaitCursor());
			waitImage.setAlignment(4);
			
			loadingForm.addComponent("Center", waitImage);
			
			statusLabel = new Label();
			statusLabel.setSize(new Size(getScreenHeight(),
				                     ColorFactory.getDefault().getHeight()));
			statusLabel.setText("Loading Page ...");
			statusLabel.setVisible(false);
			loadingForm.addComponent("South", statusLabel);				
			
			loadingForm.revalidate();
			
			loadingForm.addCommand(emptyCommand);
			loadingForm.addCommand(spaceCommand);
			loadingForm.addCommand(cancelCommand);
		}	
		
		setLeftCommand(backCommand);			
		// Choosing Cancel queues LoadingDismisser to restore the commands and show the page.
		if(cancelCommand==loadingForm.show(20, 20, 20, 20, false))
		{		
			DeviceInfo.getInstance().callSerially(
					                     new LoadingDismisser(this));
		}
	}
	
	/**
	 * Called from onPageStatus and from PageLoadTask on failure, and it adds the Close and Back
	 * commands again each time.
	 */
	public final void resetPage()
	{
		if (loadingForm != null)
			loadingForm.dismiss();
					
		setLeftCommand(backCommand);
		
		if(DeviceInfo.getInstance().isOnline() && page!=null)
		{
			page.setTitle("");			 
		}
		
		addCommand(closeCommand);
		addCommand(backCommand);
	}


	
	public void onAction(ActionEvent e)
	{
		// Priority 1 is the Back command and 2 the Close command made in the constructor; any
		// other priority is ignored.
		int type = e.getCommand().getPriority();
		switch(type)
		{
			case 1:
				recordVisit();
				goBack(); 
				e.consume();
				break;
				
			case 2:
				recordVisit();
				CardzApplication app = 
					     (CardzApplication)MidletApp.getInstance();
				if (app != null)
				{
					BaseScreen screen = app.createScreen("Launch Screen");
					screen.show();
					
				}
				break;
		}
	}
	
	
	/**
	 * Pops one entry and loads it with isback true so it is not pushed again; an entry equal to
	 * the current URL is dropped and nothing loads. With no history or no current URL, a new
	 * screen named after this title is created and shown.
	 */
	public void goBack()
	{
		String prevPage = null;
		if(!pageHistory.isEmpty())
		{
			Object item = pageHistory.pop();
			if (item != null)
			{
				prevPage = (String)item;
			}
		}
		
		String currentPage = page.getCurrentUrl();
		
		if(prevPage != null && currentPage != null)
		{
			if(!prevPage.equals(currentPage))		
			{				
				loadUrl(prevPage, true);
			}		
		}
		else
		{
			CardzApplication app =
			     (CardzApplication)MidletApp.getInstance();				
			BaseScreen screen = app.createScreen(this.title);
			
			if (screen != null)
			{
				screen.show();
			}
		}
	}
	
	/**
	 * Shows the theme selection screen 
	 */
	public static void showThemeScreen()
	{	
		CardzApplication app = (CardzApplication)MidletApp.getInstance();	
		
		if(app!=null)							
		{
			BaseScreen screen = app.createScreen("Select Theme");
			
			if (screen != null)
			{
				screen.show();
			}
		}
		
	}
	
	private void recordVisit()
	{
		long ts = System.currentTimeMillis() / 1000;
		String visitTime = String.valueOf(ts);		
		String section = null;
		if(homeUrl != null)
		{
			// indexOf greater than zero ignores a match at position 0, and the first matching name
			// chooses the section: a home URL containing "cardzstore" records under "themes".
			if(homeUrl.indexOf("convbox")>0)
			{
				section = "convbox";
			}
			else if(homeUrl.indexOf("cardzstore")>0)
			{
				section = "themes";
			}
			else if(homeUrl.indexOf("cardzchannel")>0)
			{
				section = "channel";
			}
		}
		if(section!=null)
		{
			AnalyticsTracker.getInstance().put(
				            section, visitTime);
		}
		
	}
	
	/**
	 * Clears the title while online 
	 */
	protected final void setTitle(String title)
	{
		if (DeviceInfo.getInstance().isOnline())
			super.setTitle("");
		else
			super.setTitle(title);		
	}
	
}
