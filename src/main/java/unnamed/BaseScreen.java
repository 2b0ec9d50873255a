package unnamed;

/**
 * This class provides the reusable UI for all the screens of the application
 */
public abstract class BaseScreen extends FormBase implements ActionListener {	

	private ResultHandler pendingTask;
	
	protected String title;
	
	/**
	 * Screen width, read from FormBase at construction
	 */
	protected int screenWidth;
	
	protected int screenHeight;
		
	/**
	 * Read once, when the class loads.
	 */
	private final static int formTypeId = ResourceRegistry.getInstance()
	                                         .getType("Form").getId();
	
	private boolean firstShow = true;
		
	/* Wait Form specific member variables */
	private static int visibleCount = 0;	
	private static Form waitForm = null;
	private static Label waitLabel = null;
	
	public abstract void onShow(boolean firstShow);
			
	protected BaseScreen(String screenName, String screenType, String title)
	{
		super(screenName);
		this.title = title;
		
		screenWidth = getScreenWidth();
		screenHeight = getScreenHeight();		
		addCommandListener(this);
	}
	
	public final void onShowCompleted()
	{
		Log.log("Screen.onShowCompleted called", 2);		
		if (firstShow)
		{
			// The first show of any screen clears a wait counter that extra hides left below zero;
			// waits still pending keep their count, so their hide still closes the wait form.
			synchronized(BaseScreen.class)
			{
				if (visibleCount < 0)
				{
					visibleCount = 0;
				}
			}
			Log.log("First Show true", 2);
			firstShow = false;
			onShow(true);
		}
		else
		{
			Log.log("First Show false", 2);
			onShow(false);
		}
	}

	public final void paintScreen(OffsetCanvas offsetCanvas)
	{
		MidletApp.getInstance();
		DeviceInfo.getInstance().checkPending();
		DeviceInfo.getInstance().syncState();
			
		super.paintScreen(offsetCanvas);
	}

	
	/**
	 * This method shows the wait form. Uses visible count to show the wait
	 * form only on the first call; use hideWaiting to hide it again.
	 * @param image to display, may be null
	 */
	public static void showWaiting(Image2 image)
	{
		showWaiting(image,null);
	}
	
	/**
	 * Shows the wait form with the given image and text.
	 * @param image to be displayed.Can set it to null
	 * @param text to be displayed.Can be set to null
	 */
	public static void showWaiting(Image2 image,String text)
	{
		synchronized(BaseScreen.class)
		{
			visibleCount++;
		}
		
		// Only the first of several nested calls shows the form. The counter is read outside the
		// lock.
		if (visibleCount == 1)
		{
			int margin = 20;
			if(waitForm == null)
			{
				waitForm = new Form(); 
				waitForm.setLayout(new BorderLayout());
				waitLabel = new Label();
				waitLabel.getStyle().setColor(0xffffff);
				waitLabel.getStyle().setBackground(0);
				waitLabel.getStyle().setFont(ColorFactory.createSystemFont(0, 0, 0));
				waitLabel.setAlignment(4);
				waitLabel.setTextPosition(2);
				waitLabel.getStyle().setPadding(0, 0, 0, 0);
				waitLabel.getStyle().setMargin(0, 0, 0, 0);
				waitForm.addComponent("Center",waitLabel);
				waitForm.setStyle(new Style());
				waitForm.getFormStyle().setOpacity(255);
				waitForm.getStyle().setColor(0xffffff);
				waitForm.getStyle().setBorder(null);
				waitForm.getStyle().setPadding(0, 0, 0, 0);
				waitForm.getStyle().setMargin(0, 0, 0, 0);						
			}
	
			waitLabel.setImage(image);
			if (text != null){
				waitLabel.setText(text);
			}
			else
			{
				waitLabel.setText ("");
			}
			// The label is only added as a renderable when its image has already loaded.
			if (image != null && image.isLoaded())
			{
				waitForm.addRenderable(waitLabel);
			}
			waitForm.show(margin,margin,margin,margin, false, true);				
		}		
	}
	/**
	 * This will hide form once the count for show and hide matches 
	 */
	public static void hideWaiting()
	{
		synchronized(BaseScreen.class)
		{
			visibleCount--;
		}
		// Every showWaiting call needs a matching hideWaiting. Extra hides push the count below
		// zero, and then a later show no longer reaches 1.
		if (waitForm != null && visibleCount == 0)
		{
			waitForm.removeRenderable(waitLabel);
			waitForm.dismiss();
		}		
		
	}
	
	public static boolean isWaiting(){
		if (visibleCount > 0){
			return true;
		}
		else{
			return false;
		}
	}
	
	
	protected void sizeChanged(int width, int height) {
		
		MidletApp.getInstance();

		// A pending task runs once, on the next size change, and is then cleared.
		if (pendingTask != null)
		{
			PendingTaskRunner.run(this, pendingTask);
			repaint();
			revalidate();
			pendingTask = null;
		}
	}
	
}
