package unnamed;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;

/**
 * A node of the scene tree: an M3G group with an index (the node's id in the scene file), a local
 * SceneTransform and cached bounds in its parent's space.
 */
abstract class LayoutNode extends Group {
    /** Number of children taken through addNode. */
    int nodeCount;
    /** Bounds in the parent's space, built by buildBounds. */
    BoundingBox cachedBounds;

    /** 4 for plain groups, 8 for transform groups, 0 for meshes. */
    final int kind;
    /**
     * The index is 0 until setIndex is called.
     */
    private int index;
    private LayoutNode parentNode;
    private SceneTransform localTransform;

    LayoutNode() {
        this(0);
    }

    LayoutNode(int kind) {
        this.kind = kind;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    /** This node or the first node below it (depth first) with the given index, else null. */
    public final LayoutNode findByIndex(int wanted) {
        // A node's own index is tested before its children, and the search goes depth first in
        // child order. The first match wins, so duplicate indexes hide later nodes.
        if (index == wanted) {
            return this;
        }
        for (int i = 0; i < getChildCount(); i++) {
            Node child = getChild(i);
            // Children that are not LayoutNodes are skipped, not searched.
            if (child instanceof LayoutNode) {
                LayoutNode found = ((LayoutNode) child).findByIndex(wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    final void setParent(LayoutNode parent) {
        this.parentNode = parent;
    }

    /** Adds a child and returns its slot, or -1 when it is not taken; leaves take none. */
    public int addNode(LayoutNode node) {
        return -1;
    }

    public LayoutNode getNodeAt(int i) {
        // Throws ClassCastException if the child at i is a plain M3G node.
        return (LayoutNode) getChild(i);
    }

    /** A copy of this subtree; copies get index 0 unless the subclass says otherwise. */
    public abstract LayoutNode copy();

    /** Bounds in the parent's space; cached unless force is set. */
    abstract BoundingBox buildBounds(boolean force);

    /** Keeps the transform and makes it the node's M3G transform. */
    public final void setLocalTransform(SceneTransform transform) {
        this.localTransform = transform;
        // The kept transform and the M3G transform stay in step only through this method. Per M3G,
        // null resets the node's transform to identity.
        setTransform(transform != null ? transform.toTransform() : null);
    }

    public final SceneTransform getLocalTransform() {
        return localTransform;
    }
}
