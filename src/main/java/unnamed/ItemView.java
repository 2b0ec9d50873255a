package unnamed;

/**
 * A list row with a check box before its text; the box is ticked when the row's item is chosen.
 */
public final class ItemView extends Label {

    private int selectedIndex = -1;

    public ItemView() {
        super("");
        setStyleName("ListRenderer");
    }

    /**
     * The position of the row's item among the chosen ones; -1 when it is not chosen.
     */
    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    private int boxSize() {
        // Two pixels less than a font line, so the box fits within the text height.
        return getStyle().getFont().getHeight() - 2;
    }

    protected Size calcPreferredSize() {
        Size size = super.calcPreferredSize();
        // Adds the box and a 4-pixel gap to the width; the height is the larger of the text and
        // the box.
        return new Size(size.getWidth() + boxSize() + 4, Math.max(size.getHeight(), boxSize()));
    }

    public void paint(OffsetCanvas g) {
        Style style = getStyle();
        int box = boxSize();
        int x = getX() + style.getPadding(1);
        int y = getY() + (getHeight() - box) / 2;
        g.setColor(style.getColor());
        g.drawRect(x, y, box, box);
        if (selectedIndex >= 0) {
            // The tick runs from the left middle down to the bottom centre and up to the top
            // right, 2 pixels inside the box.
            g.drawLine(x + 2, y + box / 2, x + box / 2, y + box - 2);
            g.drawLine(x + box / 2, y + box - 2, x + box - 2, y + 2);
        }
        // The text moves past the box, and the shift is undone after painting so it does not carry
        // into later drawing.
        g.translate(box + 4, 0);
        super.paint(g);
        g.translate(-(box + 4), 0);
    }
}
