package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * The platform rendering implementation over MIDP lcdui. It draws on native Graphics targets for
 * OffsetCanvas and owns the GameScreen canvas, whose events it hands to DeviceInfo.
 */
public class GraphicsBackend {

    /** The MIDlet's display, set by init. */
    static Display display;

    /** The OK and Cancel commands of the native text box; made by Bootstrap.init. */
    static Command okCommand;
    static Command cancelCommand;

    /** The native text box while one is open, and the component it edits. */
    TextBox inputBox;
    Object inputTarget;

    private GameScreen canvas;
    /**
     * 0xff is opaque and fills go straight to Graphics. Any lower value takes the per-pixel path
     * in fillTranslucent.
     */
    private int alpha = 0xff;

    /**
     * Creates the canvas in full screen mode (the forms draw their own title and soft keys; the
     * mode is set before any drawing, since the canvas buffer is made anew when it changes) and
     * makes it the MIDlet's current displayable.
     */
    final void init(MIDlet midlet) {
        display = Display.getDisplay(midlet);
        canvas = new GameScreen(this);
        canvas.setFullScreenMode(true);
        display.setCurrent(canvas);
    }

    static Object getLock() {
        return DeviceInfo.lock;
    }

    static Displayable getCanvas(GraphicsBackend owner) {
        return owner.canvas;
    }

    static void onKeyPressed(GraphicsBackend owner, int keyCode) {
        // Event codes: 0 key press, 1 key release, 2 pointer press, 3 pointer release, 4 drag, 5
        // size change. Key events carry the key code and 0.
        DeviceInfo.getInstance().queueEvent(0, keyCode, 0);
    }

    static void onKeyReleased(GraphicsBackend owner, int keyCode) {
        DeviceInfo.getInstance().queueEvent(1, keyCode, 0);
    }

    static void onPointerPressed(GraphicsBackend owner, int x, int y) {
        DeviceInfo.getInstance().queueEvent(2, x, y);
    }

    static void onPointerReleased(GraphicsBackend owner, int x, int y) {
        DeviceInfo.getInstance().queueEvent(3, x, y);
    }

    static void onPointerDragged(GraphicsBackend owner, int x, int y) {
        DeviceInfo.getInstance().queueEvent(4, x, y);
    }

    static void onSizeChanged(GraphicsBackend owner, int w, int h) {
        DeviceInfo.getInstance().queueEvent(5, w, h);
    }

    /**
     * Coming back into view repaints the current form.
     */
    static void onShow(GraphicsBackend owner) {
        DeviceInfo.getInstance().refresh();
    }

    static void onHide(GraphicsBackend owner) {
    }

    final GameScreen getScreen() {
        return canvas;
    }

    /**
     * Opens the native text box over the canvas and blocks (pumping the EDT) until OK or Cancel;
     * GameScreen.commandAction then stores the text and lets this return.
     */
    final void editString(Object target, String title, int constraints, String text) {
        if (text == null) {
            text = "";
        }
        // Max size is at least 1000 and never below the text length, because TextBox rejects a
        // string longer than its max size.
        inputBox = new TextBox(title != null ? title : "", "", Math.max(1000, text.length()), constraints);
        inputBox.setString(text);
        inputBox.addCommand(okCommand);
        inputBox.addCommand(cancelCommand);
        inputBox.setCommandListener(canvas);
        inputTarget = target;
        // The canvas is stopped before the text box replaces it on the display.
        canvas.setRunning(false);
        display.setCurrent(inputBox);
        // Does not return until OK or Cancel ends the blocking loop.
        DeviceInfo.getInstance().invokeAndBlock(canvas);
    }

    final void flush() {
        canvas.flushGraphics();
    }

    final int getDisplayWidth() {
        return canvas.getWidth();
    }

    final int getDisplayHeight() {
        return canvas.getHeight();
    }

    // ---- drawing primitives; the target is a native lcdui Graphics ----

    final void setColor(Object g, int rgb) {
        ((Graphics) g).setColor(rgb);
    }

    final void setFont(Object g, Object font) {
        ((Graphics) g).setFont((Font) font);
    }

    final int getClipX(Object g) {
        return ((Graphics) g).getClipX();
    }

    final int getClipY(Object g) {
        return ((Graphics) g).getClipY();
    }

    final int getClipWidth(Object g) {
        return ((Graphics) g).getClipWidth();
    }

    final int getClipHeight(Object g) {
        return ((Graphics) g).getClipHeight();
    }

    final void setClip(Object g, int x, int y, int w, int h) {
        ((Graphics) g).setClip(x, y, w, h);
    }

    final void clipRect(Object g, int x, int y, int w, int h) {
        ((Graphics) g).clipRect(x, y, w, h);
    }

    final int getAlpha() {
        return alpha;
    }

    final void setAlpha(int a) {
        alpha = a;
    }

    final void fillRect(Object g, int x, int y, int w, int h) {
        if (alpha == 0xff) {
            ((Graphics) g).fillRect(x, y, w, h);
        } else {
            fillTranslucent((Graphics) g, x, y, w, h, false);
        }
    }

    final void drawRect(Object g, int x, int y, int w, int h) {
        ((Graphics) g).drawRect(x, y, w, h);
    }

    final void drawLine(Object g, int x1, int y1, int x2, int y2) {
        ((Graphics) g).drawLine(x1, y1, x2, y2);
    }

    final void fillOval(Object g, int x, int y, int w, int h) {
        if (alpha == 0xff) {
            ((Graphics) g).fillArc(x, y, w, h, 0, 360);
        } else {
            fillTranslucent((Graphics) g, x, y, w, h, true);
        }
    }

    final void drawOval(Object g, int x, int y, int w, int h) {
        ((Graphics) g).drawArc(x, y, w, h, 0, 360);
    }

    final void fillRoundRect(Object g, int x, int y, int w, int h, int aw, int ah) {
        ((Graphics) g).fillRoundRect(x, y, w, h, aw, ah);
    }

    final void drawRoundRect(Object g, int x, int y, int w, int h, int aw, int ah) {
        ((Graphics) g).drawRoundRect(x, y, w, h, aw, ah);
    }

    final void fillArc(Object g, int x, int y, int w, int h, int start, int arc) {
        ((Graphics) g).fillArc(x, y, w, h, start, arc);
    }

    final void drawArc(Object g, int x, int y, int w, int h, int start, int arc) {
        ((Graphics) g).drawArc(x, y, w, h, start, arc);
    }

    final void fillTriangle(Object g, int x1, int y1, int x2, int y2, int x3, int y3) {
        ((Graphics) g).fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    final void drawString(Object g, String s, int x, int y) {
        ((Graphics) g).drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    final void drawRgb(Object g, int[] rgb, int offset, int x, int y, int w, int h, boolean processAlpha) {
        ((Graphics) g).drawRGB(rgb, offset, w, x, y, w, h, processAlpha);
    }

    /**
     * Draws a native image with a Sprite transform (Sprite.TRANS_*).
     */
    final void drawSprite(Object g, Object img, int x, int y, int transform) {
        Image image = (Image) img;
        ((Graphics) g).drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y,
                Graphics.TOP | Graphics.LEFT);
    }

    final void drawSprite(Object g, Object img, int x, int y) {
        ((Graphics) g).drawImage((Image) img, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Fills a rectangle with colours running from startColor to endColor, left to right when
     * horizontal, else top to bottom.
     */
    final void fillLinearGradient(Object g, int startColor, int endColor, int x, int y, int w, int h, boolean horizontal) {
        Graphics gr = (Graphics) g;
        // One line per pixel column or row; a zero width or height draws nothing.
        int steps = horizontal ? w : h;
        for (int i = 0; i < steps; i++) {
            gr.setColor(blend(startColor, endColor, i, steps));
            if (horizontal) {
                gr.drawLine(x + i, y, x + i, y + h - 1);
            } else {
                gr.drawLine(x, y + i, x + w - 1, y + i);
            }
        }
    }

    /**
     * Fills an ellipse with rings going from startColor at the edge to endColor in the middle.
     */
    final void fillRadialGradient(Object g, int startColor, int endColor, int x, int y, int w, int h) {
        Graphics gr = (Graphics) g;
        // A 20x10 ellipse gets 5 rings, the last one 12x2. Colours stop one step short of
        // endColor: the last ring is 4/5 of the way.
        int steps = Math.max(1, Math.min(w, h) / 2);
        for (int i = 0; i < steps; i++) {
            gr.setColor(blend(startColor, endColor, i, steps));
            gr.fillArc(x + i, y + i, w - 2 * i, h - 2 * i, 0, 360);
        }
    }

    /**
     * Fills the rectangle with endColor and, clipped to it, a radial gradient centred at the
     * relative point (rx, ry) whose size is rsize times the larger side.
     */
    final void fillRectRadialGradient(Object g, int startColor, int endColor, int x, int y, int w, int h,
            float rx, float ry, float rsize) {
        Graphics gr = (Graphics) g;
        int cx = gr.getClipX();
        int cy = gr.getClipY();
        int cw = gr.getClipWidth();
        int ch = gr.getClipHeight();
        gr.clipRect(x, y, w, h);
        gr.setColor(endColor);
        gr.fillRect(x, y, w, h);
        // With w 100, h 60 and rsize 0.5, size is 50, centred on (x + w*rx, y + h*ry).
        int size = (int) (Math.max(w, h) * rsize);
        fillRadialGradient(g, startColor, endColor, x + (int) (w * rx) - size / 2, y + (int) (h * ry) - size / 2, size, size);
        // Restores the caller's clip; clipRect above only narrowed it.
        gr.setClip(cx, cy, cw, ch);
    }

    private static int blend(int from, int to, int step, int steps) {
        // Blends each channel linearly with truncating division. Input alpha is dropped and the
        // result's top byte is 0. Black to 0xff0000 at step 1 of 2 gives 0x7f0000.
        int r = (from >> 16 & 0xff) + ((to >> 16 & 0xff) - (from >> 16 & 0xff)) * step / steps;
        int gr = (from >> 8 & 0xff) + ((to >> 8 & 0xff) - (from >> 8 & 0xff)) * step / steps;
        int b = (from & 0xff) + ((to & 0xff) - (from & 0xff)) * step / steps;
        return r << 16 | gr << 8 | b;
    }

    /**
     * MIDP Graphics has no alpha: a translucent rectangle or ellipse is drawn as ARGB pixels in the
     * current colour, clipped to the current clip.
     */
    private void fillTranslucent(Graphics g, int x, int y, int w, int h, boolean oval) {
        // Intersects the shape with the clip; x1 and y1 are exclusive.
        int x0 = Math.max(x, g.getClipX());
        int y0 = Math.max(y, g.getClipY());
        int x1 = Math.min(x + w, g.getClipX() + g.getClipWidth());
        int y1 = Math.min(y + h, g.getClipY() + g.getClipHeight());
        // Nothing is drawn for alpha 0 or below, or for an empty intersection.
        if (alpha <= 0 || x1 <= x0 || y1 <= y0) {
            return;
        }
        int cw = x1 - x0;
        int ch = y1 - y0;
        // Only the low byte of alpha is used, combined with the Graphics' current colour.
        int argb = (alpha & 0xff) << 24 | g.getColor() & 0xffffff;
        // One row buffer is reused for every scanline.
        int[] row = new int[cw];
        // Ellipse test in doubled coordinates: ((2px - 2cx)/w)^2 + ((2py - 2cy)/h)^2 <= 1
        long a2 = (long) w * w;
        long b2 = (long) h * h;
        for (int py = y0; py < y1; py++) {
            for (int px = x0; px < x1; px++) {
                boolean in = true;
                if (oval) {
                    // Twice the offset of the pixel centre from the ellipse centre: with w 4, the
                    // first column gives -3 and the last 3.
                    long dx = 2L * (px - x) + 1 - w;
                    long dy = 2L * (py - y) + 1 - h;
                    in = dx * dx * b2 + dy * dy * a2 <= a2 * b2;
                }
                // Pixels outside the ellipse are fully transparent, so they leave the target
                // unchanged.
                row[px - x0] = in ? argb : 0;
            }
            // Draws one scanline at a time with alpha processing on.
            g.drawRGB(row, 0, cw, x0, py, cw, 1, true);
        }
    }
}
