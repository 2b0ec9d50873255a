// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** Translation T, orientation R, scale S and a general matrix M; composite = T R S M. */
public abstract class Transformable extends Object3D {
    private final float[] translation = new float[3];
    private float angle;
    private final float[] axis = {0f, 0f, 1f};
    private final float[] scale = {1f, 1f, 1f};
    private final Transform matrix = new Transform();

    public void setTranslation(float tx, float ty, float tz) {
        translation[0] = tx; translation[1] = ty; translation[2] = tz;
    }

    public void translate(float tx, float ty, float tz) {
        setTranslation(translation[0] + tx, translation[1] + ty, translation[2] + tz);
    }

    /**
     * An array shorter than 3 fails here with ArrayIndexOutOfBoundsException from arraycopy, where
     * JSR-184 specifies IllegalArgumentException. getScale does the same, and getOrientation
     * writes angleAxis[0] before failing on an array shorter than 4.
     */
    public void getTranslation(float[] xyz) {
        System.arraycopy(translation, 0, xyz, 0, 3);
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        if (angle != 0f && ax == 0f && ay == 0f && az == 0f) {
            throw new IllegalArgumentException("rotation axis is zero");
        }
        this.angle = angle;
        axis[0] = ax; axis[1] = ay; axis[2] = az;
    }

    public void getOrientation(float[] angleAxis) {
        angleAxis[0] = angle;
        System.arraycopy(axis, 0, angleAxis, 1, 3);
    }

    public void setScale(float sx, float sy, float sz) {
        scale[0] = sx; scale[1] = sy; scale[2] = sz;
    }

    public void getScale(float[] xyz) {
        System.arraycopy(scale, 0, xyz, 0, 3);
    }

    public void setTransform(Transform transform) {
        matrix.set(transform);
    }

    public void getTransform(Transform transform) {
        transform.set(matrix);
    }

    public void getCompositeTransform(Transform transform) {
        transform.setIdentity();
        transform.postTranslate(translation[0], translation[1], translation[2]);
        transform.postRotate(angle, axis[0], axis[1], axis[2]);
        transform.postScale(scale[0], scale[1], scale[2]);
        transform.postMultiply(matrix);
    }

    /** Copies the transformation components into t (used by duplicate). */
    protected void copyTransformable(Transformable t) {
        t.setTranslation(translation[0], translation[1], translation[2]);
        t.setOrientation(angle, axis[0], axis[1], axis[2]);
        t.setScale(scale[0], scale[1], scale[2]);
        t.setTransform(matrix);
    }
}
