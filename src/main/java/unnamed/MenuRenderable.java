/*
 * A Renderable that draws the owning Model3DView's changeViewImage centred on the screen, and is
 * ready only once that image exists and has loaded.
 */
package unnamed;

final class MenuRenderable implements Renderable {

    MenuRenderable(Model3DView owner) {
        this.owner = owner;
    }

    public final boolean isReady() {
        if (owner.changeViewImage != null)
            return owner.changeViewImage.isLoaded();
        else
            return false;
    }

    public final void draw(OffsetCanvas canvas) {
        if (owner.changeViewImage != null) {
            // On a 240-wide screen a 100-wide image is drawn at x 70, and y is centred the same
            // way.
            canvas.paintWith(owner.changeViewImage, ( + DeviceInfo.getInstance().getScreenWidth() - owner.changeViewImage.getWidth()) / 2, ( + DeviceInfo.getInstance().getScreenHeight() - owner.changeViewImage.getHeight()) / 2);
        }
    }

    private final Model3DView owner;
}
