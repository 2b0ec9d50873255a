/*
 * Holds the application's user-facing texts as static strings: a terms-of-use notice, a
 * no-recipients warning, update and download messages, and a guide to granting read/write
 * permission. Every text that mentions the application name is concatenated from appName once,
 * when the class is initialized. Later changes to appName therefore do not reach these texts.
 */
package unnamed;

public final class AppTexts
{
    
    /**
     * Declared before every string that uses it, because static initializers run top to bottom.
     * This field is not final, so its value is not inlined, and a string declared above it would
     * read null and show the word null.
     */
    private static String appName = "LoveCardz";
    /**
     * Built as one string in which each pair of newline characters separates paragraphs for
     * display. The application name appears in the heading and in the first paragraph.
     */
    private static final String termsOfUseMessage = "TERMS OF USE OF "+ appName + "\n\n"
    + "Welcome to the installation of "+ appName+ " application (\"Mobile Application\") provided by Example Handset Software Co. (\"We\" or \"EHS\")."
    + "\n\n"
    + "PLEASE READ THE TERMS OF USE CAREFULLY. BY USING OR REGISTERING FOR THE USE OF THE MOBILE APPLICATION,"
    + " YOU ACCEPT THAT YOU HAVE READ, UNDERSTAND AND AGREE TO BE BOUND BY THESE TERMS OF USE (\"TERMS OF USE\")."
    + "\n\n"
    + "The Mobile Application,"
    + " including the information, facilities, services and content are provided on an \"as is\" \"as available\" and \"with all faults\" basis."
    + " We disclaim all express or implied conditions of any kind, including any implied warranty with regard to any and all aspects of the Mobile Application."
    + " We make no representations, warranties, quality, sustainability, accuracy or completeness of the Mobile Application as maybe accessed through the Carrier Network and we assume no liability whatsoever arising from the Mobile Application in the nature of defamation, libel, slander, omission, falsehood, obscenity, pornography, profanity, danger, or inaccuracy contained in any information/content relating to the Mobile Application."
    + " You agree that you may from time to time send messages and/or greetings to others on their mobile phone."
    + " EHS will not be liable for any such messages irrespective of the fact that the recipients are registered with the National Do Not Call Registry (\"NDNCR\")."
    + " Further, you agree not to misuse the Mobile Application in any way that may hamper the interests of EHS."
    + " You specifically agree to indemnify and keep EHS, its affiliates and their officers, directors, employees, agents, partners, etc. indemnified at all times from all losses, damages, costs, expenses, loss of profits,"
    + " loss of business, proceedings, actions, suits (including legal fees) as a direct or indirect consequence of your use of the Mobile Application."
    + "Further we will not be liable to you or any third party for indirect, special, incidental, consequential or exemplary damages."
    + "\n\n"
    + "We reserve the right to correct any errors or omissions in any portion of the Mobile Application and/or make any other changes to the Mobile Application"
    + " with respect to but not limited to the functionality, materials / contents, products, programs,"
    + " services or prices (if any) relating to the Mobile Application."
    ;

    public static final String noNumbersMessage = "No numbers selected for sending."+" Please add telephone numbers of recepients for recommending "+appName;
    /**
     * The %s stays as literal text in this constant. Nothing in this class fills it, so the
     * version has to be substituted before the message is shown.
     */
    private static final String versionMessage = appName+" Version %s available for download. Please click download to download the latest version.";
    private static final String versionMessagecurrent = "You are running the latest version of "+appName+".";
    private static final String permissionMessage = "Permission to download "+appName+" denied. Please grant permissions to open "+appName+" download page.";
    private static final String errorMessage ="Opening of "+appName+" download page failed. Please try again.";
    
     /**
      * Newlines split the guidance into lines: one general request, then the two settings to
      * change to Always allowed.
      */
     public static final String readWriteMessage = "This operation requires read/write access."
            + "Please grant security permissions for read/write access.\n"
            + "Open Options/Application Access/Data Access for "+appName+" and change the \"Read user data\""
            + " settings to \"Always allowed\".\n"
            + "Similiarly set \"Add and Edit user data\" to \"Always allowed\".";
     

    
}
