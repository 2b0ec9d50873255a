package unnamed;

/**
 * Page callbacks a screen answers: the page title changed, and a message about the page
 * that may stop its processing (false stops).
 */
public interface KeyValueStore {

    void onTitleChanged(String title);

    /**
     * True lets the page go on processing.
     */
    boolean onPageError(String message);
}
