package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Transform;

public final class RotatingNode extends SceneObject {
    private Transform startTransform;
    private Transform baseTransform;
    private Transform resetTransform;
    private Vector3 pivot;
    private Vector3 axis;
    private float startAngle;
    private float endAngle;

    public RotatingNode() {
    }

    public RotatingNode(final DataInputStream dataInputStream, final int index, final LayoutNode layoutNode) {
        this.index = index;
        pivot = new Vector3(dataInputStream);
        axis = new Vector3(dataInputStream);
        axis.scale(5.0E-4f, axis);
        startAngle = StreamReader.readFloat(dataInputStream);
        endAngle = StreamReader.readFloat(dataInputStream);
        node = layoutNode.findByIndex(StreamReader.readInt(dataInputStream));
        timing = new Timing(dataInputStream);
        final Vector3 p = new Vector3(axis.x, axis.y, axis.z);
        p.negate();
        (baseTransform = new Transform()).postTranslate(p.x, p.y, p.z);
        (startTransform = new Transform()).postTranslate(axis.x, axis.y, axis.z);
        resetTransform = new Transform();
        node.getTransform(resetTransform);
    }

    private void applyRotation(final float n) {
        final Transform transform;
        (transform = new Transform()).set(resetTransform);
        final Transform transform2;
        (transform2 = new Transform(startTransform)).postRotate(n, pivot.x, pivot.y, pivot.z);
        transform2.postMultiply(baseTransform);
        transform2.postMultiply(transform);
        RotatingNode rotatingNode = this;
        node.setTransform(transform2);
    }

    @Override
    public final void applyStart() {
        float startAngle;
        if (timing.type == 2) {
            startAngle = endAngle;
        }
        else {
            startAngle = this.startAngle;
        }
        applyRotation(startAngle);
    }

    @Override
    public final void interpolate(final float n) {
        applyRotation((1.0f - n) * this.startAngle + n * this.endAngle);
    }

    @Override
    public final void resetRotation() {
        if (resetTransform != null) {
            RotatingNode rotatingNode = this;
            node.setTransform(resetTransform);
            return;
        }
        System.out.println("$$$$$$$$ ROTATOR RESET FAILED $$$$$$$$");
    }

    @Override
    public final void applyEnd() {
        float startAngle;
        if (timing.type == 1) {
            startAngle = endAngle;
        }
        else {
            startAngle = this.startAngle;
        }
        applyRotation(startAngle);
    }
}
