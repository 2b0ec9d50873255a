package unnamed;

import java.io.DataInputStream;

/**
 * Three-component vector; the x, y and z fields come from Vector32.
 */
public final class Vector3 extends Vector32 {

	public Vector3() {
		this(0.0F, 0.0F, 0.0F);
	}

	public Vector3(float[] f) {
		this(f[0], f[1], f[2]);
	}

	public Vector3(float f, float f1, float f2) {
		x = f;
		y = f1;
		z = f2;
	}

	public Vector3(DataInputStream datainputstream) {
		x = StreamReader.readFloat(datainputstream);
		y = StreamReader.readFloat(datainputstream);
		z = StreamReader.readFloat(datainputstream);
	}

	public final float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * Scales to unit length in place and returns the length it had before. A zero vector is left
	 * unchanged and yields 0, so callers can test the result for degenerate input.
	 */
	public final float normalize() {
		float f1;
		if ((f1 = length()) != 0.0F) {
			x = x / f1;
			y = y / f1;
			z = z / f1;
			return f1;
		} else {
			return 0.0F;
		}
	}

	/**
	 * A zero-length source leaves this vector untouched instead of filling it with NaN.
	 */
	public final void setNormalizedFrom(Vector3 vector3) {
		float f;
		if ((f = vector3.length()) != 0.0F) {
			x = vector3.x / f;
			y = vector3.y / f;
			z = vector3.z / f;
		}
	}

	public final float dot(Vector3 vector3) {
		return x * vector3.x + y * vector3.y + z * vector3.z;
	}

	/**
	 * this must not be left or right, because x is overwritten before the y and z lines read it.
	 * Example: (1,0,0) x (0,1,0) gives (0,0,1).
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
