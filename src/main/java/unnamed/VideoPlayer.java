package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Component showing the live picture of a realized camera player. The platform draws the video
 * itself over the canvas, at this component's place and size.
 */
final class VideoPlayer extends Component {
    private final Player player;
    private final VideoControl control;

    VideoPlayer(Player player) {
        this.player = player;
        // A player without video has no VideoControl; then this component shows nothing and every
        // control call is skipped.
        this.control = (VideoControl) player.getControl("VideoControl");
        if (this.control != null) {
            // Direct video is drawn over the Displayable current now, so this must be built while
            // the app's canvas is shown.
            this.control.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
                    Display.getDisplay(MidletApp.getInstance().getMidlet()).getCurrent());
        }
        setFocusable(false);
    }

    /** The player's VideoControl, or null when it has none. */
    final Object getControl() {
        return this.control;
    }

    final void start() throws MediaException {
        // Placed before it is made visible, so the video never shows at a stale position.
        placeVideo();
        if (this.control != null) {
            this.control.setVisible(true);
        }
        this.player.start();
    }

    final void stop() {
        try {
            this.player.stop();
        } catch (MediaException e) {
            // A failed stop is logged, not thrown.
            ProgressCallback.logError(e);
        }
    }

    final void close() {
        this.player.close();
    }

    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        if (this.control != null) {
            // The platform draws the video apart from component painting, so its visibility must
            // follow the component's.
            this.control.setVisible(visible);
        }
    }

    /** Keeps the video where the component is painted. */
    public final void paint(OffsetCanvas g) {
        // Placed again on every paint because layout or scrolling can move the component.
        placeVideo();
    }

    private void placeVideo() {
        if (this.control == null) {
            return;
        }
        try {
            this.control.setDisplayLocation(getAbsoluteX(), getAbsoluteY());
            // Before layout the size is 0, which setDisplaySize does not accept; the platform's
            // own size stays until then.
            if (getWidth() > 0 && getHeight() > 0) {
                this.control.setDisplaySize(getWidth(), getHeight());
            }
        } catch (MediaException e) {
            ProgressCallback.logError(e);
        }
    }
}
