// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** Camera node with perspective, parallel or generic projection. */
public class Camera extends Node {
    public static final int GENERIC = 48;
    public static final int PARALLEL = 49;
    public static final int PERSPECTIVE = 50;

    private int type = GENERIC;
    private final float[] params = new float[4];
    private final Transform generic = new Transform();

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        if (fovy <= 0f || fovy >= 180f || aspectRatio <= 0f || near <= 0f || far <= 0f) {
            throw new IllegalArgumentException("bad perspective parameters");
        }
        type = PERSPECTIVE;
        params[0] = fovy; params[1] = aspectRatio; params[2] = near; params[3] = far;
    }

    public void setParallel(float fovy, float aspectRatio, float near, float far) {
        if (fovy <= 0f || aspectRatio <= 0f) {
            throw new IllegalArgumentException("bad parallel parameters");
        }
        type = PARALLEL;
        params[0] = fovy; params[1] = aspectRatio; params[2] = near; params[3] = far;
    }

    public void setGeneric(Transform transform) {
        type = GENERIC;
        generic.set(transform);
    }

    /** Writes the projection matrix (as JSR-184 defines it) and returns the projection type. */
    public int getProjection(Transform transform) {
        if (transform != null) {
            float near = params[2], far = params[3], d = far - near;
            if (type == PERSPECTIVE) {
                float h = (float) Math.tan(Math.toRadians(params[0] / 2f));
                float w = params[1] * h;
                transform.set(new float[] {1f / w, 0, 0, 0, 0, 1f / h, 0, 0,
                    0, 0, -(near + far) / d, -2f * near * far / d, 0, 0, -1f, 0});
            } else if (type == PARALLEL) {
                float h = params[0], w = params[1] * h;
                transform.set(new float[] {2f / w, 0, 0, 0, 0, 2f / h, 0, 0,
                    0, 0, -2f / d, -(near + far) / d, 0, 0, 0, 1f});
            } else {
                transform.set(generic);
            }
        }
        return type;
    }

    public int getProjection(float[] out) {
        if (type != GENERIC) {
            System.arraycopy(params, 0, out, 0, 4);
        }
        return type;
    }
}
