package unnamed;

/**
 * The server answered, but refused the request (reply code other than 1).
 */
public class InvalidStateException extends RuntimeException {

    public InvalidStateException(String message) {
        // Unchecked, so callers are not forced to catch it.
        super(message);
    }
}
