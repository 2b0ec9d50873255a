package unnamed;

/**
 * One greeting text of the GreetingHistory: either the user's own (stored in the settings) or a
 * stock text of the current theme (not stored).
 */
public final class Greeting {

    private final GreetingHistory history;
    private final String text;
    private final Boolean stored;

    public Greeting(GreetingHistory history, String text, boolean stored) {
        this.history = history;
        this.text = text;
        // Boxes with the shared Boolean constants, so getStored and storedOf always return
        // Boolean.TRUE or Boolean.FALSE, never null.
        this.stored = stored ? Boolean.TRUE : Boolean.FALSE;
    }

    public final String getText() {
        return text;
    }

    public final Boolean getStored() {
        return stored;
    }

    /**
     * Static forms of getText and getStored; greeting must not be null.
     */
    public static String textOf(Greeting greeting) {
        return greeting.text;
    }

    public static Boolean storedOf(Greeting greeting) {
        return greeting.stored;
    }

    /**
     * The text, as list cells show it.
     */
    public final String toString() {
        return text;
    }
}
