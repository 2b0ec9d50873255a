/*
 * Groups child layout nodes, copies them deeply and merges their bounding boxes into one cached
 * box in the group's composite frame. addNode appends a child and sets its parent. If the cache
 * already exists, addNode folds the child's transformed box into it. buildBounds rebuilds the
 * cache from every child when it is missing or forced.
 */
package unnamed;

import javax.microedition.m3g.Transform;

class GroupNode extends LayoutNode {

    private int mode;

    public GroupNode(int gtype, int id) {
        super(4);
        mode = gtype;
        setIndex(id);
    }

    public int addNode(LayoutNode node) {
        int newIndex;

        // A null node, or a nodeCount that has reached Integer.MAX_VALUE, adds nothing and returns
        // -1; otherwise the result is the new node's position.
        if (node != null
                && nodeCount < Integer.MAX_VALUE) {
            newIndex = nodeCount;

            addChild(node);
            node.setParent(this);
            nodeCount++;

            // While the cache is still null nothing is merged; the next buildBounds includes this
            // child.
            if (cachedBounds != null) {
                BoundingBox delta = new BoundingBox(node.buildBounds(false));
                Transform transform = new Transform();
                getCompositeTransform(transform);
                delta.applyTransform(transform);
                cachedBounds.merge(delta);
            }
            return newIndex;
        }
        return -1;
    }

    public LayoutNode copy() {
        GroupNode copy = new GroupNode(mode, 0);

        // Children are cloned in order and appended, so each clone keeps its position; the copy
        // itself gets index 0.
        for (int idx = 0; idx < nodeCount; idx++) {
            LayoutNode child = getNodeAt(idx);
            LayoutNode clone = child.copy();
            copy.addNode(clone);    
        }
        return copy;
    }

    BoundingBox buildBounds(boolean force) {
        if (cachedBounds == null || force) {

            // Child 0 must exist; a copy of its bounds is the accumulator, so the child's own box
            // stays as it is.
            cachedBounds = new BoundingBox(getNodeAt(0).buildBounds(force));
            BoundingBox item;
            
            // force is passed down, so a forced rebuild also rebuilds each child's cache.
            for (int idx = 1; idx < nodeCount; idx++) {
                LayoutNode child = getNodeAt(idx);
                
                item = child.buildBounds(force);
                cachedBounds.merge(item);
            }
            Transform local = new Transform();
            getCompositeTransform(local);
            cachedBounds.applyTransform(local);
        }
        return cachedBounds;
    }

}
