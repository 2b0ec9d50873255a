/*
 * Builds a renderable group from a stream record: it reads control-point paths, a list of
 * billboard vertices and index lists, then passes them to SweepMeshBuilder to get a main mesh and
 * an optional cap mesh. Both meshes share one translation derived from the stored offset, and the
 * node's bounds, vertex, triangle and mesh counters add up whatever meshes were attached. Child 0
 * is always the main mesh and child 1 the cap when present, and getMesh, applyAppearance and copy
 * all rely on that order.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

final class MeshGroup extends MeshNode {
    private Point3 offset;
    private float speed;
    private Point3[][] controlPoints;
    private Vector billboards;
    private int[][] indices;
    private int variant;

    /**
     * Used only by copy; the index is always 0 here, and no geometry is built because copy
     * attaches duplicated meshes afterwards.
     */
    private MeshGroup(Appearance appearance, SceneTransform localTransform) {
        this.appearance = appearance;
        if (localTransform != null) {
            this.setLocalTransform(localTransform);
        }

        this.setIndex(0);
    }

    /**
     * Fields are read strictly in stream order: speed, offset, paths of points, a format marker,
     * vertices, index lists, then whatever readFrom consumes. Any I/O failure reaches the caller
     * unchecked through rethrow.
     */
    public MeshGroup(DataInputStream stream, int index, int vertexType, ResourceLoader loader, Vector resources) {
        try {
            this.context = loader;
            this.setIndex(index);
            this.speed = StreamReader.readFloat(stream);
            this.offset = new Point3(stream);
            int pathCount = StreamReader.readShort(stream);
            this.controlPoints = new Point3[pathCount][];

            for (int i = 0; i < pathCount; ++i) {
                int pointCount = StreamReader.readShort(stream);
                this.controlPoints[i] = new Point3[pointCount];

                for (int j = 0; j < pointCount; ++j) {
                    this.controlPoints[i][j] = new Point3(stream);
                }
            }

            boolean extended = false;
            char marker;
            int billboardCount;
            // One byte is always consumed here. For 'T' the count follows as a short; for any
            // other byte, that byte goes to readShortOr rather than being dropped.
            if ((marker = (char) stream.readByte()) == 'T') {
                extended = true;
                this.setVariant(true);
                billboardCount = StreamReader.readShort(stream);
            } else {
                this.setVariant(false);
                billboardCount = StreamReader.readShortOr(stream, marker);
            }

            this.billboards = new Vector(billboardCount);

            for (int i = 0; i < billboardCount; ++i) {
                float x = StreamReader.readFloat(stream);
                float y = StreamReader.readFloat(stream);
                VertexData vertex;
                // An extended vertex takes six floats (x, y, z, u, v, extra); a plain one takes
                // two, with z fixed at 0.
                if (extended) {
                    float z = StreamReader.readFloat(stream);
                    float u = StreamReader.readFloat(stream);
                    float v = StreamReader.readFloat(stream);
                    float extra = StreamReader.readFloat(stream);
                    vertex = new VertexData(new Point3(x, y, z), new Point2(u, v), extra, vertexType);
                } else {
                    vertex = new VertexData(new Point3(x, y, 0.0F), vertexType);
                }

                this.billboards.addElement(vertex);
            }

            int indexListCount = StreamReader.readShort(stream);
            this.indices = new int[indexListCount][];

            for (int i = 0; i < indexListCount; ++i) {
                int indexCount = StreamReader.readShort(stream);
                this.indices[i] = new int[indexCount];

                for (int j = 0; j < indexCount; ++j) {
                    this.indices[i][j] = StreamReader.readShort(stream);
                }
            }

            // Runs after all geometry fields are read and before the meshes are built with
            // this.appearance.
            this.readFrom(stream, resources);
            // variant 1 marks the extended vertex format, so the builder receives true only when
            // the marker was 'T'.
            SweepMeshBuilder builder = new SweepMeshBuilder(this.controlPoints, this.billboards, this.variant == 1, this.indices, this.offset, this.speed);
            Mesh[] meshes = new Mesh[2];
            meshes[0] = builder.mesh.toMesh(this.appearance);
            ++this.meshCount;
            this.vertexCount += builder.mesh.vertexTotal;
            this.triangleCount += builder.mesh.indexTotal;
            // The offset is multiplied by speed times 0.0005, so an x of 400 with speed 2 becomes
            // 400 × 0.001 = 0.4.
            this.offset.scale(this.speed * 0.0005F, this.offset);
            // Round each coordinate down to two decimals
            this.offset.x = (float) Math.floor((this.offset.x + 0.001) * 100.0) / 100.0F;
            this.offset.y = (float) Math.floor((this.offset.y + 0.001) * 100.0) / 100.0F;
            this.offset.z = (float) Math.floor((this.offset.z + 0.001) * 100.0) / 100.0F;
            Transform transform = new Transform();
            transform.postTranslate(this.offset.x, this.offset.y, this.offset.z);
            meshes[0].setTransform(transform);
            // The bounds are transformed with the same translation as the mesh, so they stay in
            // the node's local space.
            this.bounds = builder.mesh.toBoundingBox();
            this.bounds.applyTransform(transform);
            this.addChild(meshes[0]);
            // The cap uses the same appearance and translation as the main mesh.
            if (builder.capMesh != null) {
                meshes[1] = builder.capMesh.toMesh(this.appearance);
                ++this.meshCount;
                this.vertexCount += builder.capMesh.vertexTotal;
                this.triangleCount += builder.capMesh.indexTotal;
                meshes[1].setTransform(transform);
                this.addChild(meshes[1]);
                BoundingBox capBounds = builder.capMesh.toBoundingBox();
                capBounds.applyTransform(transform);
                // The bounds cover both the main mesh and the cap.
                this.bounds.merge(capBounds);
            }

            // A set override appearance replaces the one just used on both meshes.
            if (this.overrideAppearance != null) {
                this.applyAppearance(this.overrideAppearance);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }

    private void setVariant(boolean extended) {
        if (extended) {
            this.variant = 1;
        } else {
            this.variant = 0;
        }

    }

    /**
     * Any index other than 0 or 1 gives null. Index 1 is only valid when a cap was built.
     */
    final Mesh getMesh(int index) {
        if (index == 0) {
            return (Mesh) this.getChild(0);
        } else {
            return index == 1 ? (Mesh) this.getChild(1) : null;
        }
    }

    /**
     * Child 1 exists only when meshCount exceeds 1, so the cap is touched only then.
     */
    final void applyAppearance(Appearance appearance) {
        this.setMeshAppearance(0, appearance);
        if (this.meshCount > 1) {
            this.setMeshAppearance(1, appearance);
        }

    }

    /**
     * Duplicates the built meshes instead of rebuilding them from the stream data, so the copy
     * holds no control points, offset or speed. Its counters and bounds are copied directly.
     */
    public final LayoutNode copy() {
        MeshGroup copy = new MeshGroup(this.appearance, this.getLocalTransform());
        copy.addChild((Mesh) this.getMesh(0).duplicate());
        if (this.meshCount > 1) {
            copy.addChild((Mesh) this.getMesh(1).duplicate());
        }

        copy.meshCount = this.meshCount;
        copy.triangleCount = this.triangleCount;
        copy.vertexCount = this.vertexCount;
        if (this.bounds != null) {
            copy.bounds = new BoundingBox(this.bounds.min, this.bounds.max);
        }

        return copy;
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
