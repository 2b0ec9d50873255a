/*
 * Background thread that flushes stored MMS records, then tweets the greeting for the recipients
 * through the default send URL and sets success[0]; unlike the Facebook thread, a false result
 * also fills the error and message buffers.
 */
package unnamed;

import java.util.Vector;

/**
 * Posts through ShareScreen.postToTwitter and reports failures in Twitter terms in the caller's
 * buffers.
 */
final class TwitterPostThread extends Thread {

    private final boolean[] success;
    private final Vector recipients;
    private final StringBuffer errors;
    private final StringBuffer messages;
    private final ShareScreen screen;

    TwitterPostThread(ShareScreen screen, boolean[] success, Vector recipients,
                      StringBuffer errors, StringBuffer messages) {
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
            // A failure while flushing skips the post and is reported through the catches below.
            MmsStore.flushRecords();
            this.success[0] = ShareScreen.postToTwitter(this.screen, this.recipients,
                    ActionHandler.getSendDefaultUrl());
            if (!this.success[0]) {
                this.errors.append("Unable to tweet");
                this.messages.append("Error : Unable to tweet the greetings to Twitter. Please try again.");
            }
        } catch (SecurityException e) {
            // A denied permission gets a message asking the user to grant permissions.
            ProgressCallback.logError(e);
            this.errors.append("Twitter connect permission denied");
            this.messages.append("Permission denied: Unable to tweet the greetings. Please grant permissions while sending  greetings.");
        } catch (InvalidStateException e) {
            ProgressCallback.logError(e);
            this.errors.append("Unable to tweet");
            this.messages.append("Error : Twitter server down. Please try after some time.");
        } catch (Throwable e) {
            ProgressCallback.logError(e);
            this.errors.append("Unable to tweet");
            this.messages.append("Error : Unable to tweet the greetings to Twitter. Please try again.");
        }

        // Reached whether the tweet succeeded or a failure was caught, so the waiting indicator
        // closes either way.
        BaseScreen.hideWaiting();
    }
}
