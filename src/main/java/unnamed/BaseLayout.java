package unnamed;

/**
 * A border painted around a component: a line of a given thickness and colour, or a rounded
 * rectangle.
 */
public class BaseLayout {

    private static final int LINE = 0;
    private static final int ROUND = 1;

    private int type;
    private int thickness;
    private int color;
    private int arcWidth;
    private int arcHeight;
    private boolean filled;

    BaseLayout() {
    }

    /**
     * A line border of the given thickness and colour.
     */
    public static BaseLayout createLineBorder(int thickness, int color) {
        BaseLayout b = new BaseLayout();
        b.type = LINE;
        b.thickness = thickness;
        b.color = color;
        return b;
    }

    /**
     * A line border of the given thickness and colour.
     */
    public static BaseLayout createLayout(int thickness, int color) {
        return createLineBorder(thickness, color);
    }

    /**
     * A rounded border with the given arc size, drawn in the component's foreground colour and
     * filled with its background colour when filled is set.
     */
    public static BaseLayout createRoundBorder(int arcWidth, int arcHeight, boolean filled) {
        BaseLayout b = new BaseLayout();
        b.type = ROUND;
        // A round border is always drawn one pixel wide, so getThickness reports 1 for it.
        b.thickness = 1;
        b.arcWidth = arcWidth;
        b.arcHeight = arcHeight;
        b.filled = filled;
        return b;
    }

    public int getThickness() {
        return thickness;
    }

    public void paintBorders(OffsetCanvas g, Component c) {
        int x = c.getX();
        int y = c.getY();
        int w = c.getWidth();
        int h = c.getHeight();
        if (type == ROUND) {
            // A round border uses the component's style colours; the colour field applies only to
            // line borders.
            Style s = c.getStyle();
            if (filled) {
                g.setColor(s.getBackground());
                g.fillRoundRect(x, y, w - 1, h - 1, arcWidth, arcHeight);
            }
            g.setColor(s.getColor());
            g.drawRoundRect(x, y, w - 1, h - 1, arcWidth, arcHeight);
            return;
        }
        g.setColor(color);
        // Each pass draws one rectangle a pixel further in on every side. For example, thickness 2
        // on a 10x10 component at 0,0 draws (0,0,9,9), then (1,1,7,7).
        for (int i = 0; i < thickness; i++) {
            g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
        }
    }

    public void layoutBorders(OffsetCanvas g, Component c) {
    }
}
