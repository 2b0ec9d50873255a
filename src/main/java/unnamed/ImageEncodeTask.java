package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Image;

/**
 * Encodes a card picture as a compressed JPEG on a worker thread for CardScreen, reports success
 * through ok[0] and then hides the waiting indicator the card screen showed.
 */
final class ImageEncodeTask implements Runnable {
    /** JPEG quality of the compressed pictures (the direct path in CardScreen uses 95). */
    private static final int QUALITY = 80;

    private final Image image;
    private final ByteArrayOutputStream out;
    private final boolean[] ok;

    ImageEncodeTask(CardScreen screen, Image image, ByteArrayOutputStream out, boolean[] ok) {
        this.image = image;
        this.out = out;
        this.ok = ok;
    }

    public final void run() {
        // Lets other threads run before the encoding takes the CPU.
        Thread.yield();
        try {
            ImageEncoder encoder = new ImageEncoder();
            encoder.encode(this.image, QUALITY, this.out);
            encoder.close();
            // Set only when encoding finished without throwing; otherwise ok[0] keeps its value.
            this.ok[0] = true;
        } catch (Throwable e) {
            ProgressCallback.logError(e);
        }
        // Runs whether or not the encoding succeeded.
        BaseScreen.hideWaiting();
    }
}
