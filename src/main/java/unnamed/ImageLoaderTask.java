package unnamed;

/**
 * Decodes image data into the camera screen's image holder, then hides the waiting indicator.
 */
final class ImageLoaderTask implements Runnable {

    private final byte[] data;

    private final CameraScreen holder;


    /**
     * Creates a new ImageLoaderTask instance.
     *
     * @param owner screen that receives the decoded image.
     * @param data encoded image data, may be null.
     */
    ImageLoaderTask(CameraScreen owner, byte[] data) {
        this.holder = owner;
        this.data = data;
    }

    /**
     * Decodes the data and stores the image, or null when there is no data.
     */
    public final void run() {
        try {
            // The short pause lets the waiting indicator paint before decoding starts.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            ProgressCallback.logError(e);
        }
        try {
            Image2 image = null;
            if (data != null) {
                image = Image2.fromBytes(data, 0, data.length);
            }

            // The image, or null when there is no data, goes into the first slot of the holder.
            holder.imgHolder[0] = image;
        } catch (Exception ex) {
            ProgressCallback.logError(ex);
        }
        // The indicator is hidden even when decoding failed.
        BaseScreen.hideWaiting();
    }
}
