package unnamed;

/**
 * Factory for the platform renderer; the shared instance can be replaced.
 */
public class PlatformFactory {

    /**
     * The default instance creates the software renderer until setInstance replaces it.
     */
    private static PlatformFactory instance = new PlatformFactory();


    /**
     * Creates a new PlatformFactory instance.
     */
    protected PlatformFactory() {
    }

    /**
     * Returns the shared instance of platform factory.
     * @return a PlatformFactory instance.
     */
    public static PlatformFactory getInstance() {
        return instance;
    }

    /**
     * Sets the new PlatformFactory instance.
     * @param factory new PlatformFactory to be assigned to instance.
     */
    public static void setInstance(PlatformFactory factory) {
        // Later getInstance calls return the new factory.
        instance = factory;
    }

    /**
     * Creates a new renderer.
     *
     * @return a new GraphicsBackend instance.
     */
    public GraphicsBackend createGx() {
        return new GraphicsBackend();
    }
}
