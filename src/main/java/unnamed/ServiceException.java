package unnamed;

/**
 * Thrown when JSON text cannot be parsed or a value is missing or of the wrong type.
 */
public class ServiceException extends Exception {

    /**
     * Carries only a message; no cause is kept.
     */
    public ServiceException(String message) {
        super(message);
    }
}
