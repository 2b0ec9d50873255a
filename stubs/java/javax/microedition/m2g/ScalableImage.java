// Stand-in for the JSR-226 (M2G, Scalable 2D Vector Graphics) API: not available in MicroEmulator.
package javax.microedition.m2g;

import java.io.IOException;
import java.io.InputStream;

/** A scalable (SVG) image; receives the external resources it requested. */
public abstract class ScalableImage {
    protected ScalableImage() {
    }

    public abstract void requestCompleted(String uri, InputStream stream) throws IOException;
}
