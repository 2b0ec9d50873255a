package unnamed;

/**
 * Drag state of a Model3DView: where the pointer was last seen.
 */
final class RequestBuilder {
    int lastX;
    int lastY;

    /**
     * The view is not stored; only lastX and lastY are kept.
     */
    RequestBuilder(Model3DView view) {
    }
}
