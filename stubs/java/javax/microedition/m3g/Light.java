// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** Light node: mode, colour and intensity. */
public class Light extends Node {
    public static final int AMBIENT = 128;
    public static final int DIRECTIONAL = 129;
    public static final int OMNI = 130;
    public static final int SPOT = 131;

    private int mode = DIRECTIONAL;
    private int color = 0x00FFFFFF;
    private float intensity = 1f;

    public void setMode(int mode) {
        if (mode < AMBIENT || mode > SPOT) {
            throw new IllegalArgumentException("mode " + mode);
        }
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setColor(int rgb) {
        color = rgb & 0x00FFFFFF;
    }

    public int getColor() {
        return color;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    public Object3D duplicate() {
        Light l = new Light();
        copyNode(l);
        l.mode = mode;
        l.color = color;
        l.intensity = intensity;
        return l;
    }
}
