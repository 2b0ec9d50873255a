/*
 * Stores one state's look and tells bound components of each change. Every setter except
 * setHandler stores its value and calls changed, which passes the property name, such as "fgColor"
 * or "padding", and this style to the listeners added by bindTo. Padding and margin are
 * four-element arrays indexed by side, and mirror swaps left and right for right-to-left lookups.
 * paintBackground draws a component's background from, in order of priority, a handler, the
 * background image in its type's mode, or the plain colour at the style's opacity.
 */
package unnamed;

/**
 * The look of a component in one state: colours, font, background, border, padding and margin.
 * Sides are numbered 0 top, 1 left, 2 bottom, 3 right.
 */
public class Style {

    /** Background types set through setBackgroundType. */
    public static final byte BACKGROUND_COLOR = 0;
    public static final byte BACKGROUND_IMAGE_SCALED = 1;
    public static final byte BACKGROUND_IMAGE_TILED = 2;
    public static final byte BACKGROUND_IMAGE_ALIGNED = 5;

    /** Background image alignments set through setBackgroundAlignment (0xa1 is top). */
    public static final byte ALIGN_TOP = (byte) 0xa1;
    public static final byte ALIGN_BOTTOM = (byte) 0xa2;
    public static final byte ALIGN_LEFT = (byte) 0xa3;
    public static final byte ALIGN_RIGHT = (byte) 0xa4;
    public static final byte ALIGN_CENTER = (byte) 0xa5;

    private int color;
    /**
     * Defaults: white background, fully opaque, text colour 0, left alignment and every side 0.
     */
    private int background = 0xffffff;
    private int opacity = 255;
    private ColorFactory font;
    private Image2 backgroundImage;
    /**
     * The type only matters once an image is set; without an image the colour is painted whatever
     * the type.
     */
    private byte backgroundType = BACKGROUND_IMAGE_SCALED;
    private byte backgroundAlignment = ALIGN_CENTER;
    private BaseLayout border;
    private int[] padding = new int[4];
    private int[] margin = new int[4];
    private int alignment = 1;
    private DefaultAction handler;
    private ListenerList listeners;

    public Style() {
    }

    /**
     * Copies every property of the given style; listeners are not copied.
     */
    public Style(Style s) {
        color = s.color;
        background = s.background;
        opacity = s.opacity;
        // Font, image, border and handler are shared by reference, while padding and margin get
        // their own arrays, so setPadding on the copy leaves the source unchanged.
        font = s.font;
        backgroundImage = s.backgroundImage;
        backgroundType = s.backgroundType;
        backgroundAlignment = s.backgroundAlignment;
        border = s.border;
        handler = s.handler;
        alignment = s.alignment;
        System.arraycopy(s.padding, 0, padding, 0, 4);
        System.arraycopy(s.margin, 0, margin, 0, 4);
    }

    /**
     * Padding, margin, background image, border and alignment keep their field defaults here.
     */
    public Style(int color, int background, ColorFactory font, int opacity) {
        this.color = color;
        this.background = background;
        this.font = font;
        this.opacity = opacity;
    }

    /** Foreground (text) colour. */
    public final int getColor() {
        return color;
    }

    public final void setColor(int color) {
        this.color = color;
        changed("fgColor");
    }

    /** Text alignment: 1 left, 3 right, 4 centre. */
    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
        changed("align");
    }

    /** Background colour. */
    public final int getBackground() {
        return background;
    }

    public final void setBackground(int background) {
        this.background = background;
        changed("bgColor");
    }

    /**
     * Sets the background colour; the flag is the override marker of theme values and is not kept.
     */
    public final void setBackground(int background, boolean override) {
        setBackground(background);
    }

    /** Background opacity, 0 (transparent) to 255 (opaque). */
    public final int getOpacity() {
        return opacity;
    }

    public final void setOpacity(int opacity) {
        // Masked to 0..255: 256 becomes 0 and -1 becomes 255.
        this.opacity = opacity & 0xff;
        changed("transparency");
    }

    public final ColorFactory getFont() {
        // Falls back to the default font on first use; filling it in this way fires no change
        // event.
        if (font == null) {
            font = ColorFactory.getDefault();
        }
        return font;
    }

    public final void setFont(ColorFactory font) {
        this.font = font;
        changed("font");
    }

    public final Image2 getBackgroundImage() {
        return backgroundImage;
    }

    public final void setBackgroundImage(Image2 image) {
        this.backgroundImage = image;
        changed("bgImage");
    }

    public final byte getBackgroundType() {
        return backgroundType;
    }

    public final void setBackgroundType(byte type) {
        this.backgroundType = type;
        changed("bgType");
    }

    public final byte getBackgroundAlignment() {
        return backgroundAlignment;
    }

    public final void setBackgroundAlignment(byte alignment) {
        this.backgroundAlignment = alignment;
        changed("bgAlign");
    }

    /** The border painter, or null for none. */
    public final BaseLayout getBorder() {
        return border;
    }

    public final void setBorder(BaseLayout border) {
        this.border = border;
        changed("border");
    }

    /** Thickness of the border on a side, 0 without a border. */
    public final int getBorderSize(int side) {
        // The side is ignored: one border thickness is reported for all four sides.
        return border == null ? 0 : border.getThickness();
    }

    public final int getPadding(int side) {
        return padding[side];
    }

    /**
     * Padding of a side; for right-to-left components the left and right sides are swapped.
     */
    public final int getPadding(boolean rtl, int side) {
        return padding[mirror(rtl, side)];
    }

    /**
     * Arguments come as top, bottom, left, right but are stored by side index (0 top, 2 bottom, 1
     * left, 3 right), with one event for all four.
     */
    public final void setPadding(int top, int bottom, int left, int right) {
        padding[0] = top;
        padding[2] = bottom;
        padding[1] = left;
        padding[3] = right;
        changed("padding");
    }

    /**
     * side must be 0..3, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public final void setPadding(int side, int value) {
        padding[side] = value;
        changed("padding");
    }

    public final int getMargin(int side) {
        return margin[side];
    }

    public final int getMargin(boolean rtl, int side) {
        return margin[mirror(rtl, side)];
    }

    /**
     * Same argument order and side mapping as the four-value setPadding.
     */
    public final void setMargin(int top, int bottom, int left, int right) {
        margin[0] = top;
        margin[2] = bottom;
        margin[1] = left;
        margin[3] = right;
        changed("margin");
    }

    public final void setMargin(int side, int value) {
        margin[side] = value;
        changed("margin");
    }

    /** The background painter, or null to paint the background from colour and image. */
    public final DefaultAction getHandler() {
        return handler;
    }

    public final void setHandler(DefaultAction handler) {
        // Unlike the other setters this fires no change event, so bound components are not told.
        this.handler = handler;
    }

    /**
     * Registers a component to be repainted whenever a property changes.
     */
    public final void bindTo(Component c) {
        // The list is created on the first bind; until then changed does nothing.
        if (listeners == null) {
            listeners = new ListenerList();
        }
        listeners.addListener(c);
    }

    public final void unbind(Component c) {
        if (listeners != null) {
            listeners.removeListener(c);
        }
    }

    /**
     * Paints the background of a component in its bounds: the handler when set, else the image
     * (scaled, tiled or aligned) or the colour at the style's opacity.
     */
    public final void paintBackground(OffsetCanvas g, Component c) {
        if (handler != null) {
            // The handler gets the component's bounds and takes the place of all image and colour
            // painting.
            handler.handleResult(g, new Rect(c.getX(), c.getY(), c.getWidth(), c.getHeight()));
            return;
        }
        paintBackground(g, c.getX(), c.getY(), c.getWidth(), c.getHeight());
    }

    final void paintBackground(OffsetCanvas g, int x, int y, int w, int h) {
        // Image painting needs both an image and a non-colour type. It returns without the colour
        // fill beneath, except in the aligned mode.
        if (backgroundImage != null && backgroundType != BACKGROUND_COLOR) {
            if (backgroundType == BACKGROUND_IMAGE_ALIGNED) {
                if (opacity != 0) {
                    // The aligned mode fills the colour first, with no alpha set here, so the
                    // image sits on that fill.
                    g.setColor(background);
                    g.fillRect(x, y, w, h);
                }
                int iw = backgroundImage.getWidth();
                int ih = backgroundImage.getHeight();
                // Centred by default; each alignment overrides one axis only. E.g. w 100 and image
                // width 40 give ix = x + 30; ALIGN_TOP sets iy = y but keeps that horizontal
                // centre.
                int ix = x + (w - iw) / 2;
                int iy = y + (h - ih) / 2;
                if (backgroundAlignment == ALIGN_TOP) {
                    iy = y;
                } else if (backgroundAlignment == ALIGN_BOTTOM) {
                    iy = y + h - ih;
                } else if (backgroundAlignment == ALIGN_LEFT) {
                    ix = x;
                } else if (backgroundAlignment == ALIGN_RIGHT) {
                    ix = x + w - iw;
                }
                g.paintWith(backgroundImage, ix, iy);
            } else if (backgroundType == BACKGROUND_IMAGE_TILED) {
                // At least 1 so a zero-sized image cannot stall the loops; tiles start at x, y and
                // the last row and column may run past the area.
                int iw = Math.max(1, backgroundImage.getWidth());
                int ih = Math.max(1, backgroundImage.getHeight());
                for (int ty = y; ty < y + h; ty += ih) {
                    for (int tx = x; tx < x + w; tx += iw) {
                        g.paintWith(backgroundImage, tx, ty);
                    }
                }
            } else {
                // Any type other than colour, aligned or tiled lands here as scaled. The scaled
                // copy replaces the stored image, so repeated paints at one size skip scaling and
                // a later size is scaled from that copy. A zero or negative area paints the image
                // unscaled.
                if (backgroundImage.getWidth() != w || backgroundImage.getHeight() != h) {
                    if (w > 0 && h > 0) {
                        backgroundImage = backgroundImage.scale(w, h);
                    }
                }
                g.paintWith(backgroundImage, x, y);
            }
            return;
        }
        // Opacity 0 paints nothing and 255 fills opaquely. Values between draw with that alpha,
        // then restore 255 so later drawing on g is opaque again.
        if (opacity != 0) {
            g.setColor(background);
            if (opacity == 255) {
                g.fillRect(x, y, w, h);
            } else {
                g.setAlpha(opacity);
                g.fillRect(x, y, w, h);
                g.setAlpha(255);
            }
        }
    }

    /**
     * Only sides 1 (left) and 3 (right) swap when rtl; top and bottom pass through unchanged.
     */
    private static int mirror(boolean rtl, int side) {
        if (rtl) {
            if (side == 1) {
                return 3;
            }
            if (side == 3) {
                return 1;
            }
        }
        return side;
    }

    /**
     * With no listeners bound the change is stored silently.
     */
    private void changed(String property) {
        if (listeners != null) {
            listeners.dispatchStringEvent(property, this);
        }
    }
}
