/*
 * Background thread that sends the greeting by SMS to the recipients through the default send URL
 * and reports the outcome in success[0] and the caller's error and message buffers; unlike the
 * email, Facebook and Twitter threads it does not flush MmsStore first.
 */
package unnamed;

import java.util.Vector;

final class SmsSendThread extends Thread {

    private final boolean[] success;
    private final Vector recipients;
    private final StringBuffer errors;
    private final StringBuffer messages;
    private final ShareScreen screen;

    SmsSendThread(ShareScreen screen, boolean[] success, Vector recipients, StringBuffer errors, StringBuffer messages) {
        super();
        this.screen = screen;
        this.success = success;
        this.recipients = recipients;
        this.errors = errors;
        this.messages = messages;
    }

    public final void run() {
        yield();

        try {
            this.success[0] = ShareScreen.sendSmsMessages(this.screen, this.recipients, ActionHandler.getSendDefaultUrl());
            // A false result is reported with the same texts as a caught non-security Exception,
            // so the buffers are filled for a failed send either way.
            if (!this.success[0]) {
                this.errors.append("Unable to send SMS");
                this.messages.append("Error : Unable to send the message. Please try again.");
            }

        } catch (SecurityException e) {
            // A denied permission gets its own error and a message asking the user to grant
            // permissions.
            ProgressCallback.logError(e);
            this.errors.append("SMS permission denied");
            this.messages.append("Permission denied: Unable to send the greetings. Please grant permissions while sending greetings.");
        } catch (Exception e) {
            ProgressCallback.logError(e);
            this.errors.append("Unable to send SMS");
            this.messages.append("Error : Unable to send the message. Please try again.");
        }

        // Reached whether the send succeeded or a failure was caught.
        BaseScreen.hideWaiting();
    }
}
