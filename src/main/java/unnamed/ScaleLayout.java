package unnamed;

/**
 *  ScaleLayout rescales the positions of the children whenever the screen size changes,
 *  relative to the size the layout was last applied to.
 * 
 */
public final class ScaleLayout extends Layout
{
    private int refWidth;
    private int refHeight;

    /**
     * @param w the reference width
     * @param h the reference height
     */
     public ScaleLayout(int w, int h)
    {
        super();
        
        refWidth = w;
        refHeight = h;
    }


    public final void rescaleChildren(Container screen)
    {
        int count = screen.getComponentCount();
        int scaleWidth = screen.getWidth();
        int scaleHeight = screen.getHeight();
        
        for (int i = 0; i < count; i++)
        {
            Component c = screen.getComponent(i);
            
            // Scales each child's position by the ratio of the new size to the reference size. x
            // 50, width 200 to 400 gives 100. The division is on ints and rounds toward zero, and
            // a zero reference size throws ArithmeticException.
            int px = c.getX() * scaleWidth / refWidth;
            int py = c.getY() * scaleHeight / refHeight;
            
            c.setX(px);
            c.setY(py);
            
            // Sizes are set back to their own values; only positions are scaled.
            c.setWidth(c.getWidth());
            c.setHeight(c.getHeight());
        }
        
        // The current size becomes the new reference, so a later call scales relative to this one.
        this.refWidth = scaleWidth;
        this.refHeight = scaleHeight;
    }

    public final Size measure(Container screen)
    {
        Size s = new Size();
        
        for (int i = 0, len = screen.getComponentCount(); i < len; i++)
        {
            Component c = screen.getComponent(i);
            
            // Measures the bounding box of all children, starting from the Size defaults.
            s.setWidth(Math.max(s.getWidth(), c.getX() + c.getWidth()));
            s.setHeight(Math.max(s.getHeight(), c.getY() + c.getHeight()));
        }
        
        return s;
    }

    public final boolean needsLayout()
    {
        // Always true, so the layout is reapplied on every pass.
        return true;
    }

}
