package unnamed;

/**
 * Factory that creates IrRenderer instances.
 */
public final class IrFactory extends PlatformFactory {


    /**
     * Returns a new IrRenderer.
     *
     * @return a new IrRenderer.
     * @see unnamed.Renderer
     */
    public final Renderer createGx() {
        // Returns a new renderer on every call; no instance is shared.
        return new IrRenderer();
    }
}
