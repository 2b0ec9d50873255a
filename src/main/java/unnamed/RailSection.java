package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

/**
 * A cylinder with a disc capping each end, held as children 0 to 2.
 */
final class RailSection extends MeshNode {
    private float width;
    private float length;
    private int sides;
    private int meshVariant;

    public final Mesh getMesh(int idx) {
        if (idx == 0) {
            return (Mesh)this.getChild(0);
        } else if (idx == 1) {
            return (Mesh)this.getChild(1);
        } else {
            return idx == 2 ? (Mesh)this.getChild(2) : null;
        }
    }

    public final void applyAppearance(Appearance a) {
        this.setMeshAppearance(0, a);
        this.setMeshAppearance(2, a);
        this.setMeshAppearance(1, a);
    }

    private RailSection(float w, float l, int fl, int d, int mv, Appearance a, SceneTransform t) {
        this.width = w;
        this.length = l;
        this.sides = d;
        this.meshVariant = mv;
        this.flags = fl;
        boolean normalsOut = (this.flags & 4) == 0;
        super.appearance = a;
        this.buildMeshes(normalsOut, super.appearance);
        if (t != null) {
            this.setLocalTransform(t);
        }

        this.setIndex(0);
    }

    public RailSection(DataInputStream stream, int ident, ResourceLoader ctx, Vector obs) {
        this.setIndex(ident);
        this.context = ctx;
        this.width = StreamReader.readFloat(stream);
        this.length = StreamReader.readFloat(stream);
        this.sides = StreamReader.readShort(stream);
        this.meshVariant = 1;
        this.flags = 3;
        super.readFrom(stream, obs);
        boolean normalsOut = (this.flags & 4) == 0;
        this.buildMeshes(normalsOut, super.appearance);
        if (super.frame != null) {
            this.setLocalTransform(super.frame);
        }

    }

    private void buildMeshes(boolean normalsOut, Appearance a) {
        MeshFactory mf = new MeshFactory();
        Mesh[] ai = new Mesh[3];
        // Lengths are multiplied by 5.0E-4 to get scene units; a length of 2000 puts the discs 0.5
        // above and below the centre.
        MeshBuilder mb = MeshFactory.createCylinder(this.width, this.length, this.sides, this.meshVariant, normalsOut);
        ai[0] = mb.toMesh(a);
        super.vertexCount += mb.vertexTotal;
        super.triangleCount += mb.indexTotal;
        ++super.meshCount;
        Transform t = new Transform();
        t.postRotate(-90.0F, 1.0F, 0.0F, 0.0F);
        ai[0].setTransform(t);
        if (super.frame != null) {
            this.setLocalTransform(super.frame);
        }

        this.addChild(ai[0]);
        mb = MeshFactory.createDisc(this.width, this.sides, normalsOut);
        ai[1] = mb.toMesh(a);
        super.vertexCount += mb.vertexTotal;
        super.triangleCount += mb.indexTotal;
        ++super.meshCount;
        t = new Transform();
        t.postRotate(-90.0F, 1.0F, 0.0F, 0.0F);
        t.postTranslate(0.0F, 0.0F, this.length * 5.0E-4F / 2.0F);
        ai[1].setTransform(t);
        this.addChild(ai[1]);
        // The second disc gets opposite normals so each cap faces away from the cylinder.
        mb = MeshFactory.createDisc(this.width, this.sides, !normalsOut);
        ai[2] = mb.toMesh(a);
        super.vertexCount += mb.vertexTotal;
        super.triangleCount += mb.indexTotal;
        ++super.meshCount;
        t = new Transform();
        t.postRotate(-90.0F, 1.0F, 0.0F, 0.0F);
        t.postTranslate(0.0F, 0.0F, -this.length * 5.0E-4F / 2.0F);
        ai[2].setTransform(t);
        this.addChild(ai[2]);
    }

    @Override
    public final LayoutNode copy() {
        return new RailSection(this.width, this.length, this.flags, this.sides, this.meshVariant, super.appearance, this.getLocalTransform());
    }

    /**
     * Local bounds are made once; the transformed copy is rebuilt only when missing or forced, so
     * a later transform change needs force.
     */
    @Override
    final BoundingBox buildBounds(boolean force) {
        if (super.cachedBounds == null || force) {
            if (super.bounds == null) {
                float minX = this.width * 5.0E-4F;
                float minY = this.length * 5.0E-4F;
                Vector32 p = new Vector32(-minX, -minY / 2.0F, -minX);
                Vector32 q = new Vector32(minX, minY / 2.0F, minX);
                super.bounds = new BoundingBox(p, q);
            }

            super.cachedBounds = new BoundingBox(super.bounds);
            Transform t = new Transform();
            this.getCompositeTransform(t);
            super.cachedBounds.applyTransform(t);
        }

        return super.cachedBounds;
    }
}
