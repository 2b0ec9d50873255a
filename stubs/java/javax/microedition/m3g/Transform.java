// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** A 4x4 matrix, row-major as in JSR-184 (translation at [3], [7], [11]). */
public class Transform {
    private final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public Transform(Transform t) {
        set(t);
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = (i % 5 == 0) ? 1f : 0f;
        }
    }

    public void set(Transform t) {
        // A null argument sets the identity here, where JSR-184 throws NullPointerException. The
        // copy constructor goes through set, so new Transform(null) also gives the identity
        // instead of throwing.
        if (t == null) {
            setIdentity();
        } else {
            System.arraycopy(t.m, 0, m, 0, 16);
        }
    }

    public void set(float[] matrix) {
        if (matrix.length < 16) {
            throw new IllegalArgumentException("matrix.length < 16");
        }
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void get(float[] matrix) {
        if (matrix.length < 16) {
            throw new IllegalArgumentException("matrix.length < 16");
        }
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    public void transpose() {
        float[] t = new float[16];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                t[c * 4 + r] = m[r * 4 + c];
            }
        }
        System.arraycopy(t, 0, m, 0, 16);
    }

    /** Gauss-Jordan inverse; a singular matrix throws ArithmeticException. */
    public void invert() {
        double[] a = new double[16];
        double[] inv = new double[16];
        for (int i = 0; i < 16; i++) {
            a[i] = m[i];
            inv[i] = (i % 5 == 0) ? 1 : 0;
        }
        for (int c = 0; c < 4; c++) {
            int p = c;
            for (int r = c + 1; r < 4; r++) {
                if (Math.abs(a[r * 4 + c]) > Math.abs(a[p * 4 + c])) {
                    p = r;
                }
            }
            if (Math.abs(a[p * 4 + c]) < 1e-12) {
                throw new ArithmeticException("Transform is not invertible");
            }
            for (int k = 0; k < 4; k++) {
                double t = a[c * 4 + k]; a[c * 4 + k] = a[p * 4 + k]; a[p * 4 + k] = t;
                t = inv[c * 4 + k]; inv[c * 4 + k] = inv[p * 4 + k]; inv[p * 4 + k] = t;
            }
            double d = a[c * 4 + c];
            for (int k = 0; k < 4; k++) {
                a[c * 4 + k] /= d;
                inv[c * 4 + k] /= d;
            }
            for (int r = 0; r < 4; r++) {
                if (r != c) {
                    double f = a[r * 4 + c];
                    for (int k = 0; k < 4; k++) {
                        a[r * 4 + k] -= f * a[c * 4 + k];
                        inv[r * 4 + k] -= f * inv[c * 4 + k];
                    }
                }
            }
        }
        for (int i = 0; i < 16; i++) {
            m[i] = (float) inv[i];
        }
    }

    /** this = this * t */
    public void postMultiply(Transform t) {
        mul(t.m);
    }

    public void postScale(float sx, float sy, float sz) {
        mul(new float[] {sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, sz, 0, 0, 0, 0, 1});
    }

    public void postTranslate(float tx, float ty, float tz) {
        mul(new float[] {1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1});
    }

    /** Angle in degrees about the given axis (normalized here); a zero angle does nothing. */
    public void postRotate(float angle, float ax, float ay, float az) {
        float[] r = rotation(angle, ax, ay, az);
        if (r != null) {
            mul(r);
        }
    }

    public void postRotateQuat(float qx, float qy, float qz, float qw) {
        float n = (float) Math.sqrt(qx * qx + qy * qy + qz * qz + qw * qw);
        if (n == 0f) {
            throw new IllegalArgumentException("zero quaternion");
        }
        qx /= n; qy /= n; qz /= n; qw /= n;
        mul(new float[] {
            1 - 2 * (qy * qy + qz * qz), 2 * (qx * qy - qz * qw), 2 * (qx * qz + qy * qw), 0,
            2 * (qx * qy + qz * qw), 1 - 2 * (qx * qx + qz * qz), 2 * (qy * qz - qx * qw), 0,
            2 * (qx * qz - qy * qw), 2 * (qy * qz + qx * qw), 1 - 2 * (qx * qx + qy * qy), 0,
            0, 0, 0, 1});
    }

    /** Transforms 4-component vectors in place: v = M * v. */
    public void transform(float[] vectors) {
        if (vectors.length % 4 != 0) {
            throw new IllegalArgumentException("length not a multiple of 4");
        }
        for (int i = 0; i < vectors.length; i += 4) {
            float x = vectors[i], y = vectors[i + 1], z = vectors[i + 2], w = vectors[i + 3];
            for (int r = 0; r < 4; r++) {
                vectors[i + r] = m[r * 4] * x + m[r * 4 + 1] * y + m[r * 4 + 2] * z + m[r * 4 + 3] * w;
            }
        }
    }

    static float[] rotation(float angle, float ax, float ay, float az) {
        if (angle == 0f) {
            return null;
        }
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (len == 0f) {
            throw new IllegalArgumentException("rotation axis is zero");
        }
        float x = ax / len, y = ay / len, z = az / len;
        double rad = Math.toRadians(angle);
        float c = (float) Math.cos(rad), s = (float) Math.sin(rad), t = 1 - c;
        return new float[] {
            c + x * x * t, x * y * t - z * s, x * z * t + y * s, 0,
            y * x * t + z * s, c + y * y * t, y * z * t - x * s, 0,
            z * x * t - y * s, z * y * t + x * s, c + z * z * t, 0,
            0, 0, 0, 1};
    }

    private void mul(float[] b) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                r[i * 4 + j] = m[i * 4] * b[j] + m[i * 4 + 1] * b[4 + j] + m[i * 4 + 2] * b[8 + j] + m[i * 4 + 3] * b[12 + j];
            }
        }
        System.arraycopy(r, 0, m, 0, 16);
    }
}
