/*
 * Shows one greeting card on a page, either as an interactive 3D view (Model3DView) or, when the
 * current ticket has no model, as a static preview image, and turns soft-key commands and popup
 * icon taps into editing, liking, saving and sharing actions. Loading starts in onShow, which runs
 * RefreshThread behind a waiting cursor; onSceneLoaded then calls loadModel, which reads the model
 * and its NodeConfig from CardIdList, builds the texture and the view, and lays the page out. The
 * application's current RequestTicket is the shared state: releaseCard stores the view's texture
 * and custom background in it, and loadModel or loadCard rebuild the view from it. Every send or
 * save path goes through generateSignedImage, which releases the view, so those paths reload the
 * card afterwards. The static methods take the screen as an argument so that other classes can
 * reach its private members.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import com.zenrelia.mobile.main.AppInfo;
import com.zenrelia.mobile.main.CardzApplication;

public final class CardScreen
  extends BasePage
  implements ActionListener
{
  /**
   * menuLabels, menuIcons and menuIds are parallel arrays: index i describes one button of the
   * Send dialog, and the id becomes the button's index that onAction switches on.
   */
  private String[] menuLabels = { "MMS", "Santa", "Save", "SMS", "facebook", "Twitter", "Email" };
  
  private String[] menuIcons = { "mms.png", "santa.png", "save.png", "sms.png", "facebook.png", "twitter.png", "email.png" };
  
  /**
   * Id 2911 is never put in the top row by showDialog, and with 7 icons its index 1 is not moved
   * to the bottom row either, so it gets no button.
   */
  private int[] menuIds = { 22, 2911, 26, 21, 23, 24, 25 };
  
  /**
   * Parallel arrays for the Customize dialog. Touch devices show only the first 2 entries; other
   * devices show 3, or all 4 when the model is animated.
   */
  private String[] viewLabels = { "Background", "Message", "View", "Play" };
  
  private String[] viewIcons = { "background.png", "message.png", "view.png", "play.png" };
  
  private int[] viewIds = { 10, 2, 11, 16 };
  
  /**
   * Parallel arrays for the Options dialog. Option 2910 opens it with 2 entries, or 3 when
   * isAnimated adds Play.
   */
  private String[] likeLabels = { "Like", "View", "Play" };
  
  private String[] likeIcons = { "like.png", "view.png", "play.png" };
  
  private int[] likeIds = { 19, 11, 16 };
  
  /**
   * Null whenever the card has been released (releaseCard, goToLaunch, generateSignedImage), which
   * is why most handlers test it before use.
   */
  private Model3DView cardView;
  
  /**
   * The most recent popup built by showDialog. onAction dismisses it before handling any action,
   * so a tap on a dialog icon also closes the dialog.
   */
  private Form form;
  
  /**
   * Set by loadModel from the loaded scene's isReady flag. It decides whether the Play entry is
   * offered in the Customize and Options dialogs.
   */
  private boolean isAnimated = false;
  
  /**
   * Static, so the value from the last constructed screen is shared by all instances. It selects
   * the command set in buildMenu and is passed to the view's showMenu.
   */
  public static int cardType = 0;
  
  /**
   * Filled by sendCard from the upload response. Command 290 consumes it and sets it back to null,
   * so a later send cannot reuse an old link.
   */
  private String shareUrl = null;
  
  public CardScreen(String title, String text, int type)
  {
    super(null, null, null);
    // The canvas image is shown only on touch devices whose screen is shorter than three quarters
    // of its width.
    Image2 background = UiResources.loadImage("/uires/canvas.png");
    if (background != null)
    {
      boolean addCanvas = false;
      if (DeviceInfo.getInstance().isTouchDevice())
      {
        int height = DeviceInfo.getInstance().getScreenHeight();
        int width = DeviceInfo.getInstance().getScreenWidth();
        
        // Example: width 640 and height 360 give 480 > 360, so the canvas is added. Width 360 and
        // height 640 give 270, so it is not.
        int height4to3 = (int)(width * 0.75F);
        addCanvas = height4to3 > height;
      }
      if (addCanvas)
      {
        Label bgLabel = new Label(background);
        bgLabel.getStyle().setPadding(0, 0, 0, 0);
        bgLabel.getStyle().setMargin(0, 0, 0, 0);
        bgLabel.getStyle().setBackgroundImage(null);
        addComponent(bgLabel);
      }
    }
    cardType = type;
    getTitleBar().setEnabled(false);
    
    JpegEncoder.logMemoryUsage("After adding commands in cardscreen display");
    MidletApp mapp = MidletApp.getInstance();
    if (mapp != null)
    {
      // The cast assumes the running application is a CardzApplication. The screen then registers
      // itself with it.
      CardzApplication midlet = (CardzApplication)mapp;
      midlet.setGreeting(this);
    }
  }
  
  public final void onActivated()
  {
    super.onActivated();
    // Shows the view's overlay menu again, but only while its camera is active.
    refreshSelection();
  }
  
  public final void onDeactivated()
  {
    super.onHidden();
    refreshSelection();
  }
  
  public final void onShow(boolean firstShow)
  {
    Log.log("CardScreen::onShowCompleted");
    // Only the first show starts the loading thread. The waiting cursor is shown after start() so
    // that loading runs while the cursor is up.
    if (firstShow)
    {
      RefreshThread refresh = new RefreshThread(this);
      refresh.start();
      BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Loading cardz...");
    }
  }
  
  /**
   * Command priorities act as command ids: onAction switches on getPriority, so each id here must
   * have a matching case there. Priority -1 commands only fill a soft-key slot and end in the
   * unknown-command log.
   */
  private void buildMenu()
  {
    Command2 share = null;
    Command2 customize = new Command2("Customize", 1);
    Command2 back = new Command2("Back", 28);
    // When no app id is set, the Share key becomes an inert Demo command with priority -1, which
    // handleCommand only logs as unknown.
    if (MidletApp.getInstance().getAppId() != null) {
      share = new Command2("Share", 20);
    } else {
      share = new Command2("Demo", -1);
    }
    Command2 cardz = new Command2("Cardz", 27);
    // Each case clears the old commands first, so rebuilding the menu (after Reset, Done or a
    // model load) does not pile up duplicate soft keys.
    switch (cardType)
    {
    case 1: 
      removeAllCommands();
      
      Command2 reply = new Command2("Reply", 18);
      Command2 like = null;
      // Touch devices get a direct Like (19). Other devices get Options (2910), which opens a
      // dialog holding Like, View and, for animated models, Play.
      if (!DeviceInfo.getInstance().isTouchDevice()) {
        like = new Command2("Options", 2910);
      } else {
        like = new Command2("Like", 19);
      }
      addCommand(reply);
      addCommand(like);
      addCommand(back);
      addCommandListener(this);
      break;
    case 2: 
      removeAllCommands();
      addCommand(new Command2("Send", 290));
      addCommand(customize);
      addCommand(cardz);
      addCommandListener(this);
      break;
    case 3: 
      removeAllCommands();
      addCommand(share);
      addCommand(customize);
      addCommand(back);
      addCommandListener(this);
      break;
    case 4: 
      Command2 view = new Command2("View", 11);
      removeAllCommands();
      // An empty-labelled placeholder keeps the next command in its soft-key slot. On touch
      // devices a blank one also stands in for View.
      addCommand(new Command2("", -1));
      if (!DeviceInfo.getInstance().isTouchDevice()) {
        addCommand(view);
      } else {
        addCommand(new Command2(" ", -1));
      }
      addCommand(back);
      addCommandListener(this);
      break;
    default: 
      removeAllCommands();
      addCommand(share);
      addCommand(customize);
      addCommand(cardz);
      addCommandListener(this);
    }
  }
  
  /**
   * Builds and shows a modal popup of icon buttons, picking the icon set by title: "Send",
   * "Options", or anything else for the Customize set. It returns true only when the chosen
   * command is the very okCmd instance. Each button's listener is this screen, so a tap reaches
   * onAction as an IndexedItem source.
   */
  private boolean showDialog(String title, String ok, String cancel, int iconCount)
  {
    CardzApplication midlet = (CardzApplication)MidletApp.getInstance();
    // Without Plus, the MMS and Save buttons get locked icons but stay active. onAction then shows
    // the upgrade prompt for ids 22 and 26.
    boolean lk = midlet.isPlus();
    
    ScreenTransition showEffect = ScreenTransition.create(1, true, 300, true);
    ScreenTransition hideEffect = ScreenTransition.create(1, false, 300, true);
    Command2 okCmd = new Command2(ok);
    CommandItem cancelCmd = new CommandItem(this, cancel);
    this.form = new DefaultItemFactory(this, title);
    this.form.setLayout(new BorderLayout());
    Container topRow = null;
    Container bottomRow = null;
    int topCount = 0;
    // With more than 4 icons the dialog splits into a top grid of 2 and a bottom grid of 4. With 4
    // or fewer, a single row is sized to the icon count, so iconCount must be at least 1.
    if (iconCount > 4)
    {
      topCount = 2;
      topRow = new Container(new GridLayout(1, 2));
      bottomRow = new Container(new GridLayout(1, 4));
      this.form.addComponent("South", bottomRow);
      topRow.getStyle().setPadding(0, 0, 30, 30);
    }
    else
    {
      topRow = new Container(new GridLayout(1, iconCount));
    }
    this.form.addComponent("North", topRow);
    // Title matching is exact and case-sensitive. Any other title falls through to the view set.
    if (title.equals("Send"))
    {
      // iconCount must not exceed the length of the matching array, or the loop throws
      // ArrayIndexOutOfBoundsException. Send uses 7, Options up to 3, and Customize up to 4.
      for (int i = 0; i < iconCount; i++)
      {
        Image2 img = null;
        String iconname;
        if ((iconname = this.menuIcons[i]) != null)
        {
          if ((!lk) && (this.menuIds[i] == 22)) {
            iconname = "mmslocked.png";
          }
          if ((!lk) && (this.menuIds[i] == 26)) {
            iconname = "savelocked.png";
          }
          img = UiResources.loadImage("/uires/" + iconname);
        }
        IndexedItem button = createButton(img, this.menuIds[i], this.menuLabels[i]);
        // Example with 7 icons: indexes 0 and 2 (ids 22 and 26) fill the 2-column top row, index 1
        // (2911) is skipped, and indexes 3 to 6 (ids 21, 23, 24, 25) fill the 4-column bottom row.
        if ((iconCount > 4) && (i > 2)) {
          bottomRow.addComponent(button);
        } else if (this.menuIds[i] != 2911) {
          topRow.addComponent(button);
        }
      }
    }
    else if (title.equals("Options"))
    {
      for (int i = 0; i < iconCount; i++)
      {
        String iconname = this.likeIcons[i];
        
        IndexedItem button = createButton(UiResources.loadImage("/uires/" + iconname), this.likeIds[i], this.likeLabels[i]);
        // topCount is 2 only in the split layout, so indexes from 2 upward move to the bottom row. Every
        // caller passes 4 or fewer today, so this branch is not reached.
        if ((iconCount > 4) && (i > topCount - 1)) {
          bottomRow.addComponent(button);
        } else {
          topRow.addComponent(button);
        }
      }
    }
    else
    {
      for (int i = 0; i < iconCount; i++)
      {
        String iconname = this.viewIcons[i];
        
        IndexedItem button = createButton(UiResources.loadImage("/uires/" + iconname), this.viewIds[i], this.viewLabels[i]);
        if ((iconCount > 4) && (i > topCount - 1)) {
          bottomRow.addComponent(button);
        } else {
          topRow.addComponent(button);
        }
      }
    }
    this.form.setShowEffect(showEffect);
    this.form.setHideEffect(hideEffect);
    
    this.form.getContentPane().setScrollable(true);
    // The popup's own command row is a blank placeholder, then ok, then cancel. Callers pass an
    // empty ok label.
    this.form.removeAllCommands();
    this.form.addCommand(new Command2(""));
    this.form.addCommand(okCmd);
    this.form.addCommand(cancelCmd);
    // showPacked returns the command that closed the form. The comparison is by identity, so only
    // this okCmd object counts as confirmation.
    boolean result = this.form.showPacked("South", true) == okCmd;
    
    DeviceInfo.getInstance().refresh();
    return result;
  }
  
  /**
   * The id is stored as the item's index and read back by onAction through getIndex. Borders are
   * removed from the normal, selected and pressed styles so that only the icon and text show.
   */
  private IndexedItem createButton(Image2 img, int id, String text)
  {
    IndexedItem button = new IndexedItem(id, text, img);
    button.setTextPosition(0);
    button.setAlignment(4);
    button.setGap(2);
    button.getStyle().setBorder(null);
    button.getSelectedStyle().setBorder(null);
    button.getPressedStyle().setBorder(null);
    button.addListener(this);
    return button;
  }
  
  /**
   * Handles two sources. Commands are dispatched on getPriority, and dialog icon buttons on the
   * IndexedItem index. The same number can mean different actions in the two switches, as 19 and
   * 11 do.
   */
  public final void onAction(ActionEvent e)
  {
    // Pauses the view's overlay and closes any open popup before acting, so a new dialog or screen
    // never opens over the old one.
    clearSelection();
    if (this.form != null) {
      this.form.dismiss();
    }
    Command2 cmd = e.getCommand();
    Object source = e.getSource();
    if (cmd != null)
    {
      switch (cmd.getPriority())
      {
      case 1: 
        // Touch devices get only Background and Message. Other devices also get View, and Play
        // when the model is animated.
        if (DeviceInfo.getInstance().isTouchDevice()) {
          showDialog("Customize", "", "Cancel", 2);
        } else {
          showDialog("Customize", "", "Cancel", this.isAnimated ? 4 : 3);
        }
        break;
      case 11: 
        showChangeView();
        break;
      // Reset returns the view to its default orientation. Non-touch devices stay in edit mode
      // with soft keys rebuilt for the current pan state; touch devices leave view-change mode and
      // get the main menu back.
      case 12: 
        this.cardView.rotateMode = true;
        
        this.cardView.resetView();
        if (!DeviceInfo.getInstance().isTouchDevice())
        {
          removeAllCommands();
          if ((this.cardView != null) && (this.cardView.isPanMode())) {
            addCommand(new Command2("Set View", 15));
          } else {
            addCommand(new Command2("Move", 14));
          }
          addCommand(new Command2("Reset", 12));
          addCommand(new Command2("Done", 13));
        }
        if (DeviceInfo.getInstance().isTouchDevice())
        {
          removeAllCommands();
          buildMenu();
          this.cardView.setViewChangeActive(false);
        }
        this.cardView.repaint();
        break;
      // Done leaves view-change and pan mode and restores the cardType menu. panToggle is set to
      // true so the next tap on the pan icon turns pan mode on.
      case 13: 
        this.cardView.panToggle = true;
        this.cardView.rotateMode = true;
        removeAllCommands();
        buildMenu();
        this.cardView.setViewChangeActive(false);
        this.cardView.setPanMode(false);
        break;
      // Moving between Move (14) and Set View (15) only flips pan mode. showEditMenu then relabels
      // the first soft key to offer the opposite action.
      case 14: 
        this.cardView.setPanMode(true);
        showEditMenu();
        break;
      case 15: 
        this.cardView.setPanMode(false);
        showEditMenu();
        break;
      case 17: 
        clearSelection();
        break;
      case 18: 
        showThemes();
        break;
      case 20: 
        // Hides the view's on-screen buttons before opening the full 7-icon Send dialog.
        this.cardView.showButtons = false;
        showDialog("Send", "", "Cancel", 7);
        break;
      case 19: 
        OwnerUpdateThread update = new OwnerUpdateThread(this);
        update.start();
        BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "");
        break;
      case 27: 
        showThemes();
        break;
      case 28: 
        goToLaunch();
        break;
      case 2910: 
        int options = 2;
        if (this.isAnimated) {
          options = 3;
        }
        showDialog("Options", "", "Cancel", options);
        break;
      // Send renders the card, uploads it on StreamSaveThread and reports the result.
      // generateSignedImage releases the view, so cardView is null after this point.
      case 290: 
        this.cardView.showButtons = false;
        this.cardView.rotateMode = true;
        
        Image2 signed = generateSignedImage();
        // A one-element array lets the worker thread hand back its success flag. Reading ok[0]
        // right after showWaiting gives the upload result only if showWaiting returns after the
        // thread has finished.
        boolean[] ok = { false };
        StreamSaveThread saveThread = new StreamSaveThread(this, signed, ok);
        saveThread.start();
        BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Uploading visuals...");
        if (ok[0])
        {
          // A share link from the upload takes precedence: it opens AdvertisementScreen with a
          // notice. Without one, a plain confirmation is shown, and accepting it returns to the
          // launch screen.
          if (this.shareUrl != null)
          {
            AdvertisementScreen selectionScreen = new AdvertisementScreen(null, null, this.shareUrl);
            selectionScreen.notice = "sent successfully.";
            selectionScreen.show();
            this.shareUrl = null;
          }
          else
          {
            boolean finishOnDialogOk = false;
            finishOnDialogOk = AlertDialog.show("Info", "Visual message has been successfully sent.", "Ok", "");
            if (finishOnDialogOk) {
              goToLaunch();
            }
          }
        }
        else {
          AlertDialog.show("Error", "Unable to send the visual message. Please try again.", "Ok", "");
        }
        break;
      default: 
        Log.log("Unknown command in CardScreen ActionListener", 4);
      }
      e.consume();
    }
    else if ((source instanceof IndexedItem))
    {
      if (source != null) {
        e.consume();
        switch (((IndexedItem)source).getIndex())
        {
        // releaseCard writes the texture and any custom background into the ticket before the
        // theme form opens, so the card can be rebuilt from the ticket later.
        case 10: 
        {
          ThemeForm bgScreen = null;
          releaseCard();
          
          bgScreen = new ThemeForm(1, this);
          bgScreen.show();
          break;
        }
        // Opens the message editor for the current ticket's model, passing that model's NodeConfig
        // and the greeting history for the ticket id. goForward keeps this screen to return to.
        case 2: 
        {
          Log.log("Change Message");
          ScreenManager manager = ScreenManager.getInstance();
          CardzApplication midlet = (CardzApplication)MidletApp.getInstance();
          RequestTicket ticket = midlet.getCurrentTheme();
          MessageEditForm mForm = null;
          CardIdList cardIds = new CardIdList();
          NodeConfig modelInfo = cardIds.getModelInfo(ticket.getModelId());
          mForm = new MessageEditForm("", "", getTitle(), modelInfo, GreetingHistory.getInstance(ticket.getId()));
          manager.goForward(this, mForm);
          break;
        }
        // The Like icon in the Options dialog runs OwnerFlushThread, while the Like soft key
        // (command 19) runs OwnerUpdateThread.
        case 19: 
          OwnerFlushThread flush = new OwnerFlushThread(this);
          flush.start();
          BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "");
          break;
        case 11: 
          showChangeView();
          break;
        // Ids 21 to 25 map to single-bit share modes 1, 2, 4, 8 and 16. Mode 2 (id 22) requires
        // Plus inside sendGreeting.
        case 21: 
          sendGreeting(1);
          break;
        case 22: 
          sendGreeting(2);
          break;
        case 23: 
          sendGreeting(4);
          break;
        case 24: 
          sendGreeting(8);
          break;
        case 25: 
          sendGreeting(16);
          break;
        // After a successful upload the card is loaded again from the ticket id, because
        // generateSignedImage released the view.
        case 2911: 
        {
          Image2 signed = generateSignedImage();
          boolean[] ok = { false };
          ByteStreamSaveThread uploadThread = new ByteStreamSaveThread(this, signed, ok);
          uploadThread.start();
          BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Uploading visuals...");
          if (ok[0])
          {
            AlertDialog.show("Info", "Visual message has been successfully sent.", "Ok", "");
            CardzApplication midlet = (CardzApplication)MidletApp.getInstance();
            RequestTicket ticket = midlet.getCurrentTheme();
            loadCard(ticket.getId());
            refreshSelection();
          }
          else
          {
            AlertDialog.show("Error", "Unable to send the visual message. Please try again.", "Ok", "");
          }
          break;
        }
        case 16: 
          refreshSelection();
          break;
        // Save is Plus-only. The JPEG is encoded on a worker thread and written to the pictures
        // folder as "Cardz_" plus the current time in milliseconds plus ".jpg".
        case 26: 
        {
          CardzApplication midlet = (CardzApplication)MidletApp.getInstance();
          if ((midlet != null) && (midlet.isPlus()))
          {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (renderImage(generateSignedImage(), baos, true))
            {
              String savePath = null;
              String fname = "Cardz_" + System.currentTimeMillis() + ".jpg";
              Log.log("Saving Greeting:" + fname);
              try
              {
                String imgAlbum = ThemeFolderManager.getPicturesFolder(true);
                // A missing pictures folder is turned into an IOException, so it reports the same
                // "Failed to save" error as a failed write.
                if (imgAlbum == null) {
                  throw new IOException();
                }
                savePath = imgAlbum + fname;
                
                ThemeStore.getInstance().write(savePath, baos.toByteArray(), 0, baos.size(), true);
                
                AlertDialog.show("Info", Ints.format("Image has been saved to your image gallery as %s.", fname), "Ok", "");
              }
              catch (IOException ioe)
              {
                ProgressCallback.logError(ioe);
                AlertDialog.show("Error", "Failed to save the image.", "Ok", "");
              }
            }
            // The reload runs whether encoding or saving succeeded or not, because
            // generateSignedImage has already released the view in either case.
            midlet = (CardzApplication)MidletApp.getInstance();
            RequestTicket currentTicket = midlet.getCurrentTheme();
            loadCard(currentTicket.getId());
            refreshSelection();
          }
          else
          {
            showUpgradePrompt();
          }
          break;
        }
        default: 
          Log.log("Unknown command in CardScreen ActionListener", 4);
          break;
        }
      }
      e.consume();
    }
  }
  
  public final void keyPressed(int keyCode)
  {
    // In view-change mode the view handles the key first. The page's own key handling still runs
    // afterwards.
    if ((this.cardView != null) && (this.cardView.isViewChangeActive())) {
      this.cardView.handleKey(keyCode);
    }
    super.keyPressed(keyCode);
    repaint();
  }
  
  public final void keyReleased(int keyCode)
  {
    if ((this.cardView != null) && (this.cardView.isViewChangeActive())) {
      this.cardView.handleKeyPress(keyCode);
    }
    super.keyReleased(keyCode);
  }
  
  /**
   * Every press switches the view out of rotate mode and shows its buttons. A press on either
   * corner icon is left to pointerReleased. Other presses go to the view in view-change mode, or
   * enter view-change mode when they land on the view area.
   */
  public final void pointerPressed(int x, int y)
  {
    try
    {
      if (this.cardView != null)
      {
        this.cardView.rotateMode = false;
        this.cardView.showButtons = true;
        
        int titleHeight = 0;
        if ((getTitleBar() != null) && (getTitleBar().isVisible())) {
          titleHeight = getTitleBar().getHeight();
        }
        int menuHeight = 0;
        menuHeight = getSoftButton(1).getPreferredHeight();
        // Uses the same vertical centering as loadModel. Example: screen height 640, title 40,
        // soft-key bar 60 and view height 288 give (640-40-60-288)/2 = 126, so iconTop is 166.
        int topMargin = (screenHeight - titleHeight - menuHeight - this.cardView.getPreferredHeight()) / 2;
        // Corner icon areas: the top-right icon spans x above playLeft and the top-left icon spans x
        // below panRight, both starting at iconTop.
        int playLeft = Model3DView.defaultViewport().getWidth() - this.cardView.playButtonWidth;
        int panRight = this.cardView.getX() + this.cardView.panButtonWidth + 2;
        int iconTop = titleHeight + topMargin;
        int playBottom = iconTop + this.cardView.playButtonHeight;
        int panBottom = iconTop + this.cardView.panButtonHeight;
        // presses on the corner icons are handled on release
        if (((x < playLeft) || (y > playBottom)) && ((x > panRight) || (y > panBottom)))
        {
          if ((this.cardView != null) && (this.cardView.isViewChangeActive()))
          {
            this.cardView.pointerPressed(x, y);
            repaint();
          }
          else if ((this.cardView != null) && (!this.cardView.isViewChangeActive()) && (isOnViewArea(y)))
          {
            showChangeView();
          }
        }
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    super.pointerPressed(x, y);
  }
  
  /**
   * Releases are where the corner icons act. The top-right icon leaves view-change mode and shows
   * the overlay menu, or pauses the overlay when not in that mode. The top-left icon flips pan
   * mode using panToggle. Any other release goes to the view in view-change mode.
   */
  public final void pointerReleased(int x, int y)
  {
    try
    {
      if (this.cardView != null)
      {
        int titleHeight = 0;
        if ((getTitleBar() != null) && (getTitleBar().isVisible())) {
          titleHeight = getTitleBar().getHeight();
        }
        int playLeft = Model3DView.defaultViewport().getWidth() - this.cardView.playButtonWidth;
        
        int menuHeight = 0;
        menuHeight = getSoftButton(1).getPreferredHeight();
        int topMargin = (screenHeight - titleHeight - menuHeight - this.cardView.getPreferredHeight()) / 2;
        int panRight = this.cardView.getX() + this.cardView.panButtonWidth + 2;
        int iconTop = titleHeight + topMargin;
        int playBottom = iconTop + this.cardView.playButtonHeight;
        int panBottom = iconTop + this.cardView.panButtonHeight;
        if ((x > playLeft) && (y <= playBottom) && (y >= iconTop))
        {
          if (this.cardView.isViewChangeActive())
          {
            this.cardView.setViewChangeActive(false);
            refreshSelection();
          }
          else
          {
            clearSelection();
          }
        }
        else if ((x < panRight) && (y < panBottom) && (y >= iconTop))
        {
          // panToggle true means pan mode is off: this tap turns pan on and clears the flag. The
          // next tap restores the flag, turns pan off and leaves view-change mode.
          if (this.cardView.panToggle)
          {
            this.cardView.panToggle = false;
            this.cardView.setPanMode(true);
            repaint();
          }
          else
          {
            this.cardView.panToggle = true;
            this.cardView.setViewChangeActive(false);
            this.cardView.setPanMode(false);
            if ((this.cardView != null) && (this.cardView.isViewChangeActive()))
            {
              this.cardView.pointerReleased(x, y);
              repaint();
            }
          }
        }
        else if ((this.cardView != null) && (this.cardView.isViewChangeActive()))
        {
          this.cardView.pointerReleased(x, y);
          repaint();
        }
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    super.pointerReleased(x, y);
  }
  
  /**
   * Drags move the view only in view-change mode. A drag over the view area enters that mode
   * first. The superclass drag handler is not called.
   */
  public final void pointerDragged(int x, int y)
  {
    try
    {
      if ((this.cardView != null) && (this.cardView.isViewChangeActive()))
      {
        this.cardView.pointerDragged(x, y);
        repaint();
      }
      else if ((this.cardView != null) && (!this.cardView.isViewChangeActive()) && (isOnViewArea(y)))
      {
        showChangeView();
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
  
  /**
   * Both bounds are strict. Example: top 40 and height 288 accept y from 41 to 327.
   */
  private boolean isOnViewArea(int y)
  {
    int top = this.cardView.getAbsoluteY();
    int height = this.cardView.getHeight();
    if ((y > top) && (y < top + height)) {
      return true;
    }
    return false;
  }
  
  /**
   * releaseCard saves the card's state into the ticket before the theme list opens. The list is
   * shown only if the application can create a "Select Theme" screen.
   */
  private void showThemes()
  {
    releaseCard();
    ScreenManager.getInstance();
    MidletApp app = MidletApp.getInstance();
    BaseScreen selectTheme = app.createScreen("Select Theme");
    if (selectTheme != null) {
      selectTheme.show();
    }
  }
  
  /**
   * Enters view-change mode and swaps in the edit soft keys. On touch devices a blank placeholder
   * takes the place of Move, since panning there goes through the corner icon.
   */
  private void showChangeView()
  {
    Log.log("Change View");
    
    this.cardView.setViewChangeActive(true);
    this.cardView.repaint();
    
    removeAllCommands();
    if (!DeviceInfo.getInstance().isTouchDevice()) {
      addCommand(new Command2("Move", 14));
    } else {
      addCommand(new Command2("", -1));
    }
    addCommand(new Command2("Reset", 12));
    addCommand(new Command2("Done", 13));
    
    repaint();
  }
  
  private void showEditMenu()
  {
    removeAllCommands();
    if ((this.cardView != null) && (this.cardView.isPanMode())) {
      addCommand(new Command2("Set View", 15));
    } else {
      addCommand(new Command2("Move", 14));
    }
    addCommand(new Command2("Reset", 12));
    addCommand(new Command2("Done", 13));
  }
  
  /**
   * Rebuilds the view with loadModel(true), then applies the chosen background only when its id
   * differs from the ticket's. The ticket's new id is what a later reload uses.
   */
  public final void selectCard(int cardId)
  {
    MidletApp mapp = MidletApp.getInstance();
    CardzApplication midlet = (CardzApplication)mapp;
    RequestTicket ticket = midlet.getCurrentTheme();
    if (midlet != null)
    {
      loadModel(true);
      if (ticket.getBackgroundId() != cardId)
      {
        ticket.setBackgroundId(cardId);
        CardIdList cardIds = new CardIdList();
        Image2 img = (Image2)cardIds.getResource(cardId);
        if (img != null) {
          this.cardView.setBackground(img);
        }
      }
      refreshSelection();
    }
  }
  
  /**
   * Applies an image that does not come from CardIdList. Background id -1 marks it, so releaseCard
   * saves the view's buffer into the ticket and loadModel(true) takes the background from there.
   */
  public final void setCardImage(Image2 greeting)
  {
    MidletApp mapp = MidletApp.getInstance();
    CardzApplication midlet = (CardzApplication)mapp;
    RequestTicket ticket = midlet.getCurrentTheme();
    if (midlet != null)
    {
      loadModel(true);
      if (greeting != null)
      {
        this.cardView.setBackground(greeting);
        ticket.setBackgroundId(-1);
      }
    }
  }
  
  /**
   * Saves the texture and, for a custom background (id -1), the rendered buffer into the ticket,
   * then detaches and releases the view. Setting it to null makes a second call do nothing.
   */
  private void releaseCard()
  {
    if (this.cardView != null)
    {
      CardzApplication midlet = (CardzApplication)MidletApp.getInstance();
      RequestTicket ticket = midlet.getCurrentTheme();
      ticket.setTexture(this.cardView.getTexture());
      if (ticket.getBackgroundId() == -1) {
        ticket.setBackgroundImage(this.cardView.getBuffer());
      }
      removeComponent(this.cardView);
      this.cardView.release();
      this.cardView = null;
    }
  }
  
  /**
   * Theme info is looked up on the calling thread; the load itself runs on CardLoadThread behind
   * the waiting cursor.
   */
  public final void loadCard(int cardId)
  {
    MidletApp mapp = MidletApp.getInstance();
    CardzApplication midlet = (CardzApplication)mapp;
    RequestTicket ticket = midlet.getCurrentTheme();
    CardIdList cardIds = new CardIdList();
    ResponseHolder themeInfo = cardIds.getThemeInfo(cardId);
    if (midlet != null)
    {
      CardLoadThread cardLoad = new CardLoadThread(this, ticket, cardId, midlet, themeInfo);
      cardLoad.start();
      BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Loading cardz...");
    }
  }
  
  /**
   * Loads the current card again from its ticket, e.g. after its message was edited.
   */
  final void reload()
  {
    CardzApplication midlet = (CardzApplication)MidletApp.getInstance();
    loadCard(midlet.getCurrentTheme().getId());
  }
  
  /**
   * With compress set, encoding runs on an ImageEncodeTask thread behind a waiting cursor and
   * returns its flag; the same showWaiting ordering applies as for uploads. Without it, the image
   * is JPEG-encoded on the caller's thread at quality 95, and any Throwable is logged and yields
   * false. A null source yields false either way.
   */
  private boolean renderImage(Image2 srcImage, ByteArrayOutputStream baos, boolean compress)
  {
    if (srcImage == null) {
      return false;
    }
    boolean success = false;
    Image image = (Image)srcImage.getNativeImage();
    if (compress)
    {
      boolean[] ok = { false };
      new Thread(new ImageEncodeTask(this, image, baos, ok)).start();
      BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Generating visuals...");
      return ok[0];
    }
    try
    {
      ImageEncoder encoder = new ImageEncoder();
      encoder.encode(image, 95, baos);
      success = true;
      encoder.close();
    }
    catch (Throwable e)
    {
      ProgressCallback.logError(e);
    }
    return success;
  }
  
  /**
   * Renders the card into an offscreen image sized to the default viewport, or to the view when
   * there is none, and stamps the signature in the bottom-right corner. Example: a 216x288 image
   * and a 60x20 signature put the signature at (156, 268). The view is released after painting, so
   * callers must reload the card.
   */
  private Image2 generateSignedImage()
  {
    Size mSize = Model3DView.defaultViewport();
    Image2 image = null;
    if (mSize != null)
    {
      int width = mSize.getWidth();
      int height = mSize.getHeight();
      image = Image2.create(width, height, -1);
    }
    else
    {
      Size size = this.cardView.getSize();
      int width = size.getWidth();
      int height = size.getHeight();
      image = Image2.create(width, height, -1);
    }
    OffsetCanvas render = image.getGraphics();
    // the view paints at its place on the screen; the picture starts at its corner
    render.translate(-this.cardView.getX(), -this.cardView.getY());
    this.cardView.paint(render);
    render.translate(this.cardView.getX(), this.cardView.getY());
    render.setColor(0);
    Image2 sign = UiResources.loadImage("/uires/signature.png");
    // Releasing here, before the signature is drawn, still saves the texture and custom background
    // into the ticket for the reload that follows.
    releaseCard();
    if (sign != null) {
      render.paintWith(sign, image.getWidth() - sign.getWidth(), image.getHeight() - sign.getHeight());
    }
    return image;
  }
  
  /**
   * Mode 2 without Plus only shows the upgrade prompt. Otherwise the card is encoded to JPEG and
   * passed to ShareScreen with the mode. If encoding fails, the card is reloaded instead, since
   * the view has already been released.
   */
  private void sendGreeting(int shareMode)
  {
    MidletApp mapp = MidletApp.getInstance();
    CardzApplication midlet = (CardzApplication)mapp;
    RequestTicket ticket = midlet.getCurrentTheme();
    if ((shareMode == 2) && ((midlet == null) || (!midlet.isPlus())))
    {
      showUpgradePrompt();
    }
    else
    {
      Log.log("Send Greetings");
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      
      Image2 image = generateSignedImage();
      if (!renderImage(image, baos, true))
      {
        mapp = MidletApp.getInstance();
        loadCard(ticket.getId());
        return;
      }
      ScreenManager.getInstance();
      mapp = MidletApp.getInstance();
      ShareScreen shareScreen = (ShareScreen)mapp.createScreen("Send");
      shareScreen.setCardImage(baos);
      try
      {
        // The encoded bytes are decoded again for the application's background image. A decode
        // failure is only logged, and the share screen still opens.
        Image2 imgbk = Image2.load(new ByteArrayInputStream(baos.toByteArray()));
        midlet.setBackgroundImage(imgbk);
      }
      catch (IOException e)
      {
        ProgressCallback.logError(e);
      }
      shareScreen.setShareMode(shareMode);
      
      shareScreen.show();
    }
  }
  
  /**
   * Builds the texture for the model's message node, if the NodeConfig defines one (not -1). A
   * ticket image resource is used when present; otherwise the message text is rendered into the
   * text box the model defines. The result is stored in the ticket, and any exception yields null.
   */
  private static Image2 loadTexture(SceneController modelData, NodeConfig modelInfo, RequestTicket ticket)
  {
    Image2 texture = null;
    if (modelInfo.getMessageNode() != -1) {
      try
      {
        LayoutNode messageNode = modelData.getChild(modelInfo.getMessageNode());
        if (messageNode != null)
        {
          int imageId = 0;
          if (ticket != null) {
            imageId = ticket.getImageId();
          }
          if (imageId != 0)
          {
            CardIdList ids = new CardIdList();
            Object imageObj = ids.getResource(imageId);
            if ((imageObj != null) && ((imageObj instanceof Image2)))
            {
              texture = (Image2)imageObj;
              // non-square images are rescaled to the device's texture size
              if (texture.getWidth() != texture.getHeight())
              {
                int textureSize = 512;
                int layoutCode = 0;
                layoutCode = MidletApp.getInstance().getLayoutCode();
                
                if (layoutCode == 1) {
                  textureSize = 128;
                } else if (layoutCode == 3) {
                  textureSize = 256;
                }
                if ((textureSize != texture.getHeight()) || (textureSize != texture.getWidth())) {
                  texture = texture.scale(textureSize, textureSize);
                }
              }
            }
          }
          if (texture == null)
          {
            // The text box spans getTextX to getTextX plus getTextWidth horizontally, and getTextY
            // to getTextY plus getTextHeight vertically, in the model's texture space.
            FontColorScreen screen = new FontColorScreen(modelInfo.getTextX(), modelInfo.getTextX() + modelInfo.getTextWidth(), modelInfo.getTextY(), modelInfo.getTextY() + modelInfo.getTextHeight(), ticket.getTextColor(), modelInfo.getBaseColor(), ticket.getTextFont());
            
            screen.setText(ticket.getMessage());
            texture = screen.createTexture();
          }
        }
        ticket.setTexture(texture);
      }
      catch (Exception e)
      {
        ProgressCallback.logError(e);
        return null;
      }
    }
    return texture;
  }
  
  /**
   * Builds a new view for the ticket's model and centers it on the page. With tryCache false (a
   * fresh load), the text color and font are reset to the model's defaults and the background is
   * taken from CardIdList by id, scaled to height 288. With tryCache true, the background comes
   * from the id, or from the image saved in the ticket when the id is -1. Failures are logged and
   * leave the page as it stood at that point.
   */
  private void loadModel(boolean tryCache)
  {
    long startLoad = System.currentTimeMillis();
    MidletApp mapp = MidletApp.getInstance();
    CardzApplication midlet = (CardzApplication)mapp;
    RequestTicket ticket = midlet.getCurrentTheme();
    CardIdList cardIds = new CardIdList();
    try
    {
      InputStream iStream = (InputStream)cardIds.getResource(ticket.getModelId());
      NodeConfig modelInfo = cardIds.getModelInfo(ticket.getModelId());
      if (!tryCache)
      {
        ticket.setTextColor(modelInfo.getFontColor());
        ticket.setTextFont(1);
      }
      JpegEncoder.logMemoryUsage("Before loading model");
      // The loaded scene is also handed to the application, and its isReady flag decides whether
      // the Play entries appear.
      SceneController modelData = ModelLoader.load(iStream);
      midlet.setSession(modelData);
      this.isAnimated = modelData.isReady();
      
      JpegEncoder.logMemoryUsage("After loading model");
      iStream.close();
      
      JpegEncoder.logMemoryUsage("Before loading texture");
      
      Image2 texture = loadTexture(modelData, modelInfo, ticket);
      
      this.cardView = new Model3DView(modelData, modelInfo, ticket, texture, tryCache);
      if (!tryCache)
      {
        int cachedBgId = ticket.getBackgroundId();
        if (cachedBgId != -1)
        {
          Image2 bgImage = (Image2)cardIds.getResource(cachedBgId);
          if (bgImage != null)
          {
            try
            {
              if (bgImage.getHeight() != 288)
              {
                // A collection is requested before the scaled copy is allocated, so less memory is
                // in use during scaling.
                System.gc();
                bgImage = bgImage.scale(288, -1);
              }
            }
            catch (Exception e)
            {
              ProgressCallback.logError(e);
              // If scaling fails, the view gets a null background, but the ticket keeps the id.
              bgImage = null;
            }
            this.cardView.setBackground(bgImage);
            ticket.setBackgroundId(cachedBgId);
          }
        }
      }
      else
      {
        Object candidate = null;
        if (ticket.getBackgroundId() != -1) {
          candidate = cardIds.getResource(ticket.getBackgroundId());
        } else {
          candidate = ticket.getBackgroundImage();
        }
        if (candidate != null) {
          this.cardView.setBackground((Image2)candidate);
        }
      }
      // The page is cleared and its menu rebuilt only after the new view exists, so the commands
      // match the current cardType.
      removeAll();
      buildMenu();
      
      this.cardView.setPreferredSize(Model3DView.defaultViewport());
      
      int w = this.screenWidth;
      int h = this.screenHeight;
      
      // Horizontal centering: screen width 360 and view width 216 give 72 pixels on each side.
      int rightMargin = (w - this.cardView.getPreferredWidth()) / 2;
      int bottomMargin = 0;
      
      int titleHeight = 0;
      int commandBarHeight = 0;
      titleHeight = getTitleBar().getPreferredHeight();
      commandBarHeight = getSoftButton(1).getPreferredHeight();
      int topMargin = (h - titleHeight - commandBarHeight - this.cardView.getPreferredHeight()) / 2;
      if (topMargin > 0) {
        bottomMargin = topMargin;
      }
      this.cardView.getStyle().setBorder(BaseLayout.createLineBorder(1, 14693224));
      this.cardView.getStyle().setPadding(0, 0, rightMargin, rightMargin);
      // The top margin is reduced by how much taller the title is than the soft-key bar. Example:
      // height 640, title 60, bar 40 and view 288 give (640-60-40-288)/2 = 126, so the top margin
      // is 106 and the bottom margin 126.
      this.cardView.getStyle().setMargin(bottomMargin - (titleHeight > commandBarHeight ? titleHeight - commandBarHeight : 0), bottomMargin, rightMargin, rightMargin);
      
      setLayout(new BorderLayout());
      addComponent("North", this.cardView);
      
      long endLoad = System.currentTimeMillis();
      Log.log("Time taken to load model" + (endLoad - startLoad));
    }
    catch (Exception e)
    {
      ProgressCallback.logError(e);
    }
  }
  
  /**
   * Choosing Yes hands the upgrade URL for the app id to the platform. A failure is only logged.
   */
  private static void showUpgradePrompt()
  {
    String openMsg = "This feature is only available in the Plus Version. \nWould you like to upgrade to Plus Version?";
    boolean upgrade = AlertDialog.show("Info", openMsg, "Yes", "No");
    if (upgrade) {
      try
      {
        MidletApp mapp = MidletApp.getInstance();
        mapp.getMidlet().platformRequest(ActionHandler.getUpgradeUrl(mapp.getAppId()));
      }
      catch (Exception ioe)
      {
        ProgressCallback.logError(ioe);
      }
    }
  }
  
  /**
   * Uploads the JPEG bytes and returns true only if the result holds a short URL under the channel
   * id. It also records the share URL from the response. Without AppInfo, fixed default channel
   * values are used. Exceptions after the upload starts are printed and turn into false.
   */
  private boolean sendCard(ByteArrayOutputStream baos)
    throws ServiceException
  {
    String shortUrl = null;
    MidletApp midlet = CardzApplication.getInstance();
    CardzApplication mApp = (CardzApplication)midlet;
    if (baos == null) {
      return false;
    }
    try
    {
      Image2 imgbk = Image2.load(new ByteArrayInputStream(baos.toByteArray()));
      // The bytes are decoded as the application's background image before the upload. A decode
      // failure does not stop the send.
      mApp.setBackgroundImage(imgbk);
    }
    catch (IOException e)
    {
      ProgressCallback.logError(e);
    }
    String channel = "email";
    String channelId = "santa";
    String name = "Santa claus";
    AppInfo appInfo = mApp.getAppInfo();
    if (appInfo != null)
    {
      channel = appInfo.getChannel();
      channelId = appInfo.getChannelId();
      name = appInfo.getName();
    }
    ParamMap fileMap = new ParamMap();
    // The upload's file field is keyed by channel id, and the short URL is read back from the result
    // under the same key.
    fileMap.put(channelId, MessageSender.createEntry(channelId, name, channel));
    Hashtable resultTable = null;
    try
    {
      ParamMap params = MessageSender.createParams();
      if (params != null)
      {
        HttpResponse response = MessageSender.upload(baos.toByteArray(), params, fileMap, ActionHandler.getSendUrl());
        if (response != null)
        {
          resultTable = MessageSender.parseResult(response);
          if (resultTable != null)
          {
            shortUrl = (String)resultTable.get(channelId);
            
            this.shareUrl = MessageSender.getShareUrl(response);
          }
        }
      }
      // For SMS, the channel id of the sender info holds the recipient number. The text is sent
      // only when a short URL came back.
      if ((channel != null) && (channel.equals("sms")))
      {
        String phNo = appInfo.getChannelId();
        if ((phNo != null) && (shortUrl != null))
        {
          String txt = mApp.getCurrentTheme().getMessage();
          // The text quotes the ticket's message, then appends the invitation with the short URL
          // in place of %s.
          txt = "\"" + txt + "\". " + Ints.format("I have created a special card for you at %s . Hope you like it :)", shortUrl);
          try
          {
            MessageSender.send(appInfo.getChannelId(), txt, null);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
      if (shortUrl == null) {
        return false;
      }
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * Unlike releaseCard, this drops the view without saving its texture or background into the
   * ticket.
   */
  private void goToLaunch()
  {
    if (this.cardView != null)
    {
      removeComponent(this.cardView);
      this.cardView.release();
      this.cardView = null;
    }
    RequestTicket.showScreen("Launch Screen");
  }
  
  /**
   * Both overlay helpers act only while the view's camera is active, and do nothing when the view
   * has been released.
   */
  private void refreshSelection()
  {
    if ((this.cardView != null) && (this.cardView.isCameraActive())) {
      this.cardView.showMenu(cardType);
    }
  }
  
  private void clearSelection()
  {
    if ((this.cardView != null) && (this.cardView.isCameraActive())) {
      this.cardView.pause();
    }
  }
  
  /**
   * A ticket with a model gets a fresh (uncached) model load. Without a model, a 216x288 preview
   * label is centered horizontally; example: screen width 360 gives 72 pixels of padding on each
   * side. The commands and the label are added only when a preview image exists.
   */
  static void onSceneLoaded(CardScreen screen)
  {
    screen.setScrollable(false);
    MidletApp mapp = MidletApp.getInstance();
    CardzApplication midlet = (CardzApplication)mapp;
    RequestTicket ticket = midlet.getCurrentTheme();
    if (ticket != null) {
      if (ticket.hasModel()) {
        screen.loadModel(false);
      } else {
        CardzApplication app = (CardzApplication)MidletApp.getInstance();
        RequestTicket current = app.getCurrentTheme();
        if (current != null)
        {
          // no 3D model: show the card's preview image instead
          screen.setLayout(new BorderLayout());
          Image2 preview = current.getPreviewImage();
          Label previewLabel = new Label();
          previewLabel.setPreferredSize(new Size(216, 288));
          int margin = (screen.screenWidth - previewLabel.getPreferredWidth()) / 2;
          previewLabel.getStyle().setPadding(0, 0, margin, margin);
          if (preview != null)
          {
            previewLabel.setImage(preview);
            screen.removeAll();
            screen.addCommand(new Command2("Reply", 18));
            screen.addCommand(new Command2("Like", 19));
            screen.addCommand(new Command2("Back", 28));
            screen.addCommandListener(screen);
            screen.addComponent("Center", previewLabel);
          }
        }
      }
    }
    JpegEncoder.logMemoryUsage("After scene loaded");
  }
  
  static Form getForm(CardScreen screen)
  {
    return screen.form;
  }
  
  static Model3DView getCardView(CardScreen screen)
  {
    return screen.cardView;
  }
  
  /**
   * Sends a GET to the like URL for the AppInfo card id and confirms only when result.code is
   * above 0. A null response or a code of 0 or less returns silently. A ServiceException while
   * reading the body reports a server error; any other exception reports a connection error.
   */
  static void likeCard(CardScreen screen)
  {
    MidletApp midlet = CardzApplication.getInstance();
    CardzApplication mApp = (CardzApplication)midlet;
    AppInfo appInfo = mApp.getAppInfo();
    if (appInfo != null)
    {
      String key = appInfo.getCardId();
      if ((key != null) && (key.length() > 0))
      {
        String url = ActionHandler.getLikeUrl(key);
        try
        {
          HttpResponse response = HttpRequest.get(url, null, null, null);
          if (response == null) {
            return;
          }
          try
          {
            ParamMap bodyData = response.getBody().toParamMap();
            int code = bodyData.getMap("result").getInt("code");
            if (code <= 0) {
              return;
            }
            AlertDialog.show("Info", "Visual message liked.", "Ok", "");
          }
          catch (ServiceException sve)
          {
            ProgressCallback.logError(sve);
            AlertDialog.show("Error", "Server Error. Please try again.", "Ok", "");
          }
        }
        catch (Exception e)
        {
          ProgressCallback.logError(e);
          AlertDialog.show("Error", "Connection to server failed. Please check your network and try again.", "Ok", "");
        }
      }
    }
  }
  
  static boolean renderImageFor(CardScreen screen, Image2 srcImage, ByteArrayOutputStream baos, boolean compress)
  {
    // This always renders without compression, ignoring compress, so a worker thread never starts
    // a nested encoding thread with its own waiting cursor.
    return screen.renderImage(srcImage, baos, false);
  }
  
  static boolean sendCardFor(CardScreen screen, ByteArrayOutputStream baos)
    throws ServiceException
  {
    // Lets code outside the instance run the upload and receive its short-URL result.
    return screen.sendCard(baos);
  }
  
  static void releaseModelFor(CardScreen screen)
  {
    // Goes through releaseCard, so the texture and any custom background are saved into the ticket
    // first.
    screen.releaseCard();
  }
  
  static void loadModelFor(CardScreen screen, boolean tryCache)
  {
    // tryCache has the same meaning as in loadModel: false resets text styling and loads the
    // background by id.
    screen.loadModel(tryCache);
  }
  
  static void refreshSelectionFor(CardScreen screen)
  {
    // Shows the view's overlay menu for the current cardType when its camera is active.
    screen.refreshSelection();
  }
}
