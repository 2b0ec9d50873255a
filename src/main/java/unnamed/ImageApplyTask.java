package unnamed;

import java.util.Vector;

/**
 * The EDT task of a PageResourceLoader that loaded an image: puts the image on the target component
 * and on every component waiting for the same image.
 */
final class ImageApplyTask implements Runnable {

    private final PageResourceLoader loader;

    ImageApplyTask(PageResourceLoader loader) {
        this.loader = loader;
    }

    public final void run() {
        // The requesting component comes first, then every component that asked for the same image
        // while it loaded, in request order.
        PageResourceLoader.applyLoadedImage(loader, loader.image, loader.target);
        Vector waiting = loader.extraRequests;
        // extraRequests stays null when no other component waited.
        if (waiting != null) {
            for (int i = 0; i < waiting.size(); i++) {
                PageResourceLoader.applyLoadedImage(loader, loader.image, (Component) waiting.elementAt(i));
            }
        }
    }
}
