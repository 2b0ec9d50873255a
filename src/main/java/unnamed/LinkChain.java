package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Transform;

/**
 * Holds one element and, once it is attached, segmentCount - 1 extra copies of it as further
 * children; each copy is placed by a rotation about startPoint plus a translation along axis.
 */
final class LinkChain extends GroupNode {

        private int segmentCount = 0;
        private Vector3 startPoint = null;
        private Vector3 axis = null;
        private float angle = 0.0F;
        private LayoutNode element = null;

        private LinkChain(Vector3 vector3, Vector3 vector31, float f, int i,
                        int j) {
                super(8, j);
                if (vector3 != null) {
                        startPoint = new Vector3(vector3.x, vector3.y, vector3.z);
                        startPoint.normalize();
                } else {
                        startPoint = new Vector3(0.0F, 0.0F, 1.0F);
                }
                if (vector31 != null)
                        axis = new Vector3(vector31.x, vector31.y, vector31.z);
                else
                        axis = new Vector3(0.0F, 0.0F, 0.0F);
                // Degrees, as read from the stream.
                angle = f;
                segmentCount = i;
        }

        public LinkChain(DataInputStream datainputstream, int i) {
                super(8, i);
                startPoint = new Vector3(datainputstream);
                axis = new Vector3(datainputstream);
                // Stream values are scaled to scene units by the same 0.0005 factor used for mesh
                // vertex positions.
                axis.scale(0.0005F, axis);
                angle = StreamReader.readFloat(datainputstream);
                segmentCount = StreamReader.readShort(datainputstream);
        }

        /**
         * Only index 0 is reachable, and only after an element has been attached.
         */
        public final LayoutNode getNodeAt(int i) {
                if (i == 0 && childLimit == 1)
                        return element;
                else
                        return null;
        }

        /**
         * The merge begins with a copy of the element's own bounds, so merging the copies into it
         * leaves that box as it is. Children 1 to segmentCount-1 are the transformed copies.
         */
        final BoundingBox buildBounds(boolean flag) {
                if ((cachedBounds == null || flag) && element != null) {
                        cachedBounds = new BoundingBox(element.buildBounds(flag));
                        for (int i = 1; i < segmentCount; i++) {
                                BoundingBox boundingboxi = ((LayoutNode) getChild(i))
                                                .buildBounds(flag);
                                cachedBounds.merge(boundingboxi);
                        }

                }
                return cachedBounds;
        }

        public final int compareWith(LayoutNode layoutnode) {
                // Accepts exactly one element; every later call returns -1 without any change.
                if (layoutnode == null || childLimit > 0)
                        return -1;
                layoutnode.setParent(this);
                childLimit++;
                element = layoutnode;
                // With segmentCount 0 the element is recorded but never added as a child, so no
                // copies exist.
                if (segmentCount > 0) {
                        addChild(element);
                        SceneTransform stransform = new SceneTransform();
                        SceneTransform stransform1 = new SceneTransform();
                        SceneTransform stransform2 = new SceneTransform();
                        Vector3 vector3 = new Vector3(axis.x, axis.y, axis.z);
                        vector3.negate();
                        stransform2.translation = vector3;
                        // Copy i is moved back by -axis, rotated by i * angle about startPoint,
                        // then moved forward by axis, and its own local transform is applied last.
                        // Example: angle 30 gives copies at 30, 60, 90 and so on.
                        Transform transform = stransform2.toTransform();
                        for (int i = 1; i < segmentCount; i++) {
                                LayoutNode layoutnodei = element.copy();
                                float f = i * angle;
                                // startPoint and axis are assigned directly, not copied, so the
                                // same vectors are reused on every pass of the loop.
                                stransform1.rotationAxis = startPoint;
                                stransform1.rotationAngle = f;
                                Transform transform1 = stransform1.toTransform();
                                transform1.postMultiply(transform);

                                stransform.translation = axis;
                                Transform transform2 = stransform
                                                .toTransform();

                                transform2.postMultiply(transform1);
                                SceneTransform stransform3 = layoutnodei
                                                .getLocalTransform();
                                if (stransform3 != null) {
                                        transform2
                                                        .postMultiply(stransform3
                                                                        .toTransform());
                                }
                                layoutnodei.setTransform(transform2);
                                // Cached bounds on the copy are brought into the new frame here,
                                // so buildBounds can merge them without recomputing.
                                if (layoutnodei.cachedBounds != null)
                                        layoutnodei.cachedBounds
                                                        .applyTransform(transform2);

                                addChild(layoutnodei);
                        }

                }
                // Always 0 on success, because childLimit is 1 at this point.
                return childLimit - 1;
        }

        public final LayoutNode copy() {
                LinkChain linkchain = new LinkChain(startPoint, axis,
                                angle, segmentCount,
                                getIndex());
                if (element != null)
                        linkchain.compareWith(element.copy());
                return linkchain;
        }
}
