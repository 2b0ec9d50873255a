/*
 * Holds the layout of a baseline JPEG encode of an MIDP Image and converts 8x8 pixel blocks to
 * YCbCr. The image constructor fixes three components, ids 1 to 3, all at 1x1 sampling. It assigns
 * table 0 for luminance and table 1 to both chroma components, uses 8-pixel blocks and the full
 * spectral range 0 to 63. computeLayout then derives the padded size and block count of each
 * component from the image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class JpegEncoder {

    String encoderName;
    public Image image;
    public int imageHeight, imageWidth;
    public int[] blocksX, blocksY;
    public int blockSize;
    public int componentCount;
    public int[] componentIds;
    public int[] horizontalSampling;
    public int[] verticalSampling;
    public int[] quantTableIds;
    public int[] dcTableIds;
    public int[] acTableIds;
    public boolean[] horizontalPadded;
    public boolean[] verticalPadded;
    public int spectralStart;
    public int spectralEnd;
    public int successiveHigh;
    public int successiveLow;
    public int[] paddedWidth, paddedHeight;
    public int maxHorizontalSampling, maxVerticalSampling;

    public JpegEncoder() {
    }

    /**
     * Runs the garbage collector first so the free and total figures reflect live objects, then
     * logs the stage name and free/total bytes.
     */
    public static void logMemoryUsage(String stage) {
        Runtime.getRuntime().gc();
        Log.log((new StringBuffer()).append(stage).append(":").toString());
        Log.log((new StringBuffer()).append(Long.toString(Runtime.getRuntime().freeMemory())).append("/").append(Long.toString(Runtime.getRuntime().totalMemory())).toString());
    }

    /**
     * The encoder parameter is not used; layout is computed from image.
     */
    public JpegEncoder(ImageEncoder encoder, Image image) {
        blockSize = 8;
        componentCount = 3;
        componentIds = new int[]{1, 2, 3};
        horizontalSampling = new int[]{1, 1, 1};
        verticalSampling = new int[]{1, 1, 1};
        quantTableIds = new int[]{0, 1, 1};
        dcTableIds = new int[]{0, 1, 1};
        acTableIds = new int[]{0, 1, 1};
        horizontalPadded = new boolean[]{false, false, false};
        verticalPadded = new boolean[]{false, false, false};
        spectralStart = 0;
        spectralEnd = 63;
        successiveHigh = 0;
        successiveLow = 0;
        this.image = image;
        computeLayout();
    }

    /**
     * Each dimension is rounded up to a multiple of 8 and scaled by the component's sampling over
     * the maximum sampling. For example, width 100 gives ceil(12.5) = 13 blocks, padded width 104
     * and horizontalPadded true. With every factor at 1, all components get the same size.
     */
    private void computeLayout() {
        this.paddedWidth = new int[componentCount];
        paddedHeight = new int[componentCount];
        blocksX = new int[componentCount];
        blocksY = new int[componentCount];
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
        encoderName = "JPEG Encoder";

        maxHorizontalSampling = 1;
        maxVerticalSampling = 1;
        for (int i = 0; i < componentCount; i++) {
            maxHorizontalSampling = Math.max(maxHorizontalSampling, horizontalSampling[i]);
            maxVerticalSampling = Math.max(maxVerticalSampling, verticalSampling[i]);
        }
        for (int i = 0; i < componentCount; i++) {
            // Shifting left by 3 multiplies the rounded-up block count by 8.
            paddedWidth[i] = (imageWidth % 8 != 0 ? ((int) Math.ceil(imageWidth / 8.0)) << 3 : imageWidth) / maxHorizontalSampling * horizontalSampling[i];
            if (paddedWidth[i] != imageWidth / maxHorizontalSampling * horizontalSampling[i]) {
                horizontalPadded[i] = true;
            }
            blocksX[i] = (int) Math.ceil(paddedWidth[i] / 8.0);
            paddedHeight[i] = (imageHeight % 8 != 0 ? ((int) Math.ceil(imageHeight / 8.0)) << 3 : imageHeight) / maxVerticalSampling * verticalSampling[i];
            if (paddedHeight[i] != imageHeight / maxVerticalSampling * verticalSampling[i]) {
                verticalPadded[i] = true;
            }
            blocksY[i] = (int) Math.ceil(paddedHeight[i] / 8.0);
        }
    }

    public String getName() {
        return encoderName;
    }

    /**
     * Fills Y, Cb and Cr with the 8x8 block whose top-left pixel is (x, y), using the standard
     * JPEG colour conversion with chroma offset by 128. At the right or bottom edge only the part
     * inside the image is read, e.g. x = 96 on a 100-wide image reads 4 columns. The rest of each
     * row stays 0 and converts to Y 0, Cb 128 and Cr 128.
     */
    static void readYCbCrBlock(JpegEncoder enc, int x, int y, float[][] Y, float[][] Cb, float[][] Cr) {
        int block_w = Y[0].length;
        int block_h = Y.length;

        // Read a block of RGB pixels from the image
        int pixels[] = new int[Y.length * Y[0].length];
        int width = enc.imageWidth - x > block_w ? block_w : enc.imageWidth - x;
        int height = enc.imageHeight - y > block_h ? block_h : enc.imageHeight - y;

        // Using block_w as scan length puts each image row at its own block row in pixels, however
        // narrow the read.
        enc.image.getRGB(pixels, 0, block_w, x, y, width, height);

        // Convert RGB to YCbCr
        int p = 0;
        for (int
                i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                int r = (pixels[p] >> 16) & 0xff;
                int g = (pixels[p] >> 8) & 0xff;
                int b = pixels[p] & 0xff;

                Y[i][j] = (float) (0.299 * r + 0.587 * g + 0.114 * b);
                Cb[i][j] = 128.0F + (float) (-0.16874 * r - 0.33126 * g + 0.5 * b);
                Cr[i][j] = 128.0F + (float) (0.5 * r - 0.41869 * g - 0.08131 * b);

                p++;
            }
        }
    }
}
