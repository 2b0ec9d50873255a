package unnamed;

/**
 * A failure with no more specific cause to report.
 */
public class UnknownException extends Exception {

    /**
     * Always carries the fixed text "Unknown error", with no cause or detail.
     */
    public UnknownException() {
        super("Unknown error");
    }
}
