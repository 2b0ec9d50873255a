package unnamed;

/**
 * Focus listener: told when a component gains (activated) or loses (deactivated) the focus.
 */
public interface Listener {

    /**
     * The component is the one whose focus changed.
     */
    void onActivated(Component component);

    void onDeactivated(Component component);
}
