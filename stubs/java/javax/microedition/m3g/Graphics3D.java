// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** Singleton render context. Binding is tracked; rendering draws nothing in this stand-in. */
public class Graphics3D {
    public static final int ANTIALIAS = 2;
    public static final int DITHER = 4;
    public static final int TRUE_COLOR = 8;
    public static final int OVERWRITE = 16;

    private static Graphics3D instance;
    private Object target;
    private int viewportX, viewportY, viewportWidth, viewportHeight;

    private Graphics3D() {
    }

    public static synchronized Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        bindTarget(target, true, 0);
    }

    /**
     * Any non-null object is accepted and depthBuffer and hints are ignored in this stub, while
     * JSR-184 throws IllegalArgumentException for a target that is not a Graphics or mutable
     * Image2D.
     */
    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        if (target == null) {
            throw new NullPointerException("target");
        }
        if (this.target != null) {
            throw new IllegalStateException("a target is already bound");
        }
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void setViewport(int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("viewport");
        }
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    public void clear(Background background) {
        checkBound();
    }

    /** Checks what JSR-184 requires (a bound target, an active camera in the world); draws nothing. */
    public void render(World world) {
        if (world == null) {
            throw new NullPointerException("world");
        }
        checkBound();
        Camera camera = world.getActiveCamera();
        Node n = camera;
        while (n != null && n != world) {
            n = n.getParent();
        }
        if (n == null) {
            throw new IllegalStateException("world has no active camera in it");
        }
    }

    /**
     * Any node passes in this stub, while JSR-184 throws IllegalArgumentException unless the node
     * is a Mesh, Sprite3D or Group.
     */
    public void render(Node node, Transform transform) {
        if (node == null) {
            throw new NullPointerException("node");
        }
        checkBound();
    }

    private void checkBound() {
        if (target == null) {
            throw new IllegalStateException("no target bound");
        }
    }
}
