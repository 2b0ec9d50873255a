package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Transform;

/**
 * Holds one element and, once it is attached, segmentCount - 1 extra copies of it as further
 * children; copy i is turned by i times angle about rotationAxis through the pivot point.
 */
final class LinkChain extends GroupNode {

        private int segmentCount = 0;
        private Vector3 rotationAxis = null;
        private Vector3 pivot = null;
        private float angle = 0.0F;
        private LayoutNode element = null;

        private LinkChain(Vector3 sourceAxis, Vector3 sourcePivot, float stepAngle, int count,
                        int index) {
                super(8, index);
                if (sourceAxis != null) {
                        rotationAxis = new Vector3(sourceAxis.x, sourceAxis.y, sourceAxis.z);
                        rotationAxis.normalize();
                } else {
                        rotationAxis = new Vector3(0.0F, 0.0F, 1.0F);
                }
                if (sourcePivot != null)
                        pivot = new Vector3(sourcePivot.x, sourcePivot.y, sourcePivot.z);
                else
                        pivot = new Vector3(0.0F, 0.0F, 0.0F);
                // Degrees, as read from the stream.
                angle = stepAngle;
                segmentCount = count;
        }

        public LinkChain(DataInputStream stream, int index) {
                super(8, index);
                rotationAxis = new Vector3(stream);
                pivot = new Vector3(stream);
                // Stream values are scaled to scene units by the same 0.0005 factor used for mesh
                // vertex positions.
                pivot.scale(0.0005F, pivot);
                angle = StreamReader.readFloat(stream);
                segmentCount = StreamReader.readShort(stream);
        }

        /**
         * Only index 0 is reachable, and only after an element has been attached.
         */
        public final LayoutNode getNodeAt(int i) {
                if (i == 0 && nodeCount == 1)
                        return element;
                else
                        return null;
        }

        /**
         * The merge begins with a copy of the element's own bounds, so merging the copies into it
         * leaves that box as it is. Children 1 to segmentCount-1 are the transformed copies.
         */
        final BoundingBox buildBounds(boolean force) {
                if ((cachedBounds == null || force) && element != null) {
                        cachedBounds = new BoundingBox(element.buildBounds(force));
                        for (int i = 1; i < segmentCount; i++) {
                                BoundingBox childBounds = ((LayoutNode) getChild(i))
                                                .buildBounds(force);
                                cachedBounds.merge(childBounds);
                        }

                }
                return cachedBounds;
        }

        public final int addNode(LayoutNode node) {
                // Accepts exactly one element; every later call returns -1 without any change.
                if (node == null || nodeCount > 0)
                        return -1;
                node.setParent(this);
                nodeCount++;
                element = node;
                // With segmentCount 0 the element is recorded but never added as a child, so no
                // copies exist.
                if (segmentCount > 0) {
                        addChild(element);
                        SceneTransform forward = new SceneTransform();
                        SceneTransform rotation = new SceneTransform();
                        SceneTransform back = new SceneTransform();
                        Vector3 negatedPivot = new Vector3(pivot.x, pivot.y, pivot.z);
                        negatedPivot.negate();
                        back.translation = negatedPivot;
                        // Copy i is moved back by -pivot, rotated by i * angle about rotationAxis,
                        // then moved forward by pivot, and its own local transform is applied last.
                        // Example: angle 30 gives copies at 30, 60, 90 and so on.
                        Transform backTransform = back.toTransform();
                        for (int i = 1; i < segmentCount; i++) {
                                LayoutNode copy = element.copy();
                                float copyAngle = i * angle;
                                // rotationAxis and pivot are assigned directly, not copied, so the
                                // same vectors are reused on every pass of the loop.
                                rotation.rotationAxis = rotationAxis;
                                rotation.rotationAngle = copyAngle;
                                Transform rotated = rotation.toTransform();
                                rotated.postMultiply(backTransform);

                                forward.translation = pivot;
                                Transform placed = forward
                                                .toTransform();

                                placed.postMultiply(rotated);
                                SceneTransform local = copy
                                                .getLocalTransform();
                                if (local != null) {
                                        placed
                                                        .postMultiply(local
                                                                        .toTransform());
                                }
                                copy.setTransform(placed);
                                // Cached bounds on the copy are brought into the new frame here,
                                // so buildBounds can merge them without recomputing.
                                if (copy.cachedBounds != null)
                                        copy.cachedBounds
                                                        .applyTransform(placed);

                                addChild(copy);
                        }

                }
                // Always 0 on success, because nodeCount is 1 at this point.
                return nodeCount - 1;
        }

        public final LayoutNode copy() {
                LinkChain copy = new LinkChain(rotationAxis, pivot,
                                angle, segmentCount,
                                getIndex());
                if (element != null)
                        copy.addNode(element.copy());
                return copy;
        }
}
