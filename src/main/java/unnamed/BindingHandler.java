package unnamed;

/**
 * Told by a NamedCommand when it fires: store its key with its value, or close.
 */
interface BindingHandler {

    /**
     * Called with the firing command's key and value.
     */
    void store(String key, String value);

    void close();
}
