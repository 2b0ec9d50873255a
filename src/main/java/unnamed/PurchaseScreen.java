package unnamed;

import com.zenrelia.mobile.main.AppInfo;
import com.zenrelia.mobile.main.CardzApplication;
import java.io.InputStream;

/**
 * Screen that allows user to view an image and select to purchase it.
 *
 */
public final class PurchaseScreen extends BaseScreen {

  /**
   * URL of the purchase page.
   */
  private String purchaseUrl;
  
  /**
   * URL opened by the back command.
   */
  private String backUrl;
  
  /**
   * View displaying the theme model.
   */
  private Model3DView pageView;
  
  /**
   * Marks the screen large only when three quarters of the screen height exceeds the width; for
   * example, 480x800 gives a card height of 600, which is more than 480, so the canvas image is
   * shown.
   */
  public PurchaseScreen(String title, String notice, String backUrl, String purchaseUrl) {
    // All three base arguments are null, so the content comes from the constructor body and from
    // buildPurchasePage.
    super(null, null, null);
    boolean largeScreen = false;
    if (DeviceInfo.getInstance().isLargeScreen()) {
      int cw = DeviceInfo.getInstance().getScreenWidth();
      int ch = DeviceInfo.getInstance().getScreenHeight();
      int cardHeight = (int)(ch * 0.75f);
      if (cardHeight > cw) {
        largeScreen = true;
      }
    }
    if (largeScreen) {
      Image2 canvas = UiResources.loadImage("/uires/canvas.png");
      if (canvas != null) {
        Label label = new Label(canvas);
        label.getStyle().setPadding(0, 0, 0, 0);
        label.getStyle().setMargin(0, 0, 0, 0);
        label.getStyle().setBackgroundImage(null);
        addComponent(label);
      }
    }
    // The container does not scroll, so the 3D view receives pointer drags instead of the
    // container.
    this.getContentPane().setScrollable(false);
    this.backUrl = backUrl;
    this.purchaseUrl = purchaseUrl;
  }

  /**
   * Overrides base class handling for show event.
   * 
   * @param firstShow true on the screen's first show
   * 
   */
  public void onShow(boolean firstShow) {
    if (firstShow) {
      // The page is built on its own thread and the wait cursor is shown at once, so showing the
      // screen does not block on model loading.
      Thread thread = new PageBuildThread(this);
      thread.start();
      BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Loading...");
    }
  }
  
  /**
   * Resets the top level view.
   */
  private void resetView() {
    if (pageView != null) {
      pageView.setViewChangeActive(true);
      pageView.revalidate();
      this.revalidate();
    }
  }

  /**
   * Handle level command.
   * 
   * @param event event details
   */
  public void onAction(ActionEvent event) {
    CardzApplication app = (CardzApplication)CardzApplication.getInstance();
    Command2 command = event.getCommand();
    if (command != null) {
      // Commands are told apart by their priority: 1 is Purchase, 2 is Close and 3 is Back, as set
      // in buildPurchasePage.
      int id = command.getPriority();
      RequestTicket theme = null;
      switch (id) {
      case 2:
        AppInfo appInfo = app.getAppInfo();
        // When app info exists, Close only releases the view and themes and records the launch
        // event.
        if (appInfo == null && app.getCurrentTheme() != null) {
          theme = app.getCurrentTheme();
          if (app != null && theme != null) {
            CardScreen cardScreen = app.getGreeting();
            if (cardScreen == null) {
              ScreenManager.getInstance();
              BaseScreen greeting = MidletApp.getInstance().createScreen("Greeting");
              if (greeting != null) {
                // For now, just show the screen.
                greeting.onActivated();
              } 
            } else {
              // The view and cached themes are released before the card screen loads the theme,
              // and the card screen is launched through a post to the device queue.
              this.releasePageView(true);
              cardScreen.loadCard(theme.getId());
              DeviceInfo.getInstance().callSerially(new CardScreenLauncher(this, cardScreen));
            }
          }
        } else {
          this.releasePageView(true);
          RequestTicket.showScreen("Launch Screen");
        }
        break;

      case 3:
        if (backUrl != null) {
          // Back keeps the cached themes (false) and only drops the 3D view.
          this.releasePageView(false);
          BrowserScreen page = new BrowserScreen("Browse Themes", null, "Select Theme", backUrl);
          
          // For now, just show the screen.
          page.onActivated();
        }
        break;

      case 1:
        if (purchaseUrl != null) {
          String url = purchaseUrl;
          MidletApp app2 = MidletApp.getInstance();
          try {
            // A SecurityException means the platform refused the browser request; every other
            // failure gets the generic browser message. Both cases are logged.
            app2.getMidlet().platformRequest(url);
          } catch (SecurityException ex) {
            AlertDialog.show("Permission Denied",
                "Permission denied to launch the default browser with purchase page. Please grant permissions to launch the default browser.",
                "Ok", "");
            ProgressCallback.logError(ex);
          } catch (Exception ex) {
            AlertDialog.show("Browser Error",
                "Unable to launch the default browser. Please try again after restarting the application.",
                "Ok", "");
            ProgressCallback.logError(ex);
          }
        }
        break;
              
      default:
        break;
      }
      // The event is consumed for every non-null command, including unknown ids.
      event.consume();
    }
  }
  
  /**
   * Overrides base class handling for key down event.
   * 
   * @param keyCode key code
   */
  public void onKeyDown(int keyCode) {
    // Keys reach the model only while view change is active; the base class always sees the key
    // afterwards.
    if (pageView != null && pageView.isViewChangeActive()) {
      pageView.handleKey(keyCode);
    }
    super.onKeyDown(keyCode);
    revalidate();
  }
  
  /**
   * Overrides base class handling for key up event.
   * 
   * @param keyCode key code
   */
  public void onKeyUp(int keyCode) {
    if (pageView != null && pageView.isViewChangeActive()) {
      pageView.handleKeyPress(keyCode);
    }
    super.onKeyUp(keyCode);
  }
  
  /**
   * Overrides base class handling for pointer pressed.
   * 
   * @param x x coordinate
   * @param y y coordinate
   */
  public void onPointerPressed(int x, int y) {
    if (pageView != null && pageView.isViewChangeActive()) {
      pageView.pointerPressed(x, y);
      revalidate();
    } else if (pageView != null && !pageView.isViewChangeActive()) {
      if (isInsideItem(y)) {
        resetView();
      }        
    }
    super.onPointerPressed(x, y);
  }

  /**
   * Overrides base class handling for pointer dragged event.
   * 
   * @param x x coordinate
   * @param y y coordinate
   */
  public void onPointerDragged(int x, int y) {
    if (pageView != null && pageView.isViewChangeActive()) {
      // Drag events go to pointerReleased on the view, and release events go to pointerDragged
      // (see onPointerReleased).
      pageView.pointerReleased(x, y);
      revalidate();
    }
    super.onPointerDragged(x, y);
  }
  
  /**
   * Overrides base class handling for pointer released.
   * 
   * @param x x coordinate
   * @param y y coordinate
   */
  public void onPointerReleased(int x, int y) {
    if (pageView != null && pageView.isViewChangeActive()) {
      pageView.pointerDragged(x, y);
      revalidate();
    } else if (pageView != null && !pageView.isViewChangeActive()) {
      if (isInsideItem(y)) {
        resetView();
      }        
    }
    super.onPointerReleased(x, y);
  }
  
  /**
   * Determines if the given viewY is inside the item.
   * 
   * @param viewY viewY to check if inside item
   * 
   * @return true if inside item; false otherwise
   */
  private boolean isInsideItem(int viewY) {
    if (pageView != null) {
      int top = pageView.getAbsoluteY();
      int height = pageView.getHeight();
      // Both bounds are exclusive, so a y equal to the top or to the top plus the height counts as
      // outside.
      if (viewY > top && viewY < (top + height)) {
        return true;
      }
      return false;
    }
    return false;
  }
  
  /**
   * Releases the top level view.
   */
  private void releasePageView(boolean globalRelease) {
    if (pageView != null) {
      removeComponent(pageView);
      pageView.release();
      pageView = null;
    }
    // With a global release, the application's theme cache is also cleared.
    if (globalRelease) {
      CardzApplication app = (CardzApplication)MidletApp.getInstance();
      app.clearThemes();
    }
  }

  static void buildPurchasePage(PurchaseScreen page) {
    CardIdList builder = new CardIdList();
    // The second argument is the priority that handleCommand switches on.
    Command2 closeCommand = new Command2("Close", 2);
    Command2 purchaseCommand = new Command2("Purchase", 1);
    Command2 backCommand = new Command2("Back", 3);
    page.addCommand(purchaseCommand);
    page.addCommand(closeCommand);
    page.addCommand(backCommand);
    page.addCommandListener(page);

    SceneController scene = null;
    Model3DView model = null;
    InputStream is;
    RequestTicket theme = null;
    try {
      CardzApplication app = (CardzApplication)CardzApplication.getInstance();
      theme = app.getSavedTheme();
      if (theme != null) {
        is = (InputStream)builder.getResource(theme.getModelId());
        scene = ModelLoader.load(is);
        // This close is skipped when loadScene throws; the outer catch only logs.
        is.close();
        NodeConfig info = builder.getModelInfo(theme.getModelId());
        Image2 backImage = app.getBackgroundImage();
        int layout = MidletApp.getInstance().getLayoutCode();
        int size;
        // The background is made square at 128 for layout 1, 256 for layout 3, and 512 for any
        // other layout, and is resized only when it differs.
        if (layout == 1) {
          size = 128;
        } else if (layout == 3) {
          size = 256;
        } else {
          size = 512;
        }
        if (backImage != null && (size != backImage.getWidth() || size != backImage.getHeight())) {
          backImage = backImage.scale(size, size);
        }
        model = new Model3DView(scene, info, theme, backImage, false);
        page.pageView = model;
        if (model != null) {
          Image2 image = (Image2)builder.getResource(theme.getImageId());
          if (image != null) {
            model.setBackground(image);
          }
          model.setViewport(Model3DView.defaultViewport());
          // Center the model horizontally and vertically in the space left by the container and buttons.
          int offsetX = (page.screenWidth - model.getWidth()) / 2;
          int padding = offsetX > 0 ? offsetX : 0;
          int containerHeight = page.getTitleBar().getHeight();
          int buttonHeight = page.getSoftButton(1).getHeight();
          int offsetY = (page.screenHeight - containerHeight - buttonHeight - model.getHeight()) / 2;
          int top = offsetY > 0 ? offsetY : 0;
          model.getStyle().setBorder(BaseLayout.createLayout(1, 0xE03368));
          model.getStyle().setPadding(0, 0, padding, padding);
          // The top margin is lowered by the amount the container is taller than the buttons, and
          // it can become negative.
          model.getStyle().setMargin(top - ((containerHeight > buttonHeight) ? (containerHeight - buttonHeight) : 0),
              top, offsetX, offsetX);
          BorderLayout layout1 = new BorderLayout();
          page.setLayout(layout1);
          page.addComponent("Center", model);
        }
      }
    } catch (Exception ex) {
      ProgressCallback.logError(ex);
    }
  }
  
  static void clearPageView(PurchaseScreen page) {
    page.resetView();
  }
}
