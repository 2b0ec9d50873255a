// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Loads PNG images as Image2D (decoded with javax.imageio); M3G files are not supported here. */
public class Loader {
    private Loader() {
    }

    public static Object3D[] load(String name) throws IOException {
        if (name == null) {
            throw new NullPointerException("name");
        }
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null && name.startsWith("/")) {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            in = cl != null ? cl.getResourceAsStream(name.substring(1)) : null;
        }
        if (in == null) {
            throw new IOException("resource not found: " + name);
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return load(out.toByteArray(), 0);
        } finally {
            in.close();
        }
    }

    public static Object3D[] load(byte[] data, int offset) throws IOException {
        if (data == null) {
            throw new NullPointerException("data");
        }
        if (offset < 0 || offset >= data.length) {
            throw new IndexOutOfBoundsException("offset " + offset);
        }
        if (data.length - offset < 8 || (data[offset] & 0xFF) != 0x89 || data[offset + 1] != 'P'
                || data[offset + 2] != 'N' || data[offset + 3] != 'G') {
            throw new IOException("not a PNG image");
        }
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(
                new ByteArrayInputStream(data, offset, data.length - offset));
        if (img == null) {
            throw new IOException("PNG could not be decoded");
        }
        // Only RGB or RGBA can result here, while the JSR-184 loader gives LUMINANCE or
        // LUMINANCE_ALPHA for greyscale PNG images.
        int format = img.getColorModel().hasAlpha() ? Image2D.RGBA : Image2D.RGB;
        return new Object3D[] {new Image2D(format, img)};
    }
}
