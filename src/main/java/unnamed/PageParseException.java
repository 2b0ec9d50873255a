package unnamed;

/**
 * Thrown when a theme or card archive cannot be downloaded or read.
 */
public class PageParseException extends Exception {

    /**
     * The message holds the failing URL or what was wrong with the archive.
     */
    public PageParseException(String message) {
        super(message);
    }
}
