package unnamed;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;

public final class M3gRenderer {
    private static final M3gRenderer instance;

    private M3gRenderer() {
    }

    public static void render(OffsetCanvas canvas, boolean flag, int mode, Renderable3D renderable) {
        Graphics3D graphics = Graphics3D.getInstance();
        // The target is always released in finally so a throwing render cannot leave Graphics3D
        // bound.
        graphics.bindTarget(canvas.getTarget(), true, Graphics3D.ANTIALIAS);

        try {
            renderable.render(graphics);
        } finally {
            graphics.releaseTarget();
        }

    }

    /**
     * The format argument is ignored; the image is always built with format RGBA.
     */
    public static Image2D toImage2D(int format, Image2 image) {
        if(image.getNativeImage() == null) {
            // No raw pixel data: paint into a fresh image that has it
            int width = image.getWidth();
            int height = image.getHeight();
            Image2 copy;
            (copy = Image2.create(width, height, -1)).getGraphics().paintWith(image, 0, 0);
            image = copy;
        }

        return new Image2D(Image2D.RGBA, image.getNativeImage());
    }

    static {
        instance = new M3gRenderer();

        // Probes that the M3G API is present
        try {
            // Any failure is swallowed, so class loading succeeds even without M3G.
            Class.forName("javax.microedition.m3g.Graphics3D");
        } catch (Throwable e) {
        }

    }
}
