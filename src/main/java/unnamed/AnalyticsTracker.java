package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The application's persistent key/value settings, one RMS record per key. The store is named
 * after the application only, so settings outlive version changes (the start-up code compares the
 * stored version with the running one).
 */
public final class AnalyticsTracker {

    private static AnalyticsTracker instance;

    private final String storeName;
    /** key -> String value */
    private final Hashtable values = new Hashtable();
    /** key -> Integer record id */
    private final Hashtable recordIds = new Hashtable();

    private AnalyticsTracker(String storeName) {
        this.storeName = storeName;
        load();
    }

    /**
     * Opens the settings of the named application and makes them the shared instance.
     *
     * @param appName MIDlet-Name
     * @param major major version of the running application
     */
    public static synchronized AnalyticsTracker create(String appName, String major) {
        // Null or empty names fall back to "settings". Names are cut to 32 characters, the RMS
        // limit for store names.
        String name = appName != null && appName.length() > 0 ? appName : "settings";
        if (name.length() > 32) {
            name = name.substring(0, 32);
        }
        Log.log("Settings " + name + " (version " + major + ")", 2);
        // Each call replaces the shared instance and reads the store again.
        instance = new AnalyticsTracker(name);
        return instance;
    }

    /**
     * @return the settings opened by create, or null before it
     */
    public static AnalyticsTracker getInstance() {
        return instance;
    }

    private void load() {
        RecordStore store = null;
        try {
            // Opened with create set to true, so a first run yields an empty store. Each record
            // holds the key and then the value, both written with writeUTF by put.
            store = RecordStore.openRecordStore(storeName, true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                String key = in.readUTF();
                values.put(key, in.readUTF());
                recordIds.put(key, new Integer(id));
            }
        } catch (Exception e) {
            // A failure keeps the keys read so far, and the store is still closed in finally.
            ProgressCallback.logError(e);
        } finally {
            close(store);
        }
    }

    public final synchronized String get(String key) {
        // A null key gives null.
        return key != null ? (String) values.get(key) : null;
    }

    /**
     * Stores the value at once; null deletes the key.
     */
    public final synchronized void put(String key, String value) {
        // A null key is ignored and no store is opened.
        if (key == null) {
            return;
        }
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            Integer id = (Integer) recordIds.get(key);
            // A null value deletes the record if there is one and drops the key from both maps.
            // The finally block still closes the store after the return.
            if (value == null) {
                if (id != null) {
                    store.deleteRecord(id.intValue());
                }
                recordIds.remove(key);
                values.remove(key);
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(key);
            out.writeUTF(value);
            byte[] record = bytes.toByteArray();
            // An existing key rewrites its own record, so its id stays valid; a new key keeps the
            // id that addRecord returns.
            if (id != null) {
                store.setRecord(id.intValue(), record, 0, record.length);
            } else {
                recordIds.put(key, new Integer(store.addRecord(record, 0, record.length)));
            }
            // The cached value changes only after the write succeeded; on an exception the old
            // value stays.
            values.put(key, value);
        } catch (RecordStoreException e) {
            ProgressCallback.logError(e);
        } catch (IOException e) {
            ProgressCallback.logError(e);
        } finally {
            close(store);
        }
    }

    /**
     * Shared by load and put. Close errors are logged, not thrown.
     */
    static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
                ProgressCallback.logError(e);
            }
        }
    }
}
