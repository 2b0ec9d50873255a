// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

import java.util.Vector;

/** A node holding an ordered list of child nodes. */
public class Group extends Node {
    private final Vector children = new Vector();

    public void addChild(Node child) {
        if (child == null) {
            throw new NullPointerException("child");
        }
        if (child == this || child instanceof World) {
            throw new IllegalArgumentException("child is this group or a World");
        }
        if (child.parent != null && child.parent != this) {
            throw new IllegalArgumentException("child already has a parent");
        }
        if (!children.contains(child)) {
            children.addElement(child);
            child.parent = this;
        }
    }

    public void removeChild(Node child) {
        if (child != null && children.removeElement(child)) {
            child.parent = null;
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    /** Copies the children (deeply) and the node state, as JSR-184 duplicate does for groups. */
    public Object3D duplicate() {
        Group g = new Group();
        copyNode(g);
        for (int i = 0; i < children.size(); i++) {
            g.addChild((Node) getChild(i).duplicate());
        }
        return g;
    }
}
