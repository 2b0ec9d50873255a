package unnamed;

/**
 * The background painter a button's press style gets when it has none: paints the button's
 * current style background in the given bounds.
 */
final class DefaultAction implements ResultHandler {

    private final Component owner;

    DefaultAction(Component owner) {
        this.owner = owner;
    }

    /**
     * Reads the owner's style on every call, so a style set after construction is used at the next
     * paint.
     */
    public final void handleResult(OffsetCanvas g, Rect r) {
        owner.getStyle().paintBackground(g, r.getX(), r.getY(), r.getSize().getWidth(), r.getSize().getHeight());
    }
}
