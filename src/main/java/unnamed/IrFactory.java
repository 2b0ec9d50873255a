package unnamed;

/**
 * Factory for the SVG-capable platform; it uses the same lcdui backend.
 */
public final class IrFactory extends PlatformFactory {


    /**
     * Returns a new GraphicsBackend.
     *
     * @return a new GraphicsBackend.
     */
    public final GraphicsBackend createGx() {
        // Returns a new renderer on every call; no instance is shared.
        return new GraphicsBackend();
    }
}
