/*
 * Something that can report whether it is ready and draw itself onto an OffsetCanvas.
 */
package unnamed;

public interface Renderable {
    boolean isReady();
    void draw(OffsetCanvas canvas);
}
