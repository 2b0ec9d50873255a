/*
 * Stand-in for the phone's camera (MMAPI "capture://image" / "capture://video" players), which
 * MicroEmulator lacks. Made by the stand-in Manager. The player is its own VideoControl:
 * getSnapshot(any type) returns the bytes of the image file named by the system property
 * cardz.camera, as they are (the requested size/encoding is not applied); with no such file it
 * throws MediaException. No live preview is drawn.
 */
package javax.microedition.media;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;

final class CapturePlayer implements Player, VideoControl {

    private final String locator;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private Object display;
    private int x, y, width = -1, height = -1, sourceWidth = -1, sourceHeight;
    private boolean visible;

    CapturePlayer(String locator) {
        this.locator = locator;
    }

    // --- Player ---

    public void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        if (state != STARTED) {
            state = STARTED;
            fire(PlayerListener.STARTED, new Long(TIME_UNKNOWN));
        }
    }

    public void stop() throws MediaException {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
            fire(PlayerListener.STOPPED, new Long(TIME_UNKNOWN));
        }
    }

    public void deallocate() {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
            fire(PlayerListener.STOPPED, new Long(TIME_UNKNOWN));
        }
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        if (state != CLOSED) {
            state = CLOSED;
            MIDletBridge.removeMediaPlayer(this);
            fire(PlayerListener.CLOSED, null);
        }
    }

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("a camera stream is not seekable");
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/raw";
    }

    /**
     * Any count, zero included, is accepted and ignored in every state. MMAPI rejects zero with
     * IllegalArgumentException and a call while started with IllegalStateException.
     */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public Control getControl(String type) {
        // Answers in every state, and a null type gives null. MMAPI throws IllegalStateException
        // while the player is unrealized or closed, and IllegalArgumentException for a null type.
        if ("VideoControl".equals(type) || "GUIControl".equals(type)
                || "javax.microedition.media.control.VideoControl".equals(type)
                || "javax.microedition.media.control.GUIControl".equals(type)) {
            return this;
        }
        return null;
    }

    // --- VideoControl ---

    public Object initDisplayMode(int mode, Object arg) {
        // A second call just replaces the display object, where MMAPI throws IllegalStateException
        // once a display mode has been set.
        if (mode != USE_DIRECT_VIDEO) {
            throw new IllegalArgumentException("the stand-in camera supports USE_DIRECT_VIDEO only");
        }
        display = arg;
        return null;
    }

    public void setDisplayLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getDisplayX() {
        return x;
    }

    public int getDisplayY() {
        return y;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDisplaySize(int width, int height) throws MediaException {
        // Non-positive sizes are stored, where MMAPI rejects them with IllegalArgumentException. A
        // negative width or height makes getDisplayWidth or getDisplayHeight fall back to the
        // source size.
        this.width = width;
        this.height = height;
    }

    public void setDisplayFullScreen(boolean fullScreenMode) throws MediaException {
        if (fullScreenMode && display instanceof Canvas) {
            setDisplaySize(((Canvas) display).getWidth(), ((Canvas) display).getHeight());
        }
    }

    public int getSourceWidth() {
        readSourceSize();
        return sourceWidth;
    }

    public int getSourceHeight() {
        readSourceSize();
        return sourceHeight;
    }

    public int getDisplayWidth() {
        return width >= 0 ? width : getSourceWidth();
    }

    public int getDisplayHeight() {
        return height >= 0 ? height : getSourceHeight();
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        checkOpen();
        File file = cameraFile();
        if (file == null || !file.isFile()) {
            throw new MediaException("no camera image (system property cardz.camera names none): " + locator);
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new MediaException("camera image unreadable: " + e);
        }
    }

    // --- helpers ---

    private static File cameraFile() {
        String path = System.getProperty("cardz.camera");
        return path == null ? null : new File(path);
    }

    private void readSourceSize() {
        if (sourceWidth >= 0) {
            return;
        }
        sourceWidth = 0;
        File file = cameraFile();
        try {
            java.awt.image.BufferedImage image = file == null ? null : ImageIO.read(file);
            if (image != null) {
                sourceWidth = image.getWidth();
                sourceHeight = image.getHeight();
            }
        } catch (IOException e) {
            // no size known: 0 x 0
        }
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }

    private void fire(String event, Object data) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
        }
    }
}
