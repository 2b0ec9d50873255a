package unnamed;

import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;

/**
 * The card's 3D view inside a Model3DView: draws the 2D background picture and renders the scene's
 * world over it, in this component's rectangle. The picture is also the world's background
 * image, so the 3D clear keeps it.
 */
final class WorldRenderer extends Component implements Renderable3D {
    private final GameWorld world;
    private Image2 image;
    private int viewX;
    private int viewY;

    WorldRenderer(GameWorld world) {
        this.world = world;
        setFocusable(false);
    }

    final Image2 getImage() {
        return this.image;
    }

    final void setImage(Image2 image) {
        this.image = image;
        Background background = this.world.getBackground();
        if (background != null) {
            try {
                // Copied into an M3G image so the 3D clear fills with the same picture; null
                // removes it.
                background.setImage(image != null ? new Image2D(Image2D.RGB, image.getNativeImage()) : null);
            } catch (Exception e) {
                // The 2D picture is still kept and drawn when this fails.
                ProgressCallback.logError(e);
            }
        }
        repaint();
    }

    /** The view's fixed viewport size. */
    protected Size calcPreferredSize() {
        return Model3DView.defaultViewport();
    }

    /** Painted by the owning Model3DView (under its corner icons), not as a plain child. */
    public final void paint(OffsetCanvas g) {
    }

    public final void draw(OffsetCanvas g) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        if (this.image != null) {
            // Centred in the rectangle; e.g. a 240-wide image in a 200-wide view starts 20 pixels
            // left of it.
            g.paintWith(this.image, getX() + (w - this.image.getWidth()) / 2, getY() + (h - this.image.getHeight()) / 2);
        }
        // The absolute canvas position, kept for render(), which gets only the Graphics3D.
        this.viewX = g.getOffsetX() + getX();
        this.viewY = g.getOffsetY() + getY();
        try {
            M3gRenderer.render(g, true, 0, this);
        } catch (Exception e) {
            ProgressCallback.logError(e);
        }
    }

    public final void render(Graphics3D g3d) {
        // Draws the world in the same rectangle as the 2D picture.
        g3d.setViewport(this.viewX, this.viewY, getWidth(), getHeight());
        g3d.render(this.world);
    }
}
