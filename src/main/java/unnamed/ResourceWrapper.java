package unnamed;

/**
 * Wraps a platform resource together with its attributes; release() frees the resource.
 */
public abstract class ResourceWrapper {
    /**
     * Private and final: subclasses can neither read nor replace it here.
     */
    private final Object resource;
    private Action attributes;

    protected ResourceWrapper(Object resource) {
        this.resource = resource;
    }

    protected final void setAttributes(Action attributes) {
        this.attributes = attributes;
    }

    public abstract void release();
}
