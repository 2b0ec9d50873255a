package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Transform;

/**
 * Holds one element and count - 1 copies of it in a row, copy i moved by i times the step.
 */
final class ChainGroup extends GroupNode {
    private final int count;
    private final Vector3 step;

    /** Stream order: short count, Vector3 step (file units). */
    ChainGroup(DataInputStream in, int index) {
        super(3, index);
        // A count below 2 leaves only the element itself.
        count = StreamReader.readShort(in);
        step = new Vector3(in);
        // File units are scaled by 0.0005; for example, 2000 becomes 1.0.
        step.scale(0.0005F, step);
    }

    /** Takes the element only while empty and adds its copies after it; returns its slot. */
    public final int addNode(LayoutNode node) {
        // A null node, or any add after the first, is rejected with -1.
        if (node == null || nodeCount > 0) {
            return -1;
        }
        int slot = super.addNode(node);
        for (int i = 1; i < count; i++) {
            LayoutNode copy = node.copy();
            Transform transform = new Transform();
            // Copy i is offset by i times step (i = 3, step.x = 0.5 gives x = 1.5), applied before
            // the element's own local transform.
            transform.postTranslate(i * step.x, i * step.y, i * step.z);
            SceneTransform local = node.getLocalTransform();
            if (local != null) {
                transform.postMultiply(local.toTransform());
            }
            // This replaces the copy's own transform with the combined one.
            copy.setTransform(transform);
            super.addNode(copy);
        }
        return slot;
    }
}
