/*
 * Builds a capsule scene node made of two m3g Mesh children, from stream data or from another
 * node's stored parameters. Both constructors store the dimensions and flags, then call
 * buildMeshes. buildMeshes creates the two meshes through MeshFactory, orients them and adds their
 * totals to the inherited counters. getMesh and applyAppearance address the children as positions
 * 0 and 1. buildBounds derives a box from radius and height scaled by 0.0005 and caches its
 * transformed copy.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

final class CapsuleMesh extends MeshNode {

    private float radius;
    private float height;
    private int slices;
    private int stacks;

    public final Mesh getMesh(int index) {
        if (index == 0) {
            return (Mesh) getChild(0);
        }
        if (index == 1) {
            return (Mesh) getChild(1);
        }
        return null;
    }

    public final void applyAppearance(Appearance appearance) {
        setMeshAppearance(0, appearance);
        setMeshAppearance(1, appearance);
    }

    private CapsuleMesh(float radius, float height, int flags, int slices, int stacks, Appearance appearance, SceneTransform transform) {
        this.radius = radius;
        this.height = height;
        this.slices = slices;
        this.stacks = stacks;
        this.flags = flags;

        // Bit 4 of flags clear means wound; the default flags 3 from the stream constructor leave
        // it clear.
        boolean isWound = (this.flags & 4) == 0;
        this.appearance = appearance;
        buildMeshes(isWound, appearance);
        if (transform != null) {
            setLocalTransform(transform);
        }
        setIndex(0x0);
    }

    public CapsuleMesh(DataInputStream stream, int index, ResourceLoader loader, Vector specs) {
        setIndex(index);
        context = loader;
        this.radius = StreamReader.readFloat(stream);
        this.height = StreamReader.readFloat(stream);
        // The defaults are set before readFrom, and buildMeshes runs after it, so the winding test
        // and the appearance use whatever readFrom left in flags and appearance.
        this.slices = 15;
        this.stacks = 1;
        this.flags = 3;
        readFrom(stream, specs);

        boolean isWound = (flags & 4) == 0;

        buildMeshes(isWound, appearance);
        if (frame != null) {
            setLocalTransform(frame);
        }
    }

    private void buildMeshes(boolean wound, Appearance appearance) {
        Mesh[] meshes = new Mesh[2];
        float h = height;
        float r = radius;
        int slices = this.slices;
        int stacks = this.stacks;
        MeshBuilder builder;

        MeshFactory factory = new MeshFactory();
        // Child 0 comes from createCapsuleCap with a zero second argument and the stored slice and
        // stack counts; child 1 below gets the opposite winding flag.
        builder = factory.createCapsuleCap(r, 0f, h, slices, stacks, wound);
        meshes[0] = builder.toMesh(appearance);
        vertexCount += builder.vertexTotal;
        triangleCount += builder.indexTotal;
        meshCount++;

        Transform matrix;
        (matrix = new Transform()).postRotate(-90, 1.0f, 0.0f, 0.0f);
        meshes[0].setTransform(matrix);
        addChild(meshes[0]);

        builder = factory.createCapsuleBody(r, slices, !wound);
        meshes[1] = builder.toMesh(appearance);
        vertexCount += builder.vertexTotal;
        triangleCount += builder.indexTotal;
        meshCount++;

        (matrix = new Transform()).postRotate(-90, 1.0f, 0.0f, 0.0f);
        // Shifts the body half the scaled height along local Z after the -90° turn about X; a
        // height of 2000 gives an offset of 2000 × 0.0005 / 2 = 0.5.
        float offset = (float) ((h * 0.0005f) / 2.0f);
        matrix.postTranslate(0.0f, 0.0f, -(float) offset);

        meshes[1].setTransform(matrix);
        addChild(meshes[1]);
    }

    public final LayoutNode copy() {
        // The copy keeps flags, slices, stacks, appearance and the local transform, but the
        // private constructor always gives it index 0.
        return new CapsuleMesh(radius, height, flags, slices, stacks, appearance, getLocalTransform());
    }

    /**
     * The local box is built once; the transformed copy is rebuilt when it is missing or force is
     * true.
     */
    final BoundingBox buildBounds(boolean force) {
        if (cachedBounds == null || force) {
            if (bounds == null) {
                // Dimensions are scaled by 0.0005 and the height is centred on the origin: radius
                // 1000 and height 4000 give a box from (-0.5, -1, -0.5) to (0.5, 1, 0.5).
                float r = radius * 0.0005f;
                float h = height * 0.0005f;
                bounds = new BoundingBox(new Point3(-r, -h / 2.0f, -r), new Point3(r, h / 2.0f, r));
            }

            this.cachedBounds = new BoundingBox(bounds);
            Transform matrix = new Transform();
            this.getCompositeTransform(matrix);
            this.cachedBounds.applyTransform(matrix);
        }
        return cachedBounds;
    }

}
