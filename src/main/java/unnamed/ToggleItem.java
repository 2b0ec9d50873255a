/*
 * A Button that draws a round marker before its own content, with a dot in it when selected.
 * calcPreferredSize adds the marker's width, so measuring matches painting. fireAction hands
 * selection to the group when one is set, else flips the state, and then fires the button's
 * action.
 */
package unnamed;

/**
 * Radio button: pressing it selects it in its group, which unselects the group's other item.
 */
public class ToggleItem extends Button {

    private boolean selected;
    private SingleSelectionGroup group;

    public ToggleItem(String text) {
        super(text);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    public final void setChecked(boolean checked) {
        setSelected(checked);
    }

    public final void setGroup(SingleSelectionGroup group) {
        this.group = group;
    }

    /**
     * A press selects this item; without a group it toggles.
     */
    public void fireAction() {
        if (group != null) {
            group.selectItem(this);
        } else {
            setSelected(!selected);
        }
        super.fireAction();
    }

    public void paint(OffsetCanvas g) {
        Style style = getStyle();
        // The marker is two pixels less than the font height and the dot is inset 3 on each side:
        // with font 14, the ring is 12 and the dot 6.
        int d = style.getFont().getHeight() - 2;
        int x = getX() + style.getPadding(1);
        int y = getY() + (getHeight() - d) / 2;
        g.setColor(style.getColor());
        g.drawArc(x, y, d, d, 0, 360);
        if (selected) {
            g.fillArc(x + 3, y + 3, d - 6, d - 6, 0, 360);
        }
        // Shifts the button's own painting past the marker and its 4-pixel gap, then undoes the
        // shift.
        g.translate(d + 4, 0);
        super.paint(g);
        g.translate(-(d + 4), 0);
    }

    protected Size calcPreferredSize() {
        Size size = super.calcPreferredSize();
        int d = getStyle().getFont().getHeight() - 2;
        return new Size(size.getWidth() + d + 4, Math.max(size.getHeight(), d));
    }
}
