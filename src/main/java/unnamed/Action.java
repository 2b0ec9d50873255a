package unnamed;

import java.util.Hashtable;

/**
 * Integer attributes of a wrapped resource, by integer key (PlayerWrapper).
 */
final class Action {
    private final Hashtable values = new Hashtable();

    void put(int key, int value) {
        // Keys and values are boxed because a Hashtable holds only objects.
        values.put(new Integer(key), new Integer(value));
    }
}
