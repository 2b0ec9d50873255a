/*
 * Shows a 3D scene through a WorldRenderer child and lets the user rotate, zoom and pan the camera
 * by dragging or with game-action keys. The constructor applies the descriptor's orientation and
 * records it as the reset point. It then restores any transform saved on the input controller and
 * textures the message node with the overlay. Each camera change from input marks the input
 * controller dirty so the new transform can be kept. Once the camera is ready, showMenu starts
 * scene playback and looping background audio, and pause stops both again.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.m3g.Transform;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import com.zenrelia.mobile.main.CardzApplication;

/**
 * Viewer for a 3D scene with touch and key navigation and background audio.
 */
public final class Model3DView extends Container {
	
	// 3D scene components
	private SceneController camera;
	private NodeConfig sceneDescriptor;
	private RequestTicket inputController;
	private WorldRenderer renderer;
	private Image2 overlay;
	/**
	 * Holds the pointer position of the last press or applied drag step; each drag is measured
	 * from it.
	 */
	private RequestBuilder dragState = new RequestBuilder(this);
	/**
	 * Product of all applied zoom factors; zoom keeps it strictly between 0.6 and 1.5, and
	 * resetView sets it back to 1.
	 */
	private float zoomScale = 1.0f;
	/**
	 * Camera transform right after the descriptor orientation is applied and before any saved
	 * transform is restored, so resetView returns to the descriptor's view rather than the saved
	 * one.
	 */
	private Transform initialTransform;
	
	// State flags
	public boolean playing = true;
	public boolean rotateMode = true;
	public boolean panToggle = true;
	public boolean showButtons = true;
	private boolean viewChangeActive = false;
	private boolean panMode = false;
	private boolean audioPlaying = false;
	
	// UI elements
	public int playButtonWidth;
	public int playButtonHeight;
	public int panButtonHeight;
	public int panButtonWidth;
	Image2 changeViewImage;
	private Renderable changeViewTask;
	
	// Audio handling
	private Player audioPlayer;
	
	public Model3DView(SceneController camera, NodeConfig sceneDescriptor, 
			RequestTicket inputController, Image2 overlay, boolean isPortrait) {
		this.camera = camera;
		this.renderer = new WorldRenderer(camera.getWorld());
		this.sceneDescriptor = sceneDescriptor;
		this.inputController = inputController;
		this.overlay = overlay;
		
		// Runs before the renderer is attached; a failure inside it is logged and construction
		// still completes.
		initializeScene();
		
		if (renderer.getParent() != this) {
			addComponent(renderer);
		}
		setViewport(defaultViewport());
	}
	
	private void initializeScene() {
		try {
			if (sceneDescriptor != null) {
				// Set scene orientation if available
				float[] orientation = sceneDescriptor.getOrientation();
				if (orientation != null) {
					// The four values are passed as an angle followed by an axis, the same form
					// the key rotations use.
					this.camera.rotateAroundCenter(
						orientation[0], orientation[1], orientation[2], orientation[3]);
				}
				
				// Save the initial orientation
				initialTransform = this.camera.getTransform();
				
				// Restore a saved transform if there is one
				if (this.inputController != null && 
					this.inputController.getSavedTransform() != null) {
					this.camera.setTransform(this.inputController.getSavedTransform());
				}
				
				// Set message board
				LayoutNode board = this.camera.getChild(this.sceneDescriptor.getMessageNode());
				ActionEvent.applyTexture(board, this.overlay, 0, 1.0f, 1.0f);
			}
		}
		catch (Exception ex) {
			ProgressCallback.logError(ex);
		}
	}
	
	public final Image2 getBuffer() {
		if (renderer != null) return renderer.getImage();
		return null;
	}
	
	public final Image2 getTexture() {
		return overlay;
	}
	
	public final boolean isCameraActive() {
		return (camera != null) ? camera.isReady() : false;
	}
	
	public final void setBackground(Image2 image) {
		if ((image != null) && (inputController != null)) {
			// The controller only takes non-null images, while the renderer is given the image
			// even when it is null.
			inputController.setImage(image);
		}
		
		if (renderer != null) {
			renderer.setImage(image);
		}
	}
	
	public final void paint(OffsetCanvas g) {
		if (renderer != null) {
			// The renderer is placed inside this view; paint comes in the parent's coordinates.
			g.translate(getX(), getY());
			renderer.draw(g);
			g.translate(-getX(), -getY());
			
			if (DeviceInfo.getInstance().isTouchDevice()) {
				Image2 buttonImage;
				if (playing) {
					buttonImage = UiResources.loadImage("/uires/play.png");
				}
				else {
					buttonImage = UiResources.loadImage("/uires/stop.png");
				}
				
				Image2 panImage;
				if (panToggle) {
					panImage = UiResources.loadImage("/uires/pan.png");
				}
				else {
					panImage = UiResources.loadImage("/uires/rotate3d.png");
				}
				
				// The public button sizes are refreshed only when both images loaded; otherwise
				// they keep their last values.
				if (buttonImage != null && panImage != null) {
					playButtonHeight = buttonImage.getHeight();
					playButtonWidth = buttonImage.getWidth();
					panButtonWidth = panImage.getWidth();
					panButtonHeight = panImage.getHeight();
					
					if (camera.isReady() && showButtons) {
						// The play or stop button sits 2 pixels in from the top-right corner and
						// is drawn only once the camera is ready.
						g.paintWith(buttonImage, getX() + getWidth() - playButtonWidth - 2, getY() + 2);
					}
					
					if (!rotateMode && showButtons) {
						// The pan or rotate image sits 2 pixels in from the top-left corner and
						// appears only when rotateMode is false.
						g.paintWith(panImage, getX() + 2, getY() + 2);
					}
				}
			}
			paintControls(g);
		}
	}
	
	public static Size defaultViewport() {
		return new Size(216, 288);
	}
	
	public final void setViewport(Size size) {
		super.setSize(size);
		
		Size viewSize = defaultViewport();
		if (viewSize != null) {
			renderer.setSize(viewSize);
			camera.updateCamera(viewSize.getWidth(), viewSize.getHeight());
		}
		else {
			renderer.setSize(size);
			camera.updateCamera(size.getWidth(), size.getHeight());
		}
	}
	
	public final void release() {
		if (camera != null) camera.dispose();
		// After release both the camera and renderer references are null.
		camera = null;
		removeComponent(renderer);
		renderer = null;
	}
	
	public final void setPanMode(boolean mode) {
		panMode = mode;
		// Clearing the image makes the next paintControls load the image that matches the new
		// mode.
		changeViewImage = null;
		repaint();
	}
	
	public final boolean isPanMode() {
		return panMode;
	}
	
	public final void setViewChangeActive(boolean active) {
		viewChangeActive = active;
		
		if (!active) {
			changeViewImage = null;
			if (getForm() != null) getForm().removeRenderable(changeViewTask);
		}
	}
	
	public final boolean isViewChangeActive() {
		return viewChangeActive;
	}
	
	public final void pointerPressed(int x, int y) {
		// A press while playback is stopped switches back to rotate mode.
		if (!playing) this.rotateMode = true;
		dragState.lastX = x;
		dragState.lastY = y;
		super.pointerPressed(x, y);
	}
	
	public final void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
	}
	
	public final void pointerDragged(int x, int y) {
		if (this.playing && this.viewChangeActive) {
			int xDiff;
			// Moves of 20 pixels or less on both axes are ignored and leave the last position
			// unchanged, so small moves add up until one passes the threshold.
			if ((xDiff = Math.abs(dragState.lastX - x)) > 20 || Math.abs(dragState.lastY - y) > 20) {
				if (this.panMode) {
					// Pan mode - translate the camera
					float startX = dragState.lastX / (float) DeviceInfo.getInstance().getScreenWidth();
					float startY = (DeviceInfo.getInstance().getScreenHeight() - dragState.lastY - 1) /
							(float) DeviceInfo.getInstance().getScreenHeight();
					float endX = x / (float) DeviceInfo.getInstance().getScreenWidth();
					float endY = (DeviceInfo.getInstance().getScreenHeight() - y - 1) /
							(float) DeviceInfo.getInstance().getScreenHeight();
					
					float[] v1 = new float[] {startX, startY, 1.0f, 1.0f};
					float[] v2 = new float[] {endX, endY, 1.0f, 1.0f};
					
					Transform proj;
					// With an inverse projection both points are mapped back through it at depth 1
					// and divided by w below; without one the difference is just the scaled screen
					// movement with zero depth.
					if ((proj = this.camera.getProjectionInverse()) != null) {
						proj.transform(v1);
						proj.transform(v2);
					}
					
					float[] dir = new float[] {
						(v2[0] / v2[3]) - (v1[0] / v1[3]),
						(v2[1] / v2[3]) - (v1[1] / v1[3]),
						(v2[2] / v2[3]) - (v1[2] / v1[3])
					};
					
					this.camera.translate(dir[0], dir[1], dir[2]);
					
					if (this.inputController != null) {
						inputController.setDirty(true);
					}
				}
				else if (xDiff > Math.abs(dragState.lastY - y)) {
					// Horizontal drag - rotate around Y axis
					float angle = ((x - dragState.lastX) * 180.0f) / DeviceInfo.getInstance().getScreenWidth();
					this.camera.rotateAroundCenter(angle, 0.0f, 1.0f, 0.0f);
					
					if (this.inputController != null) {
						inputController.setDirty(true);
					}
				}
				else if (xDiff < Math.abs(dragState.lastY - y)) {
					// Vertical drag - zoom in/out
					if (dragState.lastY > y) {
						zoom(1.05f);
						if (this.inputController != null) {
							inputController.setDirty(true);
						}
					}
					
					if (dragState.lastY < y) {
						// 0.952381 is about 1 / 1.05, so one step out undoes one step in.
						zoom(0.952381f);
						if (this.inputController != null) {
							inputController.setDirty(true);
						}
					}
				}
				
				// Update last position
				dragState.lastX = x;
				dragState.lastY = y;
				
				repaint();
			}
		}
	}
	
	public final void handleKeyPress(int key) {
		// Applies the key action twice
		this.handleKey(key);
		this.handleKey(key);
	}
	
	public final void handleKey(int key) {
		int action = DeviceInfo.getInstance().getGameAction(key);
		
		if (!this.panMode) {
			// Rotation mode
			if (action == Canvas.UP) {
				// Zoom in
				zoom(1.05f);
			}
			else if (action == Canvas.DOWN) {
				// Zoom out
				zoom(0.952381f);
			}
			else if (action == Canvas.LEFT) {
				// Rotate left
				this.camera.rotateAroundCenter(8.0f, 0.0f, 1.0f, 0.0f);
			}
			else if (action == Canvas.RIGHT) {
				// Rotate right
				this.camera.rotateAroundCenter(8.0f, 0.0f, -1.0f, 0.0f);
			}
			
			// In rotation mode the controller is marked dirty even when the key maps to none of
			// the four directions.
			if (this.inputController != null) {
				inputController.setDirty(true);
			}
		}
		else if (this.panMode && !DeviceInfo.getInstance().isTouchDevice()) {
			// Pan mode with non-touch device
			if (action == Canvas.UP) {
				// Pan up
				this.camera.translate(0.0f, 1.0f, 0.0f);
			}
			else if (action == Canvas.DOWN) {
				// Pan down
				this.camera.translate(0.0f, -1.0f, 0.0f);
			}
			else if (action == Canvas.LEFT) {
				// Pan left
				this.camera.translate(-1.0f, 0.0f, 0.0f);
			}
			else if (action == Canvas.RIGHT) {
				// Pan right
				this.camera.translate(1.0f, 0.0f, 0.0f);
			}
			
			if (this.inputController != null) {
				inputController.setDirty(true);
			}
		}
		
		repaint();
	}
	
	/**
	 * Helper method to apply zoom with bounds checking
	 */
	private void zoom(float factor) {
		// From scale 1, eight steps in reach 1.05^8 ≈ 1.477 and a ninth (≈ 1.551) is refused; ten
		// steps out reach ≈ 0.614 and an eleventh (≈ 0.585) is refused. A refused step leaves both
		// the camera and zoomScale unchanged.
		float newScale = zoomScale * factor;
		if (newScale < 1.5f && newScale > 0.6f) {
			this.camera.scale(factor);
			zoomScale = newScale;
		}
	}
	
	public final void resetView() {
		if (initialTransform != null) {
			camera.setTransform(initialTransform);
			if (inputController != null) {
				inputController.setDirty(false);
			}
		}
		// Zoom is reset even when no initial transform was recorded.
		zoomScale = 1.0f;
	}
	
	public final Transform getCameraTransform() {
		return camera.getTransform();
	}

	protected final void paintControls(OffsetCanvas g) {
		// The image is loaded once and stays set until setPanMode or setViewChangeActive(false)
		// clears it.
		if (viewChangeActive && changeViewImage == null) {
			CardzApplication app = (CardzApplication) CardzApplication.getInstance();
			if (!panMode) {
				changeViewImage = app.getResources().loadImage("changeview.image");
			}
			else {
				changeViewImage = app.getResources().loadImage("pan.image");
			}
			
			if (!DeviceInfo.getInstance().isTouchDevice()) {
				if (changeViewImage != null) {
					changeViewImage.load();
					// On non-touch devices the menu renderable is created once and added to the
					// form each time the image is reloaded.
					if (this.changeViewTask == null) this.changeViewTask = new MenuRenderable(this);
					if (getForm() != null) getForm().addRenderable(this.changeViewTask);
				}
			}
		}
	}
	
	public final boolean showMenu(int menuId) {
		Command2 cCustomize = new Command2("Customize", 1);
		Command2 cStop = new Command2("Stop", 17);
		Command2 cCardz = new Command2("Cardz", 27);
		Command2 cReply = new Command2("Reply", 18);
		Command2 cBack = new Command2("Back", 28);
		Command2 cOptions = new Command2("Options", 2910);
		Command2 cShare;
		// The label is "Share" unless the card type is 2 or the menu id is 2, in which case it is
		// "Send".
		if ((CardScreen.cardType != 2) && (menuId != 2)) {
			cShare = new Command2("Share", 20);
		}
		else {
			cShare = new Command2("Send", 290);
		}
		
		// When the camera is not ready nothing is changed and false is returned.
		if (camera.isReady()) {
			// Records that pause must stop the audio and playback started here.
			audioPlaying = true;
			
			if (!DeviceInfo.getInstance().isTouchDevice() && 
					((CardScreen.cardType == 0) || 
					 (CardScreen.cardType == 2))) {
				// On keypad devices the form's commands are replaced, depending on the card type;
				// other card types leave them untouched.
				getForm().removeAllCommands();
				getForm().addCommand(cStop);
				getForm().addCommand(cCustomize);
				getForm().addCommand(cCardz);
			}
			else if (!DeviceInfo.getInstance().isTouchDevice() && 
					 ((CardScreen.cardType == 1) || 
					  (CardScreen.cardType == 3))) {
				getForm().removeAllCommands();
				getForm().addCommand(cStop);
			}
			
			// View changes and pan mode are turned off while the scene plays.
			this.setViewChangeActive(false);
			this.setPanMode(false);
			
			camera.render(new MenuStateListener(this), new MenuUpdater(this, cShare, cCustomize, cCardz, cReply, cOptions, cBack));
			
			// Start audio
			audioPlayer = null;
			
			try {
				CardIdList cardList = new CardIdList();
				SaveHeader cardHeader;
				
				InputStream in;
				int currentCardId;
				
				if (inputController != null){
					currentCardId = inputController.getAudioId();
				}else{
					currentCardId = -1;
				}
				
				// Only a positive audio id plays; a missing controller yields -1 and skips
				// playback.
				if (currentCardId > 0 && (in = (InputStream) cardList.getResource(currentCardId)) != null) {
					if ((cardHeader = cardList.getAudioInfo(currentCardId)) != null) {
						String cardAudio = "midi";
						if (cardAudio != null && cardAudio.equalsIgnoreCase("midi")) {
							audioPlayer = Manager.createPlayer(in, "audio/midi");
						}
						else if (cardAudio != null && cardAudio.equalsIgnoreCase("mp3")) {
							audioPlayer = Manager.createPlayer(in, "audio/mp3");
						}
						else {
							Log.log("Unknown audio type", 4);
							audioPlayer = Manager.createPlayer(in, "audio/mp3");
						}

						// A loop count of -1 repeats the audio until stopAudio stops it.
						audioPlayer.setLoopCount(-1);
						audioPlayer.realize();
						audioPlayer.start();
					}
					else {
						Log.log("Unble to get audio for the scene", 4);
					}
				}
			}
			catch (Exception ex) {
				// Audio failures are only logged; the method still returns true because scene
				// playback has already started.
				ProgressCallback.logError(ex);
			}
			
			return true;
		}
		else {
			return false;
		}
	}
	
	public final void pause() {
		// Does nothing unless showMenu started playback since the last pause.
		if (audioPlaying) {
			audioPlaying = false;
			stopAudio();
			camera.stopPlayback();
		}
	}
	
	private void stopAudio() {
		if (audioPlayer != null) {
			try {
				audioPlayer.stop();
				audioPlayer.close();
				// The player reference is cleared only when both stop and close succeed.
				audioPlayer = null;
			}
			catch (Exception ex) {
				ProgressCallback.logError(ex);
			}
		}
	}
	
	/**
	 * Static access lets other classes in the package stop a view's audio.
	 */
	static void stopAudio(Model3DView view) {
		view.stopAudio();
	}
	
}
