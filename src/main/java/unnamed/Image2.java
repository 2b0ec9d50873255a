package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image over a native lcdui Image. Subclasses that hold their pixels another way pass null
 * and override the drawing and pixel methods.
 */
public class Image2 {

    private Image image;

    Image2(Object image) {
        this.image = (Image) image;
    }

    /**
     * A mutable image of the given size filled with the colour; MIDP mutable images are opaque,
     * so the alpha byte is not used.
     */
    public static Image2 create(int width, int height, int argb) {
        Image img = Image.createImage(width, height);
        Graphics g = img.getGraphics();
        // setColor takes 0xRRGGBB, so the alpha byte is masked off; 0x80FF0000 fills plain red.
        g.setColor(argb & 0xffffff);
        g.fillRect(0, 0, width, height);
        return new Image2(img);
    }

    /**
     * Decodes an encoded image (PNG, JPEG...); null when the bytes are no image.
     */
    public static Image2 fromBytes(byte[] data, int offset, int length) {
        try {
            return new Image2(Image.createImage(data, offset, length));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Image2 load(InputStream in) throws IOException {
        return new Image2(Image.createImage(in));
    }

    /**
     * The image at a JAR path; IOException when it is absent or no image.
     */
    public static Image2 fromResource(String path) throws IOException {
        InputStream in = Image2.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("no resource " + path);
        }
        try {
            return load(in);
        } finally {
            in.close();
        }
    }

    /** An immutable image of ARGB pixels. */
    public static Image2 fromPixels(int[] argb, int width, int height) {
        return new Image2(Image.createRGBImage(argb, width, height, true));
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public Object getNativeImage() {
        return image;
    }

    /**
     * A graphics context drawing into this image, or null for an immutable image.
     */
    public OffsetCanvas getGraphics() {
        // The image is null for subclasses that keep their pixels another way; they get no
        // graphics context.
        if (image == null || !image.isMutable()) {
            return null;
        }
        return new OffsetCanvas(image.getGraphics());
    }

    /**
     * Draws the image at x, y of the canvas.
     */
    protected void draw(OffsetCanvas canvas, Object target, int x, int y) {
        canvas.drawSprite(image, x, y, 0);
    }

    /**
     * Copies the ARGB pixels of the region x, y, w, h into dst from offset on, w values a row.
     */
    void readPixels(int[] dst, int offset, int x, int y, int w, int h) {
        // The scan length equals w, so the rows land packed one after another in dst.
        image.getRGB(dst, offset, w, x, y, w, h);
    }

    /** All ARGB pixels, row by row. */
    public int[] copyPixels() {
        int w = getWidth();
        int h = getHeight();
        int[] px = new int[w * h];
        readPixels(px, 0, 0, 0, w, h);
        return px;
    }

    /**
     * A new image of the region; processAlpha keeps the pixels' alpha.
     */
    public Image2 getRegion(int x, int y, int width, int height, boolean processAlpha) {
        int[] px = new int[width * height];
        readPixels(px, 0, x, y, width, height);
        return new Image2(Image.createRGBImage(px, width, height, processAlpha));
    }

    /**
     * A scaled copy (nearest pixel); -1 for one side keeps the aspect ratio.
     */
    public Image2 scale(int width, int height) {
        int w = getWidth();
        int h = getHeight();
        if (width < 0) {
            // The missing side follows the aspect ratio and is at least 1 pixel: 200x100 scaled to
            // (-1, 50) gives 100x50.
            width = Math.max(1, w * height / h);
        } else if (height < 0) {
            height = Math.max(1, h * width / w);
        }
        // An unchanged size returns this image itself, not a copy.
        if (width == w && height == h) {
            return this;
        }
        int[] src = copyPixels();
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Nearest pixel by integer division: going from width 4 to width 2 picks source
            // columns 0 and 2.
            int row = (y * h / height) * w;
            for (int x = 0; x < width; x++) {
                dst[y * width + x] = src[row + x * w / width];
            }
        }
        return new Image2(Image.createRGBImage(dst, width, height, true));
    }

    /** Scales this image in place. */
    public void resize(int width, int height) {
        // The scaled result comes from createRGBImage and is immutable, so getGraphics returns
        // null afterwards unless the size was unchanged.
        image = (Image) scale(width, height).getNativeImage();
    }

    /** The image halved level times (a mip-map level). */
    public Image2 getMipmap(int level) {
        // Level 1 of a 100x60 image is 50x30; neither side drops below 1.
        return level <= 0 ? this : scale(Math.max(1, getWidth() >> level), Math.max(1, getHeight() >> level));
    }

    /** A still image has a single plane, plane 0. */
    public Image2 getPlane(int plane) {
        return plane == 0 ? this : null;
    }

    /** A still image is one frame with no duration. */
    public int getFrameCount() {
        return 1;
    }

    public int getDuration() {
        return 0;
    }

    public Image2 getFrame(int i) {
        return i == 0 ? this : null;
    }

    /** Whether the image's pixels are there to draw. */
    public boolean isLoaded() {
        return image != null;
    }

    /**
     * Makes sure the pixels are loaded before drawing; an lcdui image is decoded when created, so
     * there is nothing left to do for it.
     */
    public void load() {
    }
}
