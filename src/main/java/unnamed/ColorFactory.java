package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A font: a native MIDP font here; GlyphFont is the bitmap font subclass that draws its own glyphs.
 */
public class ColorFactory {

    private static ColorFactory defaultFont;

    private Font font;

    /**
     * This constructor leaves font null, so a subclass built with it must override every method
     * that reads font.
     */
    ColorFactory() {
    }

    private ColorFactory(Font font) {
        this.font = font;
    }

    /**
     * The system font of the given MIDP face, style and size constants.
     */
    public static ColorFactory createSystemFont(int face, int style, int size) {
        // Each call makes a new wrapper; nothing is cached.
        return new ColorFactory(Font.getFont(face, style, size));
    }

    public static ColorFactory getDefault() {
        if (defaultFont == null) {
            // Created on first use and shared after that.
            defaultFont = new ColorFactory(Font.getDefaultFont());
        }
        return defaultFont;
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public int getCharWidth(char c) {
        return font.charWidth(c);
    }

    public Object getNativeFont() {
        return font;
    }

    /**
     * Draws len chars from offset at x, y (top-left); bitmap fonts draw glyph by glyph instead.
     */
    void drawChars(OffsetCanvas canvas, char[] chars, int offset, int len, int x, int y) {
        // Builds a new String on every call.
        canvas.drawString(new String(chars, offset, len), x, y);
    }
}
