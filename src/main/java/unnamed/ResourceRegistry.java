package unnamed;

import java.util.Hashtable;

/**
 * The theme: a style per style name (UIID) for the unselected, focused and pressed state, the
 * localisation labels and the look and feel. A null name is the default style.
 */
public final class ResourceRegistry {

    private static ResourceRegistry instance;

    private final Hashtable styles = new Hashtable();
    private final Hashtable focusStyles = new Hashtable();
    private final Hashtable stateStyleCache = new Hashtable();
    private final Hashtable types = new Hashtable();
    private Hashtable labels;
    private ScrollBarPainter painter;

    private ResourceRegistry() {
        Style def = new Style(0x000000, 0xffffff, null, 255);
        // The "" key holds the default style. key() maps a null name to it.
        styles.put("", def);
        Style focus = new Style(0xffffff, 0xe03368, null, 255);
        focusStyles.put("", focus);
        // define copies the default focus style, so it must run after that style is put.
        define("Form", 0x000000, 0xffffff, 255, 0);
        define("Container", 0x000000, 0xffffff, 0, 0);
        define("ContentPane", 0x000000, 0xffffff, 0, 0);
        define("Label", 0x000000, 0xffffff, 0, 1);
        define("List", 0x000000, 0xffffff, 0, 0);
        define("Title", 0xffffff, 0x333333, 255, 2);
        define("SoftButton", 0xffffff, 0x333333, 255, 2);
        define("Button", 0x000000, 0xdddddd, 255, 2);
        define("MenuItem", 0x000000, 0xffffff, 255, 3);
        define("DialogTitle", 0xffffff, 0x333333, 255, 2);
        define("DialogBody", 0x000000, 0xffffff, 255, 2);
        define("Scroll", 0x000000, 0xeeeeee, 255, 0);
        define("ScrollThumb", 0x000000, 0x999999, 255, 0);
        define("HorizontalScroll", 0x000000, 0xeeeeee, 255, 0);
        define("HorizontalScrollThumb", 0x000000, 0x999999, 255, 0);
        // text fields are framed, so an empty one shows where to type
        define("TextField", 0x000000, 0xffffff, 255, 2);
        // One border object is shared by the unselected and focused TextField styles.
        BaseLayout frame = BaseLayout.createLineBorder(1, 0x999999);
        getStyle("TextField").setBorder(frame);
        getFocusStyle("TextField").setBorder(frame);
        getStyle("Scroll").setPadding(0, 0, 1, 1);
        getStyle("HorizontalScroll").setPadding(1, 1, 0, 0);
    }

    private void define(String name, int fg, int bg, int opacity, int padding) {
        Style s = new Style(fg, bg, null, opacity);
        s.setPadding(padding, padding, padding, padding);
        styles.put(name, s);
        Style f = new Style(getDefaultFocus());
        f.setPadding(padding, padding, padding, padding);
        // A transparent style also gets a transparent focus style with its own text colour, so
        // focus paints no background.
        if (opacity == 0) {
            f.setOpacity(0);
            f.setColor(fg);
        }
        focusStyles.put(name, f);
    }

    private Style getDefaultFocus() {
        return (Style) focusStyles.get("");
    }

    public static ResourceRegistry getInstance() {
        if (instance == null) {
            // Created on first use. The first call builds all default styles.
            instance = new ResourceRegistry();
        }
        return instance;
    }

    private static String key(String name) {
        return name == null ? "" : name;
    }

    /**
     * The unselected style of the name, made from the default when the name is new. The style
     * returned is the theme's own: components take copies of it.
     */
    public Style getStyle(String name) {
        Style s = (Style) styles.get(key(name));
        if (s == null) {
            s = new Style((Style) styles.get(""));
            // New names are stored, so later calls return this same object and changes to it last.
            styles.put(key(name), s);
        }
        return s;
    }

    public void setStyle(String name, Style style) {
        styles.put(key(name), style);
    }

    public Style getFocusStyle(String name) {
        Style s = (Style) focusStyles.get(key(name));
        if (s == null) {
            s = new Style(getDefaultFocus());
            focusStyles.put(key(name), s);
        }
        return s;
    }

    public void setFocusStyle(String name, Style style) {
        focusStyles.put(key(name), style);
    }

    /**
     * A new style for the state ("press") of the name: a copy of the theme's style for that
     * state, or of the focused style of the name.
     */
    public Style lookupStateStyle(String name, String state) {
        // The key is name#state, such as "Button#press". A null name gives "#press".
        String k = key(name) + "#" + state;
        Style s = (Style) stateStyleCache.get(k);
        if (s == null) {
            s = (Style) styles.get(k);
            if (s == null) {
                // Falls back to the name's focus style, which is made from the default focus style
                // if it is missing.
                s = getFocusStyle(name);
            }
            // The cached style is the theme's own object. A setStyle or setFocusStyle made after
            // the lookup is seen only after resetCache.
            stateStyleCache.put(k, s);
        }
        // A new copy on every call, so a caller's changes do not reach the theme or other callers.
        return new Style(s);
    }

    /** Drops the state styles looked up so far, so theme changes are seen. */
    public void resetCache() {
        stateStyleCache.clear();
    }

    /** The localisation labels (text to shown text), or null. */
    public Hashtable getLabels() {
        return labels;
    }

    public void setLabels(Hashtable labels) {
        this.labels = labels;
    }

    /** The look and feel that paints and measures labels, buttons and scroll bars. */
    public ScrollBarPainter getPainterRegistry() {
        if (painter == null) {
            // Created on first use and kept.
            painter = new ThemePainter();
        }
        return painter;
    }

    /** The id of a style name, numbered in the order names are first asked for. */
    public StyleKey getType(String name) {
        StyleKey t = (StyleKey) types.get(key(name));
        if (t == null) {
            // Ids go 0, 1, 2 in order of first request. A name always gets the same StyleKey.
            t = new StyleKey(types.size());
            types.put(key(name), t);
        }
        return t;
    }
}
