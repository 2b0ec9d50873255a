/*
 * Background thread that flushes stored MMS records and posts the greeting to Facebook for the
 * recipients through the default send URL, storing the outcome in success[0] and the caller's
 * error and message buffers for reading after the thread ends.
 */
package unnamed;

import java.util.Vector;

/**
 * Posts through ShareScreen.postToFacebook; a false result adds no message, so callers must check
 * success[0].
 */
final class FacebookPostThread extends Thread {

    private final boolean[] success;
    private final Vector recipients;
    private final StringBuffer errors;
    private final StringBuffer messages;
    private final ShareScreen screen;

    FacebookPostThread(ShareScreen screen, boolean[] success, Vector recipients, StringBuffer errors, StringBuffer messages) {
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
            this.success[0] = ShareScreen.postToFacebook(this.screen, this.recipients, ActionHandler.getSendDefaultUrl());
        } catch (SecurityException e) {
            ProgressCallback.logError(e);
            this.errors.append("Facebook connect permission denied");
            this.messages.append("Error : Unable to post the greetings to Facebook wall. Please try again.");
        } catch (Throwable e) {
            ProgressCallback.logError(e);
            this.errors.append("Unable to post to Facebook");
            this.messages.append("Error : Unable to post the greetings to Facebook wall. Please try again.");
        }

        // Reached whether the post succeeded or a failure was caught, so the waiting indicator is
        // dismissed either way.
        BaseScreen.hideWaiting();
    }
}
