/*
 * Stand-in for MMAPI's javax.microedition.media.control.GUIControl (JSR-135), which MicroEmulator
 * lacks; only here as the supertype of VideoControl for the stand-in camera (see VideoControl).
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control {

    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);
}
