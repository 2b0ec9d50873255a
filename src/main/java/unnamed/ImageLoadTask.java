/*
 * Runnable that sets the image on the card screen and only then calls onActivated, so activation
 * sees the new image.
 */
package unnamed;

final class ImageLoadTask implements Runnable {

    private final CardScreen screen;
    private final Image2 data;


    ImageLoadTask(Renderer renderer, CardScreen screen, Image2 data) {
        super();
        this.screen = screen;
        this.data = data;
    }

    public final void run() {
        this.screen.setCardImage(this.data);
        this.screen.onActivated();
    }
}
