/*
 * Vector maths on the inherited x, y and z fields: length, normalization, dot and cross products,
 * and reading from a data stream.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Three-component vector; the x, y and z fields come from Point3.
 */
public final class Vector3 extends Point3 {

	public Vector3() {
		this(0.0F, 0.0F, 0.0F);
	}

	public Vector3(float[] values) {
		this(values[0], values[1], values[2]);
	}

	public Vector3(float ax, float ay, float az) {
		x = ax;
		y = ay;
		z = az;
	}

	/**
	 * The three floats are read from the stream in the order x, y, z.
	 */
	public Vector3(DataInputStream stream) {
		x = StreamReader.readFloat(stream);
		y = StreamReader.readFloat(stream);
		z = StreamReader.readFloat(stream);
	}

	public final float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * Returns the length before scaling. A zero vector is left unchanged and 0 is returned.
	 */
	public final float normalize() {
		float len;
		if ((len = length()) != 0.0F) {
			x = x / len;
			y = y / len;
			z = z / len;
			return len;
		} else {
			return 0.0F;
		}
	}

	/**
	 * A zero-length source leaves this vector unchanged.
	 */
	public final void setNormalizedFrom(Vector3 source) {
		float len;
		if ((len = source.length()) != 0.0F) {
			x = source.x / len;
			y = source.y / len;
			z = source.z / len;
		}
	}

	public final float dot(Vector3 other) {
		return x * other.x + y * other.y + z * other.z;
	}

	/**
	 * This vector becomes left × right. For example, (1,0,0) × (0,1,0) gives (0,0,1).
	 */
	public final void setCross(Vector3 left, Vector3 right) {
		x = left.y * right.z - left.z * right.y;
		y = left.z * right.x - left.x * right.z;
		z = left.x * right.y - left.y * right.x;
	}

	public final String toString() {
		return (new StringBuffer()).append("{").append(x).append(", ").append(
				y).append(", ").append(z).append("}").toString();
	}
}
