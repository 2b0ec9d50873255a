package unnamed;

/**
 * Listener of an AppContext page: its load status, its title, its error messages, the links the
 * user follows and the forms sent.
 */
public interface PageEventListener extends KeyValueStore {

    /**
     * Status of the page: 0 requested, 1 connected, 2 parsed, 3 displayed, 4 completed; -1
     * cancelled, -2 error.
     */
    void onPageStatus(int status, String url);

    /**
     * Returns true when the page itself should follow the link; false when the listener took it.
     */
    boolean shouldOverrideUrl(AppContext page, String url);

    /**
     * Called with the URL of a form about to be sent; returns the URL to load.
     */
    String prepareUrl(String url);
}
