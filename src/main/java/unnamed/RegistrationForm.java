/*
 * Browser screen for user registration that starts on the registration page and watches each page
 * navigation. When a URL mentions fbook, gmail or sms, the user is asked to proceed, and a
 * StartupThread is started behind a waiting screen. registerUser fetches the user id and either
 * opens the launch screen or offers a retry that reloads the registration page. The soft keys are
 * rebuilt on each change of state: an empty left command on the registration page, and Back after
 * a navigation.
 */
package unnamed;

import com.zenrelia.mobile.main.CardzApplication;

public final class RegistrationForm extends BrowserScreen{
    Command2 leftCommand;

    public  RegistrationForm(String title, String onCancel) {
        super("Registration",null,null ,ActionHandler.getRegisterUrl());
       removeAllCommands();
        leftCommand = new Command2("", -1); 
        addCommand(closeCommand);
        addCommand(leftCommand);
        resetSelection();

    } 
    /**
     * Always returns false after letting the base class handle the URL. The keywords are matched
     * against the decoded URL, so encoded forms of them also match.
     */
    public final boolean shouldOverrideUrl(AppContext page, String url) {
        removeAllCommands();
        String decodedUrl = UrlDecoder.decode(url);
        leftCommand = new Command2("Back", 1); 
            addCommand(closeCommand);
            addCommand(leftCommand);
        super.shouldOverrideUrl(page,url);
        if(decodedUrl.indexOf("fbook") != -1 || decodedUrl.indexOf("gmail") != -1 || decodedUrl.indexOf("sms") != -1){
        if(AlertDialog.show("Info", "Please click next to proceed ahead!", "Next", "")){
            new StartupThread(this).start();
            BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Connecting to server...");
                                }
                                }
        return false;
    }
     /**
      * The Back command is created with 1, the value tested here through getPriority, and it
      * returns to the registration page. The value 2 asks before quitting. Every event is
      * consumed.
      */
     public final void onAction(ActionEvent event)
    {
        if (event.getCommand().getPriority() == 2)
        {
            if (AlertDialog.show("Close", "Do you want to exit the application?", "Yes", "No"))
            {
                MidletApp.getInstance().quit();
            }
            
        }
        else if (event.getCommand().getPriority() == 1)
        { 
            loadUrl(ActionHandler.getRegisterUrl(), false);
            removeAllCommands();
            leftCommand = new Command2("", -1);          
            setTitle("Select");            
            addCommand(closeCommand);
            addCommand(leftCommand);
        }
        event.consume();
    }
   

     /**
      * A failed lookup is printed and treated like a missing id. In both outcomes the waiting
      * screen is hidden before anything else is shown.
      */
     static void registerUser(final RegistrationForm registrationForm)
    {
       
        String userid = null;
        try
        {
            userid = MmsStore.fetchUserId();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        if (userid != null)
        {
           MidletApp.getInstance().setUserId(userid);
           BaseScreen.hideWaiting();
           CardzApplication mapp = (CardzApplication) MidletApp.getInstance();
           BaseScreen launchScreen = mapp.createScreen("Launch Screen");
           if (launchScreen != null)
           {
                launchScreen.show();
           }
        }
        else
        {
          BaseScreen.hideWaiting();
          if (AlertDialog.show("Info", "Registration is not successful. Please try again.", "Continue", ""))
          {
                registrationForm.loadUrl(ActionHandler.getRegisterUrl(), false);
                registrationForm.removeAllCommands();
                registrationForm.leftCommand = new Command2("", -1);
                registrationForm.setTitle("Select");
                registrationForm.addCommand(registrationForm.closeCommand);
                registrationForm.addCommand(registrationForm.leftCommand);
          }
        }
    }
    

}
