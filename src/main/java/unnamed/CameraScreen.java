package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import com.zenrelia.mobile.main.CardzApplication;

/**
 * This class is responsible for taking snap shots for the crop screen.
 */
public final class CameraScreen extends BaseScreen
{
  /**
   * A one-element array so the snapshot image can be shared by reference with the worker task.
   */
  final Image2[] imgHolder = new Image2[]
  { null };

  private VideoPlayer videoPlayer;
  private boolean capturing = false;

  private static String imageCaptureUrl = "capture://image";
  private static String videoCaptureUrl = "capture://video";

  /**
   * Constructor.
   * 
   * @param screenName
   * @param screenType
   * @param title
   */
  public CameraScreen(String screenName, String screenType, String title)
  {
    super(screenName, null, null);
  }

  public final void onShow(boolean firstShow)
  {
    if (firstShow)
    {
      String platform = System.getProperty("microedition.platform");
      // The fix applies only when the platform string has this marker after its first character.
      if (platform != null && platform.indexOf("java_build_version=2.") > 0)
      {
        DeviceInfo.getInstance().applyPlatformFix();
        DeviceInfo.getInstance().reset();
      }
    }
  }

  /**
   * Shows the screen and starts the camera preview.
   */
  public final void show()
  {

    try
    {

      addCommand(new Command2("Click"));
      // The empty-label command fills the middle soft key slot.
      addCommand(new Command2(""));
      addCommand(new Command2("Back"));

      // add action listener for soft keys.
      addCommandListener(this);

      // Hide the title bar of the screen.
      setTitleVisible(false);
      super.show();
      Player p = null;

      try
      {
        p = Manager.createPlayer(imageCaptureUrl);
      }
      catch (MediaException e)
      {
        try
        {
          // fall back to the video capture locator
          p = Manager.createPlayer(videoCaptureUrl);
        }
        catch (Exception e2)
        {
          ProgressCallback.logError(e2);
        }
      }

      try
      {
        p.realize();
        videoPlayer = new VideoPlayer(p);

        // place video control to the middle of the screen towards
        // top with the width being device's screen width
        VideoControl control = (VideoControl) videoPlayer.getControl();
        control.setDisplayFullScreen(false);
        int width = control.getDisplayWidth();
        int height = control.getDisplayHeight();
        // When the control reports no size, the screen width is used.
        if (width == 0 && height == 0)
        {
          width = getWidth();
        }

        // calculate sizes for giving a relative size item
        int fullHeight = getHeight()
            - (getTitleBar().getHeight() + getSoftButton(0)
                .getHeight());

        // set the layout and place the video control on it
        setLayout(new ScaleLayout(getWidth(), fullHeight));

        // get the relative canvas size
        width = getWidth();
        height = getHeight()
            - (getSoftButton(0).getHeight() * 2);

        int topHeight = 0;

        // place the label only if the height is less than the relative canvas
        // height
        if (height < width)
        {
          PageTarget pageTarget = new PageTarget(
              "Press 'Click' to take picture for background. Please hold the handset steady for a few seconds after the shutter sound.");
          pageTarget.setMaxWidth(DeviceInfo.getInstance().getScreenWidth());
          pageTarget.setPreferredWidth(DeviceInfo.getInstance()
              .getScreenWidth());
          pageTarget.setEditable(false);
          pageTarget.setFocusable(false);
          topHeight = pageTarget.getPreferredHeight();
          addComponent(pageTarget);
        }

        // calculate the relative video placement
        videoPlayer
            .setY((int) (((topHeight) + (fullHeight - height)) / 2.0f));
        videoPlayer.setX((int) ((getWidth() - width) / 2.0f));

        // set the size of video player.
        Size size = new Size(width, height);
        videoPlayer.setSize(size);
        addComponent(videoPlayer);

        // start the video player with the input from camera.
        videoPlayer.start();
      }
      catch (Throwable e)
      {
        AlertDialog.show(
            "Error",
            "Unable to start the camera. Please relaunch the application and try again.",
            "Ok", "Cancel");
        ProgressCallback.logError(e);
      }

      // refresh the UI
      revalidate();
    }
    catch (IOException e)
    {
      ProgressCallback.logError(e);
    }
  }

  /**
   * Invoked when the user selects a soft key.
   * 
   * @param evt
   *          the corresponding ActionEvent
   */
  public final void onAction(final ActionEvent evt)
  {
    Command2 com = evt.getCommand();
    if (com == null)
    {
      return;
    }

    if (com.getLabel().equalsIgnoreCase("Click"))
    {
      // Click the picture. Process the picture.
      evt.consume();
      if (!capturing)
      {
        capturing = true;
        final byte[] raw = captureSnapshot();
        if (raw != null)
        {
          new Thread(new ImageLoaderTask(this, raw)).start();
          MidletApp instance = MidletApp.getInstance();
          BaseScreen.showWaiting(instance.getWaitCursor(),
              "Processing Image ...");

        }

        // The wait form stays up until the task has stored the image. When there is none (no
        // snapshot, or it could not be decoded), a 240x320 blank placeholder is shown. 41120 is
        // passed to Image2.create unchanged.
        if (imgHolder[0] == null)
        {
          final int width = 240;
          final int height = 320;
          imgHolder[0] = Image2.create(width, height,
              41120);
        }

        Renderer editBackgroundScreen;
        editBackgroundScreen = new Renderer("Crop Background",
            null, null);
        editBackgroundScreen.setImage(imgHolder[0]);
        editBackgroundScreen.show();
        capturing = false;
        return;
      }
    }
    else if (com.getLabel().equalsIgnoreCase("Back"))
    {
      // Back pressed. Return back to previous screen.
      releasePlayer();
      evt.consume();
      if (isWaiting())
      {
        hideWaiting();
      }

      CardzApplication instance = (CardzApplication) MidletApp
          .getInstance();
      if (instance != null)
      {
        ThemeForm greetingScreen = new ThemeForm(
            1, instance.getGreeting());
        greetingScreen.show();
      }
    }
  }

  private byte[] captureSnapshot()
  {
    byte[] data = null;
    byte[] raw = null;
    String encoding = null;
    int width = getWidth();
    int height = getHeight();
    // The snapshot size is fixed at 240x320 and replaces the screen size.
    width = 240;
    height = 320;
    try
    {
      encoding = "width=" + width + "&height=" + height;
      VideoControl videoControl = (VideoControl) videoPlayer
          .getControl();
      data = videoControl.getSnapshot(encoding);
      if (data != null)
      {
        raw = data;
      }
      else
      {
        // A null snapshot result is retried with the device's default encoding.
        raw = videoControl.getSnapshot(null);
      }

      // Stop the video and dispose of player
      releasePlayer();
    }
    catch (final Exception e)
    {
      ProgressCallback.logError(e);
      releasePlayer();
    }

    if (raw == null)
    {
      AlertDialog
          .show(
              "Camera Error",
              "Failed to capture image using device's camera.",
              "Ok", "");
    }

    return raw;
  }

  /** Closes and dispose off the player */
  private void releasePlayer()
  {
    // Stop and dispose the player
    if (videoPlayer != null)
    {
      videoPlayer.setVisible(false);
      videoPlayer.stop();
      videoPlayer.close();
      removeComponent(videoPlayer);
      videoPlayer = null;
    }
  }

  /**
   * Invoked when the size of the main content area of this layout container
   * changed.
   * 
   * @param width
   *          The new width of the content area
   * @param height
   *          The new height of the content area
   */
  protected final void sizeChanged(int width, int height)
  {
    if (videoPlayer != null)
    {
      MidletApp.getInstance();
      videoPlayer.setVisible(true);
    }
    super.sizeChanged(width, height);
  }

}
