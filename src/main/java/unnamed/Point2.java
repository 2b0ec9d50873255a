/*
 * Mutable pair of public float coordinates that defaults to the origin.
 */
package unnamed;

public final class Point2
{

    public float x;
    public float y;

    public Point2()
    {

        this(0.0f, 0.0f);
    }

    public Point2(float ax, float ay)
    {

        this.x = ax;
        this.y = ay;
    }
}
