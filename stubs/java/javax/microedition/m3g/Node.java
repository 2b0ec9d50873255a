// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** Scene graph node: parent link, alpha factor and rendering flag. */
public abstract class Node extends Transformable {
    Node parent;
    private float alphaFactor = 1f;
    private boolean renderingEnabled = true;
    private boolean pickingEnabled = true;

    public Node getParent() {
        return parent;
    }

    public void setAlphaFactor(float alphaFactor) {
        if (alphaFactor < 0f || alphaFactor > 1f) {
            throw new IllegalArgumentException("alphaFactor " + alphaFactor);
        }
        this.alphaFactor = alphaFactor;
    }

    public float getAlphaFactor() {
        return alphaFactor;
    }

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    public void setPickingEnable(boolean enable) {
        pickingEnabled = enable;
    }

    public boolean isPickingEnabled() {
        return pickingEnabled;
    }

    /** Copies the node state into n (used by duplicate); the copy has no parent. */
    protected void copyNode(Node n) {
        copyTransformable(n);
        n.alphaFactor = alphaFactor;
        n.renderingEnabled = renderingEnabled;
        n.pickingEnabled = pickingEnabled;
        n.setUserID(getUserID());
    }
}
