package unnamed;

import java.util.Vector;

/**
 * The EDT task of a ResourceLoader2 that loaded an image: puts the image on the target component
 * and on every component waiting for the same image.
 */
final class ImageApplyTask implements Runnable {

    private final ResourceLoader2 loader;

    ImageApplyTask(ResourceLoader2 loader) {
        this.loader = loader;
    }

    public final void run() {
        ResourceLoader2.applyLoadedImage(loader, loader.image, loader.target);
        Vector waiting = loader.extraRequests;
        if (waiting != null) {
            for (int i = 0; i < waiting.size(); i++) {
                ResourceLoader2.applyLoadedImage(loader, loader.image, (Component) waiting.elementAt(i));
            }
        }
    }
}
