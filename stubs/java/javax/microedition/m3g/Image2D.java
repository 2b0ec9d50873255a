// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** Image data for textures and backgrounds; keeps format and size (pixels are not used). */
public class Image2D extends Object3D {
    public static final int ALPHA = 96;
    public static final int LUMINANCE = 97;
    public static final int LUMINANCE_ALPHA = 98;
    public static final int RGB = 99;
    public static final int RGBA = 100;

    private final int format;
    private final int width;
    private final int height;
    private final boolean mutable;

    /** image is a MIDP Image (or, in this stand-in, a java.awt.image.BufferedImage). */
    public Image2D(int format, Object image) {
        checkFormat(format);
        if (image == null) {
            throw new NullPointerException("image");
        }
        if (image instanceof javax.microedition.lcdui.Image) {
            width = ((javax.microedition.lcdui.Image) image).getWidth();
            height = ((javax.microedition.lcdui.Image) image).getHeight();
        } else if (image instanceof java.awt.image.BufferedImage) {
            width = ((java.awt.image.BufferedImage) image).getWidth();
            height = ((java.awt.image.BufferedImage) image).getHeight();
        } else {
            throw new IllegalArgumentException("not an image: " + image.getClass().getName());
        }
        this.format = format;
        this.mutable = false;
    }

    public Image2D(int format, int width, int height) {
        checkFormat(format);
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("size");
        }
        this.format = format;
        this.width = width;
        this.height = height;
        this.mutable = true;
    }

    /**
     * The byte array is never read or measured in this stub, while JSR-184 throws
     * IllegalArgumentException when it is shorter than width times height times the bytes per
     * pixel of the format.
     */
    public Image2D(int format, int width, int height, byte[] image) {
        checkFormat(format);
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("size");
        }
        if (image == null) {
            throw new NullPointerException("image");
        }
        this.format = format;
        this.width = width;
        this.height = height;
        this.mutable = false;
    }

    public int getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isMutable() {
        return mutable;
    }

    private static void checkFormat(int format) {
        if (format < ALPHA || format > RGBA) {
            throw new IllegalArgumentException("format " + format);
        }
    }
}
