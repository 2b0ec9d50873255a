// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** Material colours (ARGB) and shininess; defaults as in JSR-184. */
public class Material extends Object3D {
    public static final int AMBIENT = 1024;
    public static final int DIFFUSE = 2048;
    public static final int EMISSIVE = 4096;
    public static final int SPECULAR = 8192;

    private int ambient = 0x00333333;
    private int diffuse = 0xFFCCCCCC;
    private int emissive = 0;
    private int specular = 0;
    private float shininess;
    private boolean vertexColorTracking;

    /** target is one or more of AMBIENT, DIFFUSE, EMISSIVE, SPECULAR or-ed together. */
    public void setColor(int target, int argb) {
        if (target == 0 || (target & ~(AMBIENT | DIFFUSE | EMISSIVE | SPECULAR)) != 0) {
            throw new IllegalArgumentException("target " + target);
        }
        if ((target & AMBIENT) != 0) {
            ambient = argb & 0x00FFFFFF;
        }
        if ((target & DIFFUSE) != 0) {
            diffuse = argb;
        }
        if ((target & EMISSIVE) != 0) {
            emissive = argb & 0x00FFFFFF;
        }
        if ((target & SPECULAR) != 0) {
            specular = argb & 0x00FFFFFF;
        }
    }

    public int getColor(int target) {
        switch (target) {
        case AMBIENT:
            return ambient;
        case DIFFUSE:
            return diffuse;
        case EMISSIVE:
            return emissive;
        case SPECULAR:
            return specular;
        default:
            throw new IllegalArgumentException("target " + target);
        }
    }

    public void setShininess(float shininess) {
        if (shininess < 0f || shininess > 128f) {
            throw new IllegalArgumentException("shininess " + shininess);
        }
        this.shininess = shininess;
    }

    public float getShininess() {
        return shininess;
    }

    public void setVertexColorTrackingEnable(boolean enable) {
        vertexColorTracking = enable;
    }

    public boolean isVertexColorTrackingEnabled() {
        return vertexColorTracking;
    }
}
