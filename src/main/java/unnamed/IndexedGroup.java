package unnamed;

import java.io.DataInputStream;

/**
 * A group that shows one of its children, the one in the selected slot (all when it is -1).
 */
final class IndexedGroup extends GroupNode {
    private final int selected;

    /** Stream order: int selected slot. */
    IndexedGroup(DataInputStream in, int index) {
        super(6, index);
        selected = StreamReader.readInt(in);
    }

    public final int addNode(LayoutNode node) {
        int slot = super.addNode(node);
        // A negative slot means the node was not added; with selected -1 every child renders.
        if (slot >= 0 && selected >= 0 && slot != selected) {
            node.setRenderingEnable(false);
        }
        return slot;
    }
}
