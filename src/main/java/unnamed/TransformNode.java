/*
 * Moves a scene node along a straight line as an effect. The stream constructor reads a normalized
 * direction, an origin and a distance, scaling the last two by 0.0005. It finds the target node by
 * index and keeps its current transform as a base. applyStart, interpolate and applyEnd each
 * rebuild the node's transform as a translation applied on top of that base, so offsets never
 * accumulate. resetRotation puts the base back.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Transform;

public final class TransformNode extends SceneObject {

    private float scale;
    private Vector3 offset;
    private Vector3 direction;
    private Vector3 origin;
    private Transform baseTransform;

    public TransformNode() {
        offset = new Vector3();
    }

    public TransformNode(DataInputStream in, int id, LayoutNode tree) {
        this.index = id;

        // Fields are read in this order: direction, origin, distance, target index, then the
        // Timing record.
        direction = new Vector3(in);
        if (direction != null) {
            direction.normalize();
        }
        origin = new Vector3(in);
        origin.scale(0.0005f, origin);
        scale = 0.0005f * StreamReader.readFloat(in);

        node = tree.findByIndex(StreamReader.readInt(in));
        timing = new Timing(in);
        offset = new Vector3();

        baseTransform = new Transform();
        node.getTransform(baseTransform);
    }

    @Override
    public final void applyStart() {
        // Delay-only timings start at the far end, origin + direction × scale; the others start at
        // origin. For origin (0, 0, 0), direction (1, 0, 0) and a stored distance of 1000, scale
        // is 0.5 and the far end is (0.5, 0, 0).
        if (timing.type == 2) {
            offset.scale(scale, direction);
        } else {
            offset.set(0.0f, 0.0f, 0.0f);
        }
        offset.add(origin);
        applyTransform(offset);
    }

    /**
     * Places the node at origin + direction × (progress × this.scale).
     */
    @Override
    public final void interpolate(float progress) {
        offset.scale(progress * this.scale, direction);
        offset.add(origin);
        applyTransform(offset);
    }

    @Override
    public final void resetRotation() {
        if (baseTransform != null) {
            this.node.setTransform(baseTransform);
        }
    }

    @Override
    public final void applyEnd() {
        // Only period-only timings end at the far end; delay-only and combined ones end at origin.
        if (timing.type == 1) {
            offset.scale(scale, direction);
        } else {
            offset.set(0.0f, 0.0f, 0.0f);
        }
        offset.add(origin);
        applyTransform(offset);
    }

    private void applyTransform(Vector3 position) {
        Transform matrix = new Transform();
        // postMultiply yields translation × base, so the base transform acts first and the offset
        // is added afterwards.
        matrix.postTranslate(position.x, position.y, position.z);
        matrix.postMultiply(baseTransform);
        this.node.setTransform(matrix);
    }

}
