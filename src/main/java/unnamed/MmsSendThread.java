/*
 * Background thread that records the recipient count with MmsStore, then sends the share screen's
 * image by MMS to the recipients, leaving the result in success[0] and any failure text in the
 * caller's error and message buffers.
 */
package unnamed;

import java.util.Vector;

final class MmsSendThread extends Thread {

    private final Vector recipients;
    private final boolean[] success;
    private final StringBuffer errors;
    private final StringBuffer messages;
    private final ShareScreen screen;

    MmsSendThread(ShareScreen screen, Vector recipients, boolean[] success, StringBuffer errors, StringBuffer messages) {
        super();
        this.screen = screen;
        this.recipients = recipients;
        this.success = success;
        this.errors = errors;
        this.messages = messages;
    }

    public final void run() {
        yield();
        // The count is saved before the send is attempted and outside the try block, whereas the
        // email, Facebook and Twitter threads flush MmsStore instead.
        MmsStore.saveRecord(this.recipients.size());

        try {
            this.success[0] = ShareScreen.sendMmsImage(this.screen, this.recipients);
            // A false result fills both buffers here, unlike the email and Facebook threads, so a
            // failed send carries a message whether it returned false or threw.
            if (!this.success[0]) {
                this.errors.append("Unable to send MMS");
                this.messages.append("Error : Unable to send the message. Please try again.");
            }
        } catch (SecurityException e) {
            ProgressCallback.logError(e);
            this.errors.append("MMS permission denied");
            this.messages.append("Permission denied: Unable to send the greetings. Please grant permissions while sending  greetings.");
        } catch (Exception e) {
            ProgressCallback.logError(e);
            this.errors.append("Unable to send MMS");
            this.messages.append("Error : Unable to send the message. Please try again.");
        }

        // The indicator is hidden after success or a caught failure, then the thread yields once
        // more before ending.
        BaseScreen.hideWaiting();
        yield();
    }
}
