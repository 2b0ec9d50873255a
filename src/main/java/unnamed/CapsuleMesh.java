package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

/**
 * A capsule made of two child meshes: a cap at index 0 and a body at index 1.
 */
final class CapsuleMesh extends MeshNode {

    private float radius;
    private float height;
    private int slices;
    private int stacks;

    public final Mesh getMesh(int idx) {
        if (idx == 0) {
            return (Mesh) getChild(0);
        }
        if (idx == 1) {
            return (Mesh) getChild(1);
        }
        return null;
    }

    public final void applyAppearance(Appearance app) {
        setMeshAppearance(0, app);
        setMeshAppearance(1, app);
    }

    /**
     * Used by copy; it rebuilds the meshes from the stored dimensions instead of sharing them.
     */
    private CapsuleMesh(float r, float h, int flags, int slices, int stacks, Appearance app, SceneTransform tr) {
        this.radius = r;
        this.height = h;
        this.slices = slices;
        this.stacks = stacks;
        this.flags = flags;

        // Flag bit 4 clear means wound; the body is built with the opposite winding to the cap.
        boolean isWound = (this.flags & 4) == 0;
        this.appearance = app;
        buildMeshes(isWound, app);
        if (tr != null) {
            setLocalTransform(tr);
        }
        setIndex(0x0);
    }

    /**
     * Radius and height are read before the shared node data; slices, stacks and flags are
     * defaults that readFrom may change.
     */
    public CapsuleMesh(DataInputStream din, int index, ResourceLoader library, Vector sharedNodes) {
        setIndex(index);
        context = library;
        this.radius = StreamReader.readFloat(din);
        this.height = StreamReader.readFloat(din);
        this.slices = 15;
        this.stacks = 1;
        this.flags = 3;
        readFrom(din, sharedNodes);

        boolean isWound = (flags & 4) == 0;

        buildMeshes(isWound, appearance);
        if (frame != null) {
            setLocalTransform(frame);
        }
    }

    /**
     * Adds the vertex, triangle and mesh counts of both meshes to the running totals.
     */
    private void buildMeshes(boolean wound, Appearance app) {
        Mesh[] elems = new Mesh[2];
        float h = height;
        float r = radius;
        int slices = this.slices;
        int stacks = this.stacks;
        MeshBuilder builder;

        MeshFactory factory = new MeshFactory();
        builder = factory.createCapsuleCap(r, 0f, h, slices, stacks, wound);
        elems[0] = builder.toMesh(app);
        vertexCount += builder.vertexTotal;
        triangleCount += builder.indexTotal;
        meshCount++;

        Transform matrix;
        (matrix = new Transform()).postRotate(-90, 1.0f, 0.0f, 0.0f);
        elems[0].setTransform(matrix);
        addChild(elems[0]);

        builder = factory.createCapsuleBody(r, slices, !wound);
        elems[1] = builder.toMesh(app);
        vertexCount += builder.vertexTotal;
        triangleCount += builder.indexTotal;
        meshCount++;

        (matrix = new Transform()).postRotate(-90, 1.0f, 0.0f, 0.0f);
        // Shifts the body by half the scaled height: for example, height 2000 gives 2000 × 0.0005
        // / 2 = 0.5.
        float offset = (float) ((h * 0.0005f) / 2.0f);
        matrix.postTranslate(0.0f, 0.0f, -(float) offset);

        elems[1].setTransform(matrix);
        addChild(elems[1]);
    }

    public final LayoutNode copy() {
        return new CapsuleMesh(radius, height, flags, slices, stacks, appearance, getLocalTransform());
    }

    /**
     * The local box is built once; the transformed copy is rebuilt when it is missing or b is
     * true.
     */
    final BoundingBox buildBounds(boolean b) {
        if (cachedBounds == null || b) {
            if (bounds == null) {
                float r = radius * 0.0005f;
                float h = height * 0.0005f;
                // The box is centred on the origin, with a height of h along Y and a width of 2r
                // on X and Z.
                bounds = new BoundingBox(new Vector32(-r, -h / 2.0f, -r), new Vector32(r, h / 2.0f, r));
            }

            this.cachedBounds = new BoundingBox(bounds);
            Transform matrix = new Transform();
            this.getCompositeTransform(matrix);
            this.cachedBounds.applyTransform(matrix);
        }
        return cachedBounds;
    }

}
