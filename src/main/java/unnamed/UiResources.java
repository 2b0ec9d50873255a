package unnamed;

import java.io.IOException;

/**
 * Loads the UI's images from the application JAR.
 */
public final class UiResources {

    private UiResources() {
    }

    /**
     * The image at the JAR path, or null when it is absent or cannot be decoded.
     */
    public static Image2 loadImage(String path) {
        // Only an IOException gives null; any other failure reaches the caller.
        try {
            return Image2.fromResource(path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The localised text for a key from the theme's label table, or the key itself.
     */
    public static String lookup(String key) {
        // A theme without a label table shows every key as it is.
        java.util.Hashtable labels = ResourceRegistry.getInstance().getLabels();
        Object v = labels != null ? labels.get(key) : null;
        return v != null ? v.toString() : key;
    }
}
