/*
 * Stand-in for MMAPI's javax.microedition.media.control.VideoControl (JSR-135), which MicroEmulator
 * lacks. The stand-in camera player (Manager.createPlayer("capture://image"/"capture://video"))
 * returns one; its getSnapshot gives the bytes of the image file named by the system property
 * cardz.camera. It draws no live preview.
 */
package javax.microedition.media.control;

import javax.microedition.media.MediaException;

public interface VideoControl extends GUIControl {

    int USE_DIRECT_VIDEO = 1;

    void setDisplayLocation(int x, int y);

    int getDisplayX();

    int getDisplayY();

    void setVisible(boolean visible);

    void setDisplaySize(int width, int height) throws MediaException;

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    int getSourceWidth();

    int getSourceHeight();

    int getDisplayWidth();

    int getDisplayHeight();

    byte[] getSnapshot(String imageType) throws MediaException;
}
