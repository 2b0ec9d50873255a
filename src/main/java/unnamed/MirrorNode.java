/*
 * Mirrors a single child across a plane given by a unit normal and a point on it. When that child
 * is added, the node keeps the original and also attaches a copy placed by the reflection matrix
 * T(p)·R·T(−p). Front faces of that copy are culled to suit its reversed winding. copy rebuilds
 * the same arrangement from the normal, the point and a copy of the child.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Transform;

final class MirrorNode extends GroupNode {
    private Vector3 normal = null;
    private Vector3 point = null;
    private LayoutNode mirrored = null;
    private Matrix matrix;

    /**
     * Used by copy. The arguments are copied into new vectors, and a null normal or point falls
     * back to the x axis or the origin.
     */
    private MirrorNode(Vector3 sourceNormal, Vector3 sourcePoint) {
        super(16, 0);
        if (sourceNormal != null) {
            this.normal = new Vector3(sourceNormal.x, sourceNormal.y, sourceNormal.z);
            this.normal.normalize();
        } else {
            this.normal = new Vector3(1.0F, 0.0F, 0.0F);
        }

        if (sourcePoint != null) {
            this.point = new Vector3(sourcePoint.x, sourcePoint.y, sourcePoint.z);
        } else {
            this.point = new Vector3(0.0F, 0.0F, 0.0F);
        }

    }

    /**
     * The normal is read before the point.
     */
    public MirrorNode(DataInputStream stream, int index) {
        super(16, index);
        this.normal = new Vector3(stream);
        this.normal.normalize();
        this.point = new Vector3(stream);
        // The stored point is scaled by 0.0005, so a stream value of 2000 becomes 1.0; the normal
        // is not scaled but normalized, as in copies, so the reflection matrix holds.
        this.point.scale(0.0005F, this.point);
    }

    /**
     * Walks down groups until it reaches MeshNode instances. Each one gets a duplicated
     * appearance, so the culling change does not reach the original child that may share it.
     */
    private void applyCulling(Group group, int culling) {
        if (group instanceof MeshNode) {
            MeshNode meshNode = (MeshNode) group;
            Appearance appearance;
            // Only the first submesh of mesh 0 supplies the appearance, and applyAppearance then
            // spreads it to every mesh of the node.
            if ((appearance = meshNode.getMesh(0).getAppearance(0)) != null) {
                Appearance culledAppearance = (Appearance) appearance.duplicate();
                PolygonMode polygonMode;
                if ((polygonMode = culledAppearance.getPolygonMode()) != null) {
                    polygonMode.setCulling(culling);
                } else {
                    PolygonMode mode = new PolygonMode();
                    mode.setCulling(culling);
                    culledAppearance.setPolygonMode(mode);
                }

                meshNode.appearance = culledAppearance;
                meshNode.applyAppearance(meshNode.appearance);
            }
        } else {
            for (int i = 0; i < group.getChildCount(); ++i) {
                this.applyCulling((Group) group.getChild(i), culling);
            }
        }

    }

    /**
     * Returns the original child, never the mirrored copy, and only for index 0 after a node was
     * added.
     */
    public final LayoutNode getNodeAt(int index) {
        return index == 0 && this.nodeCount == 1 ? this.mirrored : null;
    }

    /**
     * Accepts only the first non-null node; later calls return −1. Children end up in order: the
     * original first, then the mirrored copy.
     */
    public final int addNode(LayoutNode node) {
        if (node != null && this.nodeCount <= 0) {
            node.setParent(this);
            ++this.nodeCount;
            this.mirrored = node;
            this.addChild(this.mirrored);
            this.matrix = Matrix.identity(4);
            Matrix toOrigin = Matrix.identity(4);
            float[] translation = new float[4];
            translation[0] = -this.point.x;
            translation[1] = -this.point.y;
            translation[2] = -this.point.z;
            translation[3] = 1.0F;
            toOrigin.setColumn(3, translation);
            // Reflection across the plane through the origin with the given normal
            Matrix reflection = Matrix.identity(4);
            float xx = this.normal.x * this.normal.x;
            float yy = this.normal.y * this.normal.y;
            float zz = this.normal.z * this.normal.z;
            float xy = this.normal.x * this.normal.y;
            float yz = this.normal.y * this.normal.z;
            float xz = this.normal.x * this.normal.z;
            float[] row = new float[4];
            // This equals 1 − 2xx only because xx + yy + zz = 1. For the normal (1, 0, 0) the
            // diagonal is (−1, 1, 1) and every off-diagonal term is 0, so x is negated.
            row[0] = -xx + yy + zz;
            row[1] = -2.0F * xy;
            row[2] = -2.0F * xz;
            row[3] = 0.0F;
            reflection.setRow(0, row);
            row[0] = -2.0F * xy;
            row[1] = xx - yy + zz;
            row[2] = -2.0F * yz;
            row[3] = 0.0F;
            reflection.setRow(1, row);
            row[0] = -2.0F * xz;
            row[1] = -2.0F * yz;
            row[2] = xx + yy - zz;
            row[3] = 0.0F;
            reflection.setRow(2, row);
            row[0] = 0.0F;
            row[1] = 0.0F;
            row[2] = 0.0F;
            row[3] = 1.0F;
            reflection.setRow(3, row);
            // For point (1, 0, 0) and normal (1, 0, 0), x = 3 moves to 2, is reflected to −2, and
            // moves back to −1.
            Matrix reflected = reflection.multiply(toOrigin);
            // The array is reused; element 3 still holds 1.
            translation[0] = this.point.x;
            translation[1] = this.point.y;
            translation[2] = this.point.z;
            this.matrix.setColumn(3, translation);
            this.matrix = this.matrix.multiply(reflected);
            Transform transform = new Transform();
            transform.set(this.matrix.toArray());
            LayoutNode mirroredCopy = this.mirrored.copy();
            SceneTransform localTransform;
            if ((localTransform = mirroredCopy.getLocalTransform()) != null) {
                // Post-multiplying applies the copy's own local transform first and the mirror
                // after it.
                transform.postMultiply(localTransform.toTransform());
            }

            mirroredCopy.setTransform(transform);
            // A reflection reverses the winding of each triangle, so the copy's outward faces now
            // count as back faces; culling front faces keeps the visible side.
            this.applyCulling(mirroredCopy, PolygonMode.CULL_FRONT);
            this.addChild(mirroredCopy);
            // Always 0 here, since nodeCount has just become 1.
            return this.nodeCount - 1;
        } else {
            return -1;
        }
    }

    /**
     * The copy's index is 0, and the mirrored copy is recomputed by addNode rather than
     * duplicated.
     */
    public final LayoutNode copy() {
        MirrorNode copy = new MirrorNode(this.normal, this.point);
        if (this.mirrored != null) {
            copy.addNode(this.mirrored.copy());
        }

        return copy;
    }
}
