/*
 * Mutable three-component float vector whose operations write their result into this instance
 * instead of returning a new one.
 */
package unnamed;

import java.io.DataInputStream;

public class Point3
{

    public float x;
    public float y;
    public float z;

    public Point3()
    {

        this.x = 0.0f;
        this.y = 0.0f;
        this.z = 0.0f;
    }

    public Point3(float ax, float ay, float az)
    {

        this.x = ax;
        this.y = ay;
        this.z = az;
    }

    /**
     * The array must hold at least three values; only indices 0 to 2 are read.
     */
    public Point3(float[] fv)
    {

        this(fv[0], fv[1], fv[2]);
    }

    /**
     * Reads x, y and z in that order, so the stream must supply three floats in that order.
     */
    public Point3(DataInputStream in)
    {

        this.x = StreamReader.readFloat(in);
        this.y = StreamReader.readFloat(in);
        this.z = StreamReader.readFloat(in);
    }

    public final void copyFrom(Point3 v)
    {

        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }

    public final void set(float ax, float ay, float az)
    {
        this.x = ax;
        this.y = ay;
        this.z = az;
    }

    /**
     * Euclidean distance; for example, from (0,0,0) to (3,4,0) it is 5.
     */
    public final float distanceTo(Point3 v)
    {
        float dx = this.x - v.x;
        float dy = this.y - v.y;
        float dz = this.z - v.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public final void add(Point3 v)
    {

        this.x += v.x;
        this.y += v.y;
        this.z += v.z;
    }

    /**
     * Sets this to a minus b. Each component reads a and b before it is written, so this may be a
     * or b.
     */
    public final void subtract(Point3 a, Point3 b)
    {

        this.x = a.x - b.x;
        this.y = a.y - b.y;
        this.z = a.z - b.z;
    }

    public final void negate()
    {

        this.x = -this.x;
        this.y = -this.y;
        this.z = -this.z;
    }

    /**
     * Overwrites this with v scaled by s, instead of scaling this in place.
     */
    public final void scale(float s, Point3 v)
    {

        this.x = s * v.x;
        this.y = s * v.y;
        this.z = s * v.z;
    }
}
