// Stand-in for the JSR-226 (M2G, Scalable 2D Vector Graphics) API: not available in MicroEmulator.
package javax.microedition.m2g;

/** Resolves external resources (images, fonts) referenced by a ScalableImage. */
public interface ExternalResourceHandler {
    void requestResource(ScalableImage image, String uri);
}
