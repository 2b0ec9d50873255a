package unnamed;

/**
 * Receives action events: commands, button presses and errors.
 */
public interface ActionListener {
    /**
     * Called once for each event; the event's source tells which component fired it.
     */
    void onAction(ActionEvent evt);
}
