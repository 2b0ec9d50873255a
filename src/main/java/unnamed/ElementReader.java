package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Reads the 'B' (animation) records of a scene file. Animator records ('R' RotatingNode, 'M'
 * TransformNode, 'A' AnimatedTransform, 'F' FaderEffect) are kept in the objects list; an 'S'
 * record joins some of them into a SequenceNode, and the sequences, in file order, make the
 * section (the Timeline) that plays the scene's animation.
 */
final class ElementReader {
    /** The scene's animation, or null when the scene has no sequence. */
    Timeline section;

    /** world: the world the scene is read into (its root, not the world, is passed to readBlock). */
    ElementReader(GameWorld world) {
    }

    /**
     * 'S' reads: short n, n ints (record indices of the animators), byte 1 when an end transform
     * follows, then int node index and a SceneTransform the node takes when the sequence ends.
     */
    final void readBlock(DataInputStream in, int index, Vector objects, char type, LayoutNode root) {
        // Each animator record gets its own index, which an 'S' record later uses to find it.
        SceneObject object = null;
        switch (type) {
        case 'R':
            object = new RotatingNode(in, index, root);
            break;
        case 'M':
            object = new TransformNode(in, index, root);
            break;
        case 'A':
            object = new AnimatedTransform(in, index, root);
            break;
        case 'F':
            object = new FaderEffect(in, index, root);
            break;
        case 'S':
            Vector targets = new Vector();
            int count = StreamReader.readShort(in);
            for (int i = 0; i < count; i++) {
                // An index with no animator read before it is dropped without an error, so an 'S'
                // record must come after the animators it names.
                SceneObject target = find(objects, StreamReader.readInt(in));
                if (target != null) {
                    targets.addElement(target);
                }
            }
            LayoutNode payload = null;
            SceneTransform end = null;
            // Any byte other than 1 means no end transform, and nothing more is read for this
            // record.
            if (StreamReader.readType(in) == 1) {
                payload = root.findByIndex(StreamReader.readInt(in));
                end = new SceneTransform(in);
            }
            // Made on the first 'S' record only, so a scene without one keeps section null.
            if (section == null) {
                section = new Timeline();
            }
            section.add(new SequenceNode(root, payload, null, targets, index, null, end, null));
            // Sequences are not added to objects, so a later 'S' record cannot name another
            // sequence.
            return;
        default:
            // An unknown record type stops the read, because its length is unknown and the stream
            // cannot be kept in step.
            throw new IllegalArgumentException("Unknown animation block " + type);
        }
        objects.addElement(object);
    }

    private static SceneObject find(Vector objects, int index) {
        for (int i = 0; i < objects.size(); i++) {
            SceneObject object = (SceneObject) objects.elementAt(i);
            // When two records share an index, the first one read wins.
            if (object.index == index) {
                return object;
            }
        }
        return null;
    }
}
