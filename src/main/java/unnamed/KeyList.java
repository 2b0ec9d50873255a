package unnamed;

import java.util.Vector;

/**
 * The keys of a ParamMap, in insertion order.
 */
public final class KeyList {

    private final Vector keys;

    KeyList(Vector keys) {
        // The vector is held as given, so later changes to it show in this list.
        this.keys = keys;
    }

    public final int size() {
        return keys.size();
    }

    public final String get(int index) {
        return (String) keys.elementAt(index);
    }
}
