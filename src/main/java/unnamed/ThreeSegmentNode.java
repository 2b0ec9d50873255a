/*
 * Builds a single Mesh child from a triangular outline extruded over the length, rotated so the
 * extrusion runs along the node's y axis. Both constructors end in buildMesh. The stream one sets
 * flags to 3 before reading the node tail and decides the winding from flags after it. copy makes
 * a new node from the stored sizes, flags, appearance and current local transform. getMesh and
 * applyAppearance only address that one child.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

/**
 * An upright three-sided tube: a triangle of the given width and height extruded over the length.
 */
final class ThreeSegmentNode extends MeshNode {
    private float width;
    private float height;
    private float length;

    private ThreeSegmentNode(float width, float height, float length, int flags, Appearance appearance,
            SceneTransform transform) {
        this.width = width;
        this.height = height;
        this.length = length;
        this.flags = flags;
        this.appearance = appearance;
        // Winding is on when flag bit 4 is clear.
        buildMesh((flags & 4) == 0, appearance);
        if (transform != null) {
            setLocalTransform(transform);
        }
    }

    /** Stream order: width, height, length, node tail. */
    ThreeSegmentNode(DataInputStream in, int index, ResourceLoader context, Vector specs) {
        setIndex(index);
        this.context = context;
        width = StreamReader.readFloat(in);
        height = StreamReader.readFloat(in);
        length = StreamReader.readFloat(in);
        flags = 3;
        readFrom(in, specs);
        buildMesh((flags & 4) == 0, appearance);
    }

    private void buildMesh(boolean wound, Appearance appearance) {
        // Base corners at (-w/2,-h/2) and (w/2,-h/2), apex at (0,h/2); width 2, height 4 gives
        // (-1,-2), (1,-2), (0,2). The same outline is passed for both x/y pairs.
        float[] x = {-width / 2.0F, width / 2.0F, 0.0F};
        float[] y = {-height / 2.0F, -height / 2.0F, height / 2.0F};
        MeshBuilder builder = MeshFactory.buildPrism(x, y, x, y, length, 1, wound);
        Mesh mesh = builder.toMesh(appearance);
        // These counts add up over every mesh built, not just this node's.
        vertexCount += builder.vertexTotal;
        triangleCount += builder.indexTotal;
        meshCount++;
        Transform transform = new Transform();
        transform.postRotate(-90.0F, 1.0F, 0.0F, 0.0F);
        mesh.setTransform(transform);
        addChild(mesh);
    }

    public final Mesh getMesh(int i) {
        return i == 0 ? (Mesh) getChild(0) : null;
    }

    public final void applyAppearance(Appearance a) {
        setMeshAppearance(0, a);
    }

    public final LayoutNode copy() {
        return new ThreeSegmentNode(width, height, length, flags, appearance, getLocalTransform());
    }

    final BoundingBox buildBounds(boolean force) {
        if (bounds == null) {
            // The box is built once and kept. Length goes on y and height on z, to match the
            // rotation; all three use the same 0.0005 factor, so width 2000 gives x from -0.5 to
            // 0.5.
            float x = width * 0.0005F / 2.0F;
            float y = length * 0.0005F / 2.0F;
            float z = height * 0.0005F / 2.0F;
            bounds = new BoundingBox(new Point3(-x, -y, -z), new Point3(x, y, z));
        }
        return super.buildBounds(force);
    }
}
