package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;

/**
 * A leaf of the scene tree whose M3G children are the meshes of one primitive.
 */
abstract class MeshNode extends LayoutNode {
    Appearance appearance;
    /** When set, replaces the appearance the meshes were made with. */
    Appearance overrideAppearance;
    ResourceLoader context;
    /** The node's own transform read from the stream, or null. */
    SceneTransform frame;
    /** Bit 4 set: inverted winding (normals inward). */
    int flags = 3;
    int meshCount;
    int triangleCount;
    int vertexCount;
    /** Bounds in the node's own space. */
    BoundingBox bounds;
    /** The appearance spec read for this node when no earlier node had the same one. */
    AppearanceSpec newSpec;

    /**
     * Reads the tail every primitive shares: the appearance (two option bytes, then the
     * AppearanceSpec fields), a short of flags and a byte that is 1 when a SceneTransform follows.
     * An appearance equal to one in specs is reused; a new one is kept in newSpec.
     */
    final void readFrom(DataInputStream in, Vector specs) {
        try {
            int first = in.readByte();
            int second = in.readByte();
            AppearanceSpec spec = new AppearanceSpec(in, first, second);
            AppearanceSpec same = null;
            AppearanceSpec sameTexture = null;
            // With specs null nothing is shared and the spec always counts as new. The first full
            // match wins; a spec that matches fully is never also taken as the texture match.
            for (int i = 0; specs != null && i < specs.size(); i++) {
                AppearanceSpec known = (AppearanceSpec) specs.elementAt(i);
                if (same == null && spec.isSameAppearance(known)) {
                    same = known;
                } else if (sameTexture == null && spec.isSameTexture(known)) {
                    sameTexture = known;
                }
            }
            // On a full match newSpec stays null, so the caller has no new spec to add.
            if (same != null) {
                appearance = same.buildAppearance(context, getIndex());
            } else {
                newSpec = spec;
                if (sameTexture != null) {
                    // A texture-only match reuses texture 0 of the earlier spec's appearance
                    // instead of building a new texture.
                    appearance = spec.buildAppearance(sameTexture.appearance.getTexture(0));
                } else {
                    appearance = spec.buildAppearance(context, getIndex());
                }
            }
            // The flags come after the appearance fields in the stream; this overwrites the
            // default 3.
            flags = StreamReader.readShort(in);
            if (in.readByte() == 1) {
                frame = new SceneTransform(in);
                setLocalTransform(frame);
            }
        } catch (java.io.IOException e) {
            // A read error becomes unchecked, so a truncated stream stops the whole load.
            throw new RuntimeException("Scene stream: " + e);
        }
    }

    /** Sets the appearance of every submesh of mesh i, if that mesh exists. */
    final void setMeshAppearance(int i, Appearance a) {
        Mesh mesh = getMesh(i);
        if (mesh != null) {
            for (int k = 0; k < mesh.getSubmeshCount(); k++) {
                mesh.setAppearance(k, a);
            }
        }
    }

    abstract void applyAppearance(Appearance a);

    abstract Mesh getMesh(int i);

    /** The local bounds moved by the node's composite transform. */
    BoundingBox buildBounds(boolean force) {
        // The cache is rebuilt only when empty or forced; with bounds null the old cachedBounds,
        // possibly null, is returned.
        if ((cachedBounds == null || force) && bounds != null) {
            // Transforms a copy so the local bounds stay in node space.
            cachedBounds = new BoundingBox(bounds);
            javax.microedition.m3g.Transform t = new javax.microedition.m3g.Transform();
            getCompositeTransform(t);
            cachedBounds.applyTransform(t);
        }
        return cachedBounds;
    }
}
