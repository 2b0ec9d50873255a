package unnamed;

/**
 * Shows a text and an icon. Alignment: 1 left, 3 right, 4 centre. Text position relative to the
 * icon: 0 top, 1 left, 2 bottom, 3 right.
 */
public class Label extends Component {

    public static final int CENTER = 4;
    public static final int LEFT = 1;
    public static final int RIGHT = 3;
    public static final int TOP = 0;
    public static final int BOTTOM = 2;

    private String text = "";
    private Image2 icon;
    /**
     * By default the content sits left and the text is to the right of the icon.
     */
    private int alignment = LEFT;
    private int textPosition = RIGHT;
    private int gap = 2;
    private boolean selected;
    private boolean hovered;
    private boolean active = true;
    private Command2 sourceItem;

    public Label() {
        this("");
    }

    public Label(String text) {
        setStyleName("Label");
        setFocusable(false);
        // Null becomes "" here and in setText, so getText never returns null.
        this.text = text == null ? "" : text;
    }

    public Label(Image2 icon) {
        this("");
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        this.text = text;
        // Runs after the field is set, so an override sees the new text from getText too.
        onTextChanged(text);
    }

    /** Called after the text changed. */
    protected void onTextChanged(String text) {
        // Invalidate rather than repaint, because new text can change the preferred size. Text,
        // icon, text position and gap all invalidate; alignment only moves content inside the same
        // bounds, so it repaints.
        invalidate();
    }

    public Image2 getImage() {
        return icon;
    }

    public void setImage(Image2 icon) {
        this.icon = icon;
        invalidate();
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        repaint();
    }

    public int getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(int textPosition) {
        this.textPosition = textPosition;
        invalidate();
    }

    /** Pixels between the icon and the text. */
    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
        invalidate();
    }

    /**
     * Selected labels (list cells) paint in their selected style.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    public boolean isSelected() {
        return selected;
    }

    public Style getStyle() {
        // While selected, the selected style wins everywhere, including getActiveStyle.
        if (selected) {
            return getSelectedStyle();
        }
        return super.getStyle();
    }

    /** Drops the border of both styles. */
    public void setBorderVisible(boolean visible) {
        // Passing true changes nothing, and a dropped border is not brought back.
        if (!visible) {
            getUnselectedStyle().setBorder(null);
            getSelectedStyle().setBorder(null);
        }
    }

    // ---- state used by buttons ----

    /** Whether the label reacts to presses. */
    public boolean isInteractive() {
        // Both must hold, so a disabled label stays inactive whatever setActive was given.
        return active && isEnabled();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    public boolean isHovered() {
        return hovered;
    }

    void clearHover() {
        hovered = false;
    }

    void useAlternateStyle() {
        repaint();
    }

    void useDefaultStyle() {
        repaint();
    }

    void attachToForm() {
    }

    /** The action of a press; labels have none to run. */
    void fireAction() {
    }

    public void refresh() {
        repaint();
    }

    public void refreshState() {
        repaint();
    }

    /** The style in use now. */
    public Style getActiveStyle() {
        return getStyle();
    }

    /**
     * Merges two styles: the properties of the first are kept and copied into a new style.
     */
    static Style mergeStyles(Style first, Style second) {
        // Second is only returned when first is null. Otherwise only first's properties reach the
        // new style.
        if (first == null) {
            return second;
        }
        return new Style(first);
    }

    void setSourceItem(Command2 cmd) {
        sourceItem = cmd;
    }

    Command2 getSourceItem() {
        return sourceItem;
    }

    // ---- painting ----

    public void paint(OffsetCanvas g) {
        // Painting always goes through registerPainter, so overriding that method changes how the
        // label is drawn.
        registerPainter(g);
    }

    /** Paints the label through the look and feel. */
    public void registerPainter(OffsetCanvas g) {
        ResourceRegistry.getInstance().getPainterRegistry().paintLabel(g, this);
    }

    protected Size calcPreferredSize() {
        // The size comes from the same painter registry that paints, so the measured size and the
        // drawing agree.
        return ResourceRegistry.getInstance().getPainterRegistry().measureLabel(this);
    }
}
