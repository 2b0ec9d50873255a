/*
 * Background thread that flushes stored MMS records, emails the share screen's content to the
 * recipients through the default send URL, and writes the outcome into caller-owned holders:
 * success[0], a short error text and a user message, to be read once the thread has finished.
 */
package unnamed;

import java.util.Vector;

/**
 * Sends via sendEmails; a false result adds no message, so callers must check success[0].
 */
final class EmailSendThread extends Thread {

    private final boolean[] success;
    private final Vector recipients;
    private final StringBuffer errors;
    private final StringBuffer messages;
    private final ShareScreen screen;

    EmailSendThread(ShareScreen screen, boolean[] success, Vector recipients, StringBuffer errors, StringBuffer messages) {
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
            MmsStore.flushRecords();
            this.success[0] = ShareScreen.sendEmails(this.screen, this.recipients, ActionHandler.getSendDefaultUrl());
        } catch (SecurityException e) {
            ProgressCallback.logError(e);
            this.errors.append("Email permission denied");
            this.messages.append("Unable to send email. Please try again.");
        } catch (Throwable e) {
            ProgressCallback.logError(e);
            this.errors.append("Email Error");
            this.messages.append("Unable to send email. Please try again.");
        }

        // Reached whether the send succeeded or a failure was caught.
        BaseScreen.hideWaiting();
    }
}
