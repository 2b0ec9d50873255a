package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the UI's images from the application JAR.
 */
public final class ResourceLoader6 {

    private ResourceLoader6() {
    }

    /**
     * The image at the JAR path, or null when it is absent or cannot be decoded.
     */
    public static Image2 loadImage(String path) {
        InputStream in = ResourceLoader6.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            return Image2.load(in);
        } catch (IOException e) {
            ProgressCallback.logError(e);
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The localised text for a key from the theme's label table, or the key itself.
     */
    public static String lookup(String key) {
        java.util.Hashtable labels = ResourceRegistry.getInstance().getLabels();
        Object v = labels != null ? labels.get(key) : null;
        return v != null ? v.toString() : key;
    }
}
