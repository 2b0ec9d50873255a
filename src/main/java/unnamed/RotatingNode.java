/*
 * Animates a scene node by rotating it between two angles about an axis through a pivot point, all
 * read from a data stream. The stream constructor reads the rotation data, finds the target node
 * in the LayoutNode by index and records that node's current transform as the reset state. Every
 * rotation is built on top of that recorded transform, so applyStart, interpolate and applyEnd
 * never accumulate. resetRotation puts the recorded transform back.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Transform;

public final class RotatingNode extends SceneObject {
    private Transform startTransform;
    private Transform baseTransform;
    private Transform resetTransform;
    private Vector3 axis;
    private Vector3 pivot;
    private float startAngle;
    private float endAngle;

    public RotatingNode() {
    }

    /**
     * Fields are read in this order: axis, pivot, start angle, end angle, target node index, then
     * timing. The pivot is multiplied by 5.0E-4 as it is read.
     */
    public RotatingNode(final DataInputStream dataInputStream, final int index, final LayoutNode layoutNode) {
        this.index = index;
        axis = new Vector3(dataInputStream);
        pivot = new Vector3(dataInputStream);
        pivot.scale(5.0E-4f, pivot);
        startAngle = StreamReader.readFloat(dataInputStream);
        endAngle = StreamReader.readFloat(dataInputStream);
        node = layoutNode.findByIndex(StreamReader.readInt(dataInputStream));
        timing = new Timing(dataInputStream);
        final Vector3 negatedPivot = new Vector3(pivot.x, pivot.y, pivot.z);
        negatedPivot.negate();
        (baseTransform = new Transform()).postTranslate(negatedPivot.x, negatedPivot.y, negatedPivot.z);
        (startTransform = new Transform()).postTranslate(pivot.x, pivot.y, pivot.z);
        // Captured once, before any rotation is applied, because every later frame is built from
        // it.
        resetTransform = new Transform();
        node.getTransform(resetTransform);
    }

    /**
     * Builds T(pivot)·R(angle, axis)·T(-pivot)·reset, so the node turns about the pivot rather
     * than its own origin. The angle is in degrees, as M3G's postRotate expects.
     */
    private void applyRotation(final float angle) {
        final Transform transform;
        (transform = new Transform()).set(resetTransform);
        final Transform transform2;
        (transform2 = new Transform(startTransform)).postRotate(angle, axis.x, axis.y, axis.z);
        transform2.postMultiply(baseTransform);
        transform2.postMultiply(transform);
        node.setTransform(transform2);
    }

    @Override
    public final void applyStart() {
        float angle;
        // Timing type 2 starts at the end angle; any other type starts at the start angle.
        if (timing.type == 2) {
            angle = endAngle;
        }
        else {
            angle = this.startAngle;
        }
        applyRotation(angle);
    }

    @Override
    public final void interpolate(final float progress) {
        // Linear blend of the two angles: with progress 0.5 between 0 and 90 the node sits at 45.
        applyRotation((1.0f - progress) * this.startAngle + progress * this.endAngle);
    }

    @Override
    public final void resetRotation() {
        // The no-argument constructor leaves resetTransform null, so only nodes built from a
        // stream can be reset.
        if (resetTransform != null) {
            node.setTransform(resetTransform);
            return;
        }
        System.out.println("$$$$$$$$ ROTATOR RESET FAILED $$$$$$$$");
    }

    @Override
    public final void applyEnd() {
        float angle;
        // Timing type 1 finishes at the end angle; any other type finishes back at the start
        // angle.
        if (timing.type == 1) {
            angle = endAngle;
        }
        else {
            angle = this.startAngle;
        }
        applyRotation(angle);
    }
}
