/*
 * Callback that receives a data payload with its length and property table, and integer status
 * changes.
 */
package unnamed;

import java.util.Hashtable;

public interface DataCallback {

    void onData(int length, Hashtable properties, byte[] data);
    void onStatus(int state);
}
