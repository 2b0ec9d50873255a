/*
 * Builds a scene node made of one or more four-sided tube meshes, either from constructor
 * arguments or from a scene stream, and supplies its bounding box. Each constructor fills the
 * dimension fields first and only then calls buildMeshes. buildMeshes reads those fields to make
 * one prism child per copy and adds to the node's vertex, triangle and mesh counts. getMesh and
 * applyAppearance work on those children by index, and copy rebuilds a new node from the same
 * fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

/**
 * An upright four-sided tube: a width x height rectangle at the bottom narrowing (or widening) to
 * topWidth x topHeight at the top over the length, in segments bands. wingCount copies of it are turned
 * evenly about the length axis (one mesh child each).
 */
class FourSegmentNode extends MeshNode {
    float width;
    float height;
    float topHeight;
    float topWidth;
    float length;
    int segments;
    int wingCount;

    /** For subclasses that read their own fields and then call buildMeshes. */
    FourSegmentNode(byte stub) {
    }

    FourSegmentNode(float width, float height, float topWidth, float topHeight, float length, int index, int flags,
            int segments, int wingCount, Appearance appearance, SceneTransform transform) {
        this.width = width;
        this.height = height;
        this.topWidth = topWidth;
        this.topHeight = topHeight;
        this.length = length;
        this.flags = flags;
        this.segments = segments;
        this.wingCount = wingCount;
        this.appearance = appearance;
        // A clear 4 bit in flags gives wound true. The meshes are built before the local transform
        // and index are applied.
        buildMeshes((flags & 4) == 0, appearance);
        if (transform != null) {
            setLocalTransform(transform);
        }
        setIndex(index);
    }

    /** Stream order: width, height, topWidth, topHeight, length, short segments, short wingCount, node tail. */
    FourSegmentNode(DataInputStream in, int index, ResourceLoader context, Vector specs) {
        setIndex(index);
        this.context = context;
        width = StreamReader.readFloat(in);
        height = StreamReader.readFloat(in);
        topWidth = StreamReader.readFloat(in);
        topHeight = StreamReader.readFloat(in);
        length = StreamReader.readFloat(in);
        segments = StreamReader.readShort(in);
        wingCount = StreamReader.readShort(in);
        // flags starts at 3 before readFrom reads the node tail. buildMeshes runs only afterwards,
        // so it uses flags and appearance as they stand once the tail has been read.
        flags = 3;
        readFrom(in, specs);
        buildMeshes((flags & 4) == 0, appearance);
    }

    final void buildMeshes(boolean wound, Appearance appearance) {
        float w = width / 2.0F;
        float h = height / 2.0F;
        float tw = topWidth / 2.0F;
        float th = topHeight / 2.0F;
        // A wingCount below 1 still gives one mesh.
        int wings = wingCount < 1 ? 1 : wingCount;
        for (int i = 0; i < wings; i++) {
            MeshBuilder builder = MeshFactory.buildPrism(new float[] {-w, w, w, -w}, new float[] {-h, -h, h, h},
                    new float[] {-tw, tw, tw, -tw}, new float[] {-th, -th, th, th}, length, segments, wound);
            Mesh mesh = builder.toMesh(appearance);
            // Counts accumulate over every wing, so two wings add two prisms' vertices and
            // indices.
            vertexCount += builder.vertexTotal;
            triangleCount += builder.indexTotal;
            meshCount++;
            Transform transform = new Transform();
            transform.postRotate(-90.0F, 1.0F, 0.0F, 0.0F);
            // Copies are spread over half a turn about Z, after a -90 degree turn about X. With 3
            // wings the angles are 0, 60 and 120 degrees.
            transform.postRotate(180.0F * i / wings, 0.0F, 0.0F, 1.0F);
            mesh.setTransform(transform);
            addChild(mesh);
        }
    }

    public final Mesh getMesh(int i) {
        // An index out of range gives null instead of throwing.
        return i >= 0 && i < getChildCount() ? (Mesh) getChild(i) : null;
    }

    public final void applyAppearance(Appearance a) {
        for (int i = 0; i < getChildCount(); i++) {
            setMeshAppearance(i, a);
        }
    }

    public LayoutNode copy() {
        // The copy always gets index 0.
        return new FourSegmentNode(width, height, topWidth, topHeight, length, 0, flags, segments, wingCount, appearance,
                getLocalTransform());
    }

    final BoundingBox buildBounds(boolean force) {
        // The box is computed only once; later calls reuse the stored bounds.
        if (bounds == null) {
            // Half extents are scaled by 0.0005, using the larger of the bottom and top sizes.
            // Width 2000 and height 1000 give x 0.5 and z 0.25.
            float x = Math.max(width, topWidth) * 0.0005F / 2.0F;
            float z = Math.max(height, topHeight) * 0.0005F / 2.0F;
            if (wingCount > 1) {
                // With several turned copies, both sides become the corner radius, about 0.559 for
                // the numbers above, so every copy fits inside.
                x = (float) Math.sqrt(x * x + z * z);
                z = x;
            }
            float y = length * 0.0005F / 2.0F;
            bounds = new BoundingBox(new Point3(-x, -y, -z), new Point3(x, y, z));
        }
        return super.buildBounds(force);
    }
}
