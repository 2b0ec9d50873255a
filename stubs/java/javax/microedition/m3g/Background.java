// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** Clear colour and optional image of a World. */
public class Background extends Object3D {
    public static final int BORDER = 32;
    public static final int REPEAT = 33;

    private int color;
    private Image2D image;
    private int modeX = BORDER;
    private int modeY = BORDER;

    public void setColor(int argb) {
        color = argb;
    }

    public int getColor() {
        return color;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }

    public void setImageMode(int modeX, int modeY) {
        if ((modeX != BORDER && modeX != REPEAT) || (modeY != BORDER && modeY != REPEAT)) {
            throw new IllegalArgumentException("image mode");
        }
        this.modeX = modeX;
        this.modeY = modeY;
    }

    public int getImageModeX() {
        return modeX;
    }

    public int getImageModeY() {
        return modeY;
    }
}
