/*
 * Mutable width and height pair, built for example by StackLayout.measure and changed in place
 * through its setters.
 */
package unnamed;

/**
 * A width and height pair.
 */
public final class Size {

    private int width;
    private int height;

    /**
     * Starts at 0 by 0.
     */
    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * For example, Size(10, 20) gives "width = 10 height = 20".
     */
    public final String toString() {
        return "width = " + width + " height = " + height;
    }
}
