package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the "res:" resources an SVG image refers to, from the application's own resources.
 */
final class SvgImageLoader {

    /** "res:/a/b.png" (or "res:a/b.png") opens the resource /a/b.png. */
    static InputStream openResource(SvgImageLoader owner, String url) throws IOException {
        // Only the prefix is removed; "res:a/b.png" becomes "/a/b.png" below.
        String path = url.startsWith("res:") ? url.substring(4) : url;
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        InputStream in = owner.getClass().getResourceAsStream(path);
        // A missing resource throws instead of returning null.
        if (in == null) {
            throw new IOException("Resource not found: " + url);
        }
        return in;
    }
}
