package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Background;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;

/**
 * The world's background from an 'I' record: int colour (ARGB), short image mode (Background
 * BORDER or REPEAT) and the image name as a word (decoded with the key of a keyed file; an empty
 * word means no image).
 */
final class SceneBackground extends Background {
    /** Name of the background image, or null. */
    String image;
    /**
     * Image mode from the record, applied to both the X and Y directions.
     */
    int mode;

    SceneBackground(DataInputStream in, int index, String key, ResourceLoader loader) {
        setColor(StreamReader.readInt(in));
        mode = StreamReader.readShort(in);
        setImageMode(mode, mode);
        // A keyed file stores the name encoded, so it is decoded with the same key.
        String name = key != null ? StreamReader.readWordDecoded(in, key) : StreamReader.readWord(in);
        if (name.length() > 0) {
            image = name;
            try {
                byte[] bytes = loader != null ? loader.loadCached(name) : null;
                // A cached copy from the loader wins over the root resource. The first loaded
                // object must be an Image2D, or the cast throws and is caught below.
                setImage((Image2D) (bytes != null ? Loader.load(bytes, 0) : Loader.load("/" + name))[0]);
            } catch (Exception e) {
                // A missing image leaves a colour-only background; it is reported only when a
                // loader exists.
                if (loader != null) {
                    loader.loadText("Background image " + name + " not found for node " + index + " " + e);
                }
            }
        }
    }
}
