package unnamed;

/**
 * An indexed image: one palette index byte a pixel and a palette of ARGB colours.
 */
class ImageBase extends Image2 {

    private int width;
    private int height;
    int[] palette;
    byte[] pixels;
    /** One row of ARGB pixels reused while painting. */
    int[] rowBuffer;

    ImageBase(int width, int height, int[] palette, byte[] pixels) {
        // The superclass image stays null, so getNativeImage returns null and getGraphics returns
        // null.
        super(null);
        this.width = width;
        this.height = height;
        this.palette = palette;
        this.pixels = pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isLoaded() {
        return pixels != null;
    }

    protected void draw(OffsetCanvas canvas, Object target, int x, int y) {
        paintFrame(canvas, target, x, y);
    }

    /**
     * Paints the rows that fall inside the canvas clip, each as a one-pixel-high ARGB strip.
     */
    protected void paintFrame(OffsetCanvas canvas, Object target, int x, int y) {
        // The buffer is kept between paints and only reallocated when it is narrower than the
        // image.
        if (rowBuffer == null || rowBuffer.length < width) {
            rowBuffer = new int[width];
        }
        int top = canvas.getClipY();
        // Only rows inside the vertical clip are converted: with y=10 and clip 0..50 on a 100-row
        // image, rows 0..39 are painted.
        int startRow = Math.max(0, top - y);
        int endRow = Math.min(height, top + canvas.getClipHeight() - y);
        for (int row = startRow; row < endRow; row++) {
            int start = row * width;
            for (int col = 0; col < width; col++) {
                // & 0xff turns the signed byte into an index 0..255, so palettes of up to 256
                // colours work.
                rowBuffer[col] = palette[pixels[start + col] & 0xff];
            }
            canvas.drawRgb(rowBuffer, 0, x, y + row, width, 1, true);
        }
    }

    void readPixels(int[] dst, int offset, int x, int y, int w, int h) {
        for (int row = 0; row < h; row++) {
            int src = (y + row) * width + x;
            int to = offset + row * w;
            for (int col = 0; col < w; col++) {
                dst[to + col] = palette[pixels[src + col] & 0xff];
            }
        }
    }

    public Image2 scale(int w, int h) {
        if (w < 0) {
            w = Math.max(1, width * h / height);
        } else if (h < 0) {
            h = Math.max(1, height * w / width);
        }
        if (w == width && h == height) {
            return this;
        }
        // The copy shares this palette array.
        return new ImageBase(w, h, palette, scalePixels(pixels, w, h));
    }

    public void resize(int w, int h) {
        pixels = scalePixels(pixels, w, h);
        // The size changes only after scalePixels, which reads the old width and height.
        width = w;
        height = h;
    }

    /**
     * Scales index bytes laid out at this image's current size to w by h (nearest pixel).
     */
    final byte[] scalePixels(byte[] src, int w, int h) {
        byte[] dst = new byte[w * h];
        for (int y = 0; y < h; y++) {
            int row = (y * height / h) * width;
            for (int x = 0; x < w; x++) {
                dst[y * w + x] = src[row + x * width / w];
            }
        }
        return dst;
    }
}
