package unnamed;

/**
 * The input modes a text field offers (for example "ABC", "123", ".,?"); '#' steps through them.
 */
public final class InputModes {

    private String[] modes;

    public final void setModes(String[] modes) {
        this.modes = modes;
    }

    /**
     * Gives the field these modes; it starts in the first one.
     */
    public static void attach(BaseNode field, InputModes modes) {
        // A later setModes call here replaces this object's array and does not reach a field
        // attached earlier.
        field.setModes(modes.modes);
    }
}
