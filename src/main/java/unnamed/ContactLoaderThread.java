package unnamed;

import java.io.IOException;

/**
 * Asks the server whether Facebook is connected and stores the answer in connected. When it
 * is, the connector builds its list and starts loading the friends, and the waiting indicator
 * stays up until they arrive; otherwise it is hidden here.
 */
final class ContactLoaderThread extends Thread {

    private final FacebookConnector connector;

    ContactLoaderThread(FacebookConnector connector) {
        this.connector = connector;
    }

    public final void run() {
        yield();
        try {
            connector.connected = CacheStore.isAuthorized(connector.appId, connector.facebookUrl);
            if (connector.connected) {
                // The waiting indicator is not hidden on this path; it stays up until the friends
                // are loaded.
                FacebookConnector.initialize(connector);
                return;
            }
            BaseScreen.hideWaiting();
        } catch (IOException e) {
            // Every failure hides the indicator too, since no friends will follow to hide it.
            BaseScreen.hideWaiting();
            ProgressCallback.logError(e);
        } catch (Exception e) {
            BaseScreen.hideWaiting();
            ProgressCallback.logError(e);
        }
    }
}
