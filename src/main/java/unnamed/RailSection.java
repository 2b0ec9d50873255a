/*
 * Builds a capped cylinder as a scene node with three child meshes: the side wall at child 0 and
 * the two end discs at children 1 and 2. Both constructors store the dimensions and then call
 * buildMeshes. buildMeshes gets each piece from MeshFactory, rotates it -90 degrees about X, moves
 * the discs to the two ends, and adds each piece's vertex, index and mesh counts to inherited
 * totals. copy rebuilds an equal section from the stored values, and buildBounds caches an
 * axis-aligned box scaled by 5.0E-4.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

final class RailSection extends MeshNode {
    private float width;
    private float length;
    private int sides;
    private int meshVariant;

    /**
     * Index 0 is the side wall and 1 and 2 are the discs; any other index gives null.
     */
    public final Mesh getMesh(int index) {
        if (index == 0) {
            return (Mesh)this.getChild(0);
        } else if (index == 1) {
            return (Mesh)this.getChild(1);
        } else {
            return index == 2 ? (Mesh)this.getChild(2) : null;
        }
    }

    public final void applyAppearance(Appearance appearance) {
        this.setMeshAppearance(0, appearance);
        this.setMeshAppearance(2, appearance);
        this.setMeshAppearance(1, appearance);
    }

    /**
     * Called only by copy; the index is set to 0 rather than carried over.
     */
    private RailSection(float width, float length, int flags, int sides, int meshVariant, Appearance appearance, SceneTransform transform) {
        this.width = width;
        this.length = length;
        this.sides = sides;
        this.meshVariant = meshVariant;
        this.flags = flags;
        // When the 4 bit of flags is clear, normalsOut is true; the second disc is built with the
        // opposite setting.
        boolean normalsOut = (this.flags & 4) == 0;
        super.appearance = appearance;
        this.buildMeshes(normalsOut, super.appearance);
        if (transform != null) {
            this.setLocalTransform(transform);
        }

        this.setIndex(0);
    }

    public RailSection(DataInputStream stream, int index, ResourceLoader context, Vector specs) {
        this.setIndex(index);
        this.context = context;
        // Read order matters: two floats and a short come before the fields that readFrom
        // consumes.
        this.width = StreamReader.readFloat(stream);
        this.length = StreamReader.readFloat(stream);
        this.sides = StreamReader.readShort(stream);
        this.meshVariant = 1;
        this.flags = 3;
        super.readFrom(stream, specs);
        // normalsOut is derived after readFrom, so it uses whatever flags holds at that point.
        boolean normalsOut = (this.flags & 4) == 0;
        this.buildMeshes(normalsOut, super.appearance);
        if (super.frame != null) {
            this.setLocalTransform(super.frame);
        }

    }

    private void buildMeshes(boolean normalsOut, Appearance appearance) {
        MeshFactory factory = new MeshFactory();
        Mesh[] meshes = new Mesh[3];
        // Width, length, side count and variant shape the cylinder; toMesh attaches the given
        // appearance.
        MeshBuilder builder = MeshFactory.createCylinder(this.width, this.length, this.sides, this.meshVariant, normalsOut);
        meshes[0] = builder.toMesh(appearance);
        // These totals only grow, so building the meshes again would count every piece twice.
        super.vertexCount += builder.vertexTotal;
        super.triangleCount += builder.indexTotal;
        ++super.meshCount;
        Transform transform = new Transform();
        transform.postRotate(-90.0F, 1.0F, 0.0F, 0.0F);
        meshes[0].setTransform(transform);
        if (super.frame != null) {
            this.setLocalTransform(super.frame);
        }

        this.addChild(meshes[0]);
        builder = MeshFactory.createDisc(this.width, this.sides, normalsOut);
        meshes[1] = builder.toMesh(appearance);
        super.vertexCount += builder.vertexTotal;
        super.triangleCount += builder.indexTotal;
        ++super.meshCount;
        transform = new Transform();
        transform.postRotate(-90.0F, 1.0F, 0.0F, 0.0F);
        // The offset is half the scaled length. For example, length 2000 gives 2000*5e-4/2 = 0.5,
        // so the discs sit at +0.5 and -0.5. After the -90 degree X rotation this lies along the
        // node's Y axis, which matches the Y extent of the bounds.
        transform.postTranslate(0.0F, 0.0F, this.length * 5.0E-4F / 2.0F);
        meshes[1].setTransform(transform);
        this.addChild(meshes[1]);
        // This disc is built with the opposite normal setting and placed at the other end, so it
        // faces the other way.
        builder = MeshFactory.createDisc(this.width, this.sides, !normalsOut);
        meshes[2] = builder.toMesh(appearance);
        super.vertexCount += builder.vertexTotal;
        super.triangleCount += builder.indexTotal;
        ++super.meshCount;
        transform = new Transform();
        transform.postRotate(-90.0F, 1.0F, 0.0F, 0.0F);
        transform.postTranslate(0.0F, 0.0F, -this.length * 5.0E-4F / 2.0F);
        meshes[2].setTransform(transform);
        this.addChild(meshes[2]);
    }

    @Override
    public final LayoutNode copy() {
        // Builds new child meshes from the stored parameters instead of sharing the existing ones.
        return new RailSection(this.width, this.length, this.flags, this.sides, this.meshVariant, super.appearance, this.getLocalTransform());
    }

    @Override
    final BoundingBox buildBounds(boolean force) {
        // The box is recomputed only on first use or when force is true; otherwise the cached box
        // is returned as is.
        if (super.cachedBounds == null || force) {
            if (super.bounds == null) {
                // Width acts as the radius. For example, width 1000 and length 4000 give a box
                // from (-0.5,-1,-0.5) to (0.5,1,0.5).
                float radius = this.width * 5.0E-4F;
                float len = this.length * 5.0E-4F;
                Point3 min = new Point3(-radius, -len / 2.0F, -radius);
                Point3 max = new Point3(radius, len / 2.0F, radius);
                super.bounds = new BoundingBox(min, max);
            }

            // The local box is copied so that applying the composite transform leaves bounds
            // untouched.
            super.cachedBounds = new BoundingBox(super.bounds);
            Transform transform = new Transform();
            this.getCompositeTransform(transform);
            super.cachedBounds.applyTransform(transform);
        }

        return super.cachedBounds;
    }
}
