package unnamed;

/**
 * The margin and padding of the theme's default style, for layouts that space their cells the
 * same way.
 */
final class LayoutDefaults {

    private LayoutDefaults() {
    }

    static int getDefaultMargin() {
        // The default style is fetched with a null name. Only its left margin (side 1) is read.
        return ResourceRegistry.getInstance().getStyle(null).getMargin(1);
    }

    static int getDefaultPadding() {
        return ResourceRegistry.getInstance().getStyle(null).getPadding(0);
    }
}
