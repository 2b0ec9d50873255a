package unnamed;

/**  rectangular region defined by a position and size. */
public final class Rect 
{

	private int x;

	private int y;

	private Size size ;

	/**
	 * Constructor for Rect.
	 */
	public Rect() 
	{
		size  = new Size();
	}

	/**
	 * Constructor for Rect.
	 * 
	 * @param s size.
	 */
	public Rect(int x, int y, Size s) 
	{
		this.x = x;
		this.y = y;
		// Stores the given Size object itself; the copy constructor builds a new one instead.
		this.size = s;
	}

	/**
	 * Constructor for Rect.
	 * 
	 * @param x x ordinate.
	 * @param y y ordinate.
	 * @param width width ordinate.
	 * @param height height ordinate.
	 */
	public Rect(int x, int y, int width, int height) 
	{
		this.x = x;
		this.y = y;
		size = new Size(width, height);
	}

	/**
	 * Constructor for Rect.
	 * 
	 * @param rhs the Rect being copied.
	 */
	public Rect(Rect rhs) 
	{
		this(rhs.x, rhs.y, rhs.size.getWidth(), rhs.size.getHeight());
	}

	/**
	 * Return the size value.
	 * 
	 * @return size value.
	 */
	public final Size getSize() 
	{
		return size;
	}

	/**
	 * Return the x value.
	 * 
	 * @return x value.
	 */
	public final int getX() 
	{
		return x;
	}

	/**
	 * Return the y value.
	 * 
	 * @return y value.
	 */
	public final int getY() 
	{
		return y;
	}

	/**
	 * Return this rectangle description.
	 * 
	 * @return this rectangle.
	 */
	public final String toString() 
	{
		return "x = "+x+" y = "+y+" size = "+ size;
	}
	/**
	 * Sets the x value.
	 * 
	 * @param x x value.
	 */

	public final void setX(int x) 
	{
		this.x = x;
	}
	/**
	 * Sets the y value.
	 * 
	 * @param y y value.
	 */

	public final void setY(int y) 
	{
		this.y = y;
	}
	/**
	 * Does this rectangle contain the given point.
	 * 
	 * @param px x value.
	 * @param py y value.
	 */

	public final boolean containsPoint(int px, int py) 
	{
		// Edges are inclusive: a 10-wide rectangle at x 0 contains px 10.
		if (x <= px && y <=  py) 		
			if (x + size.getWidth() >=px
					&& y + size.getHeight() >= py) 
			{
				return true;
			}
		return false;
	}

	/**
	 * Does this rectangle totally contain the given rectangle.
	 * 
	 * @param x1 x ordinate.
	 * @param y1 y ordianate.
	 * @param w1 width ordiante.
	 * @param h1 height ordinate.
	 */
	public final boolean containsRect(int x1, int y1, int w1, int h1) 
	{
		// Inclusive edges: a rectangle may share any border with this one.
		if (x <= x1 && y <=  y1) 		
			if (x + size.getWidth() >= x1 + w1 
					&& y + size.getHeight() >= y1 + h1) 
			{
				return true;
			}
		return false;
	}
	/**
	 * Does this rectangle overlap the given rectangle.
	 * 
	 * @param x1 x ordinate.
	 * @param y1 y ordianate.
	 * @param w1 width ordiante.
	 * @param h1 height ordinate.
	 */
	public final boolean overlaps(int x1, int y1, int w1, int h1 ) 
	{
		int w = size.getWidth();
		int h = size.getHeight();

		// intersects returns true for overlapping rectangles, which is the result wanted here.
		return intersects(x, y, w, h, x1, y1, w1, h1);
	}

	/**
	 * Tests the given rectangles against each other.
	 * 
	 * @return true if the rectangles overlap; false if they lie apart or either has no area.
	 */
	public static boolean intersects(
			int x1, int y1, int w1, int h1,
			int x2, int y2, int w2, int h2) 
	{
		// A zero or negative width or height on either side counts as no overlap.
		if ( !(w2 > 0 && h2 > 0 && w1 > 0 && h1 > 0) )
			return false;

		int x1end = x1 + w1;
		int y1end = y1 + h1;
		int x2end = x2 + w2;
		int y2end = y2 + h2;

		// one rectangle ends before the other starts
		if (((x2end >= x2) && (x2end <= x1)) 
				|| ((y2end >= y2) && (y2end <= y1)) )
			return false;

		if (((x1end >= x1) && (x1end <= x2)) 
				|| ((y1end >= y1) && (y1end <= y2)) )
			return false;

		return true;

	}

}
