package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Base class for MIDlet applications.
 */
public abstract class MidletApp implements ActionListener {
	
	protected int screenIndex = 0;
	protected static MidletApp instance;
	
	private MIDlet midlet;
	
	/**
	 * The UI resource bundle (images by name) of this application
	 */
	protected MessageSender resources;
	
	private Image2 waitCursor;
	
	/**
	 * Creates the application for the given MIDlet
	 */
	protected MidletApp(MIDlet midlet) {
		// Bootstrap and the platform factory are set up before DeviceInfo is initialized, which
		// depends on them.
		super();
		this.midlet = midlet;
		
		Bootstrap.init();
		PlatformFactory.setInstance(new IrFactory());
		
		// Init the device
		DeviceInfo.init(this.midlet);
		DeviceInfo.getInstance().setErrorListener(this);
	}
	
	/**
	 * Sets full screen mode if avaialable
	 */
	public final void setFullScreen() {
		try {
			Display d = Display.getDisplay(midlet);
			Displayable displayable = d.getCurrent();
			((GameCanvas) displayable).setFullScreenMode(true);
		}
		catch (Exception ex) {
			ProgressCallback.logError(ex);
		}
	}
	
	public MessageSender getResources() {
		return resources;
	}
	
	/**
	 * Gets the MIDlet associated with this application  
	 * @return The MIDlet associated with this application
	 */
	public final MIDlet getMidlet() {
		return this.midlet;
	}
	
	/**
	 * The application must be single-instanced
	 * @return The instance of this application
	 */
	public static MidletApp getInstance() {
		// Fails fast instead of returning null, so callers must not use this before a subclass
		// sets instance.
		if (instance == null) {
			throw new NullPointerException("Application has not been initialized");
		}
		
		return instance;
	}
	
	/**
	 * Creates a screen for the specified class name
	 * @param className The name of the class
	 * @return The screen
	 */
	public abstract BaseScreen createScreen(String className);
	
	/**
	 * Quits the application
	 */
	public final void quit() {
		this.midlet.notifyDestroyed();
	}
	
	/**
	 * Handles an error
	 * @param event The error event
	 */
	public final void onAction(ActionEvent event) {
		Object o;
		if ((o = event.getSource()) != null && o instanceof Throwable) {
			Throwable t = (Throwable)o;
			t.printStackTrace();
			ProgressCallback.logError(t);
		}
	}
	
	/**
	 * Gets the layout code from the layout code string
	 * @return The layout code
	 */
	public final int getLayoutCode() {
		// Reads the second character of the code string as a digit; for "x5..." the result is 5.
		String code = getCodeString();
		int codei = 1;
		
		try {
			codei = (new Integer((new Character(code.charAt(1))).toString())).intValue();
		}
		catch (Exception ex) {
			ProgressCallback.logError(ex);
		}
		
		// Only 3 and 5 are kept; any other digit, a short or null string, or a non-digit gives
		// layout 1.
		switch (codei) {
		case 3:
			return 3;
		case 5:
			return 5;
		default:
			return 1;
		}
	}
	
	public abstract String getCodeString();
	public abstract String getUserId();
	public abstract void setUserId(String userId);
	public abstract String getAppId();
	public abstract void setAppId(String appId);
	
	public final Image2 getWaitCursor() {
		if (waitCursor == null) {
			if (resources != null) {
				waitCursor = resources.loadImage("wait.cursor");
			}
		}
		return waitCursor;
	}
	
	public final int getScreenIndex() {
		return screenIndex;
	}
	
	 /**
	  * Gets the named property of the application's application descriptor.
	  * @param key - the key for the application property
	  * @return the value for the application property; null if the named 
	  *             property does not exist.
	  */
	public final String getAppProperty(String key) {
		if (key == null) {
			// Throws for a null key because the MIDlet lookup does not accept one.
			throw new IllegalArgumentException(key);
		}
		else if (midlet == null) {
			throw new IllegalStateException("Midlet not initialized");
		}
		
		String s = midlet.getAppProperty(key);
		// Strip surrounding whitespace
		if (s != null) {
			s = s.trim();
		}
		
		return s;
	}        
	
	/**
	 * Fetches the application name.
	 * @return the application name
	 */
	public final String getAppName() {
		String name = getAppProperty("MIDlet-Name");
		return name;
	}        
	
	/**
	 * Fetches the application version.
	 * @return the application version
	 */
	public final String getAppVersion() {
		String version = getAppProperty("MIDlet-Version");
		return version;
	}        

}
