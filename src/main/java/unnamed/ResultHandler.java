/*
 * Callback interface receiving an OffsetCanvas and a Rect bounds to handle.
 */
package unnamed;

public interface ResultHandler {
    void handleResult(final OffsetCanvas g, final Rect bounds);
}
