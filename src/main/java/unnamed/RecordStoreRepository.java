/*
 * Keeps four kinds of descriptor, for 3D models, backgrounds, groups and audio, each in its own
 * MIDP record store as serialized records whose only key is the id held inside the bytes. The load
 * methods read every record of a store and return the embedded ids. The save methods append one
 * record and then register its id with ResourceCache. The find methods scan a store for the first
 * record with a given id. Each method opens the store it needs by name, so the stores themselves
 * are the only state the methods share, and failures are logged and reported as null or false.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Static helpers only; each kind uses one fixed store name in all three of its methods, so a name
 * changed in one place must change in the other two or saved records stop being found.
 */
public final class RecordStoreRepository {

    /**
     * Returns the ids of all saved model records in enumeration order, or null when the store is
     * empty or any step throws, so callers must treat null as no models rather than expect an
     * empty array.
     */
    public static int[] loadModelIds() {
        try {
            Vector models = new Vector();
            RecordStore store = null;
            // Opening with create set to true makes a missing store appear empty instead of
            // failing; AUTHMODE_ANY with writable true lets other MIDlet suites read and write the
            // same store.
            if ((store = RecordStore.openRecordStore("lc3dmodelinfov5", true, RecordStore.AUTHMODE_ANY, true)).getNumRecords() > 0) {
                // A null filter and comparator enumerate every record in an order the platform
                // does not define, and false means the enumeration does not track records added or
                // removed later.
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    NodeConfig model = new NodeConfig();
                    model.deserialize(records.nextRecord());
                    models.addElement(new Integer(model.id));
                }
            }

            int count;
            int[] result = null;
            // With zero records the array stays null, so an empty store and a failure look the
            // same to the caller.
            if ((count = models.size()) > 0) {
                result = new int[count];
                for (int i = 0; i < count; i++) result[i] = ((Integer)models.elementAt(i)).intValue();
            }

            // Record stores are reference counted, so each open needs its own close.
            store.closeRecordStore();
            return result;
        } catch (RecordStoreException e) {
            // The second catch also covers unchecked exceptions thrown while a record is
            // deserialized.
            ProgressCallback.logError(e);
        } catch (Exception e) {
            ProgressCallback.logError(e);
        }
        return null;
    }

    /**
     * Same steps and result rules as loadModelIds against the background store, reading each
     * record as an ItemConfig.
     */
    public static int[] loadBackgroundIds() {
        try {
            Vector backgrounds = new Vector();
            RecordStore store = null;
            if ((store = RecordStore.openRecordStore("lcbackgroundinfov5", true, RecordStore.AUTHMODE_ANY, true)).getNumRecords() > 0) {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    ItemConfig background = new ItemConfig();
                    background.deserialize(records.nextRecord());
                    backgrounds.addElement(new Integer(background.id));
                }
            }

            int count;
            int[] result = null;
            if ((count = backgrounds.size()) > 0) {
                result = new int[count];
                for (int i = 0; i < count; i++) result[i] = ((Integer)backgrounds.elementAt(i)).intValue();
            }

            store.closeRecordStore();
            return result;
        } catch (RecordStoreException e) {
            ProgressCallback.logError(e);
        } catch (Exception e) {
            ProgressCallback.logError(e);
        }
        return null;
    }

    /**
     * Same result rules as the loaders above, but reads each record as a ResponseHolder and takes
     * the id through getId.
     */
    public static int[] loadGroupIds() {
        RecordStore store = null;
        try {
            Vector groupHolders = new Vector();
            if ((store = RecordStore.openRecordStore("lcgroupinfov5", true, RecordStore.AUTHMODE_ANY, true)).getNumRecords() > 0) {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    ResponseHolder groupHolder = new ResponseHolder();
                    groupHolder.deserialize(records.nextRecord());
                    groupHolders.addElement(groupHolder);
                }
            }

            int count;
            int[] groupIds = null;
            if ((count = groupHolders.size()) > 0) {
                groupIds = new int[count];
                for (int i = 0; i < count; i++) groupIds[i] = ((ResponseHolder)groupHolders.elementAt(i)).getId();
            }
            store.closeRecordStore();
            // already closed, so the finally block must not close it again
            store = null;
            return groupIds;
        } catch (RecordStoreException e) {
            ProgressCallback.logError(e);
        } catch (Exception e) {
            ProgressCallback.logError(e);
        } finally {
            // Runs only when an exception left the store open; a failed close is logged and the
            // method still returns null.
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException e) {
                    ProgressCallback.logError(e);
                }
            }
        }
        return null;
    }

    /**
     * Same as loadGroupIds for audio headers, which are decoded with readFromBytes rather than
     * deserialize.
     */
    public static int[] loadAudioIds() {
        RecordStore store = null;
        try {
            Vector audioHeaders = new Vector();
            if ((store = RecordStore.openRecordStore("ccaudioinfov5", true, RecordStore.AUTHMODE_ANY, true)).getNumRecords() > 0) {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    SaveHeader audioHeader = new SaveHeader();
                    audioHeader.readFromBytes(records.nextRecord());
                    audioHeaders.addElement(audioHeader);
                }
            }

            int count;
            int[] audioIds = null;
            if ((count = audioHeaders.size()) > 0) {
                audioIds = new int[count];
                for (int i = 0; i < count; i++) audioIds[i] = ((SaveHeader)audioHeaders.elementAt(i)).id;

            }
            store.closeRecordStore();
            // already closed, so the finally block must not close it again
            store = null;
            return audioIds;
        } catch (RecordStoreException e) {
            ProgressCallback.logError(e);
        } catch (Exception e) {
            ProgressCallback.logError(e);
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException e) {
                    ProgressCallback.logError(e);
                }
            }
        }
        return null;
    }

    /**
     * Appends the model as a new record without looking for an existing one, so saving ids 5, 9
     * and then 5 again leaves three records, and findModel(5) returns whichever 5 is enumerated
     * first. Returns false only on a record store failure.
     */
    public static boolean saveModel(NodeConfig model) {
        try {
            RecordStore store = RecordStore.openRecordStore("lc3dmodelinfov5", true, RecordStore.AUTHMODE_ANY, true);
            ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
            // The descriptor is serialized into an in-memory buffer first because addRecord takes
            // a byte array with an offset and length.
            model.writeTo(new java.io.DataOutputStream(output));
            store.addRecord(output.toByteArray(), 0, output.toByteArray().length);
            store.closeRecordStore();
            // The cache is updated only after the record is written and the store closed, so a
            // failed save leaves the cache unchanged.
            ResourceCache.addModelId(model.id);
            return true;
        } catch (RecordStoreException e) {
            ProgressCallback.logError(e);
        }
        return false;
    }

    /**
     * Same steps as saveModel for a background, registered through ResourceCache.addBackgroundId.
     */
    public static boolean saveBackground(ItemConfig background) {
        try {
            RecordStore store = RecordStore.openRecordStore("lcbackgroundinfov5", true, RecordStore.AUTHMODE_ANY, true);
            ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
            background.writeTo(new java.io.DataOutputStream(output));
            store.addRecord(output.toByteArray(), 0, output.toByteArray().length);
            store.closeRecordStore();
            ResourceCache.addBackgroundId(background.getId());
            return true;
        } catch (RecordStoreException e) {
            ProgressCallback.logError(e);
        }
        return false;
    }

    /**
     * Same steps for a group, whose id goes to ResourceCache.addResourceId.
     */
    public static boolean saveGroup(ResponseHolder group) {
        try {
            RecordStore store = RecordStore.openRecordStore("lcgroupinfov5", true, RecordStore.AUTHMODE_ANY, true);
            ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
            group.writeTo(new java.io.DataOutputStream(output));
            store.addRecord(output.toByteArray(), 0, output.toByteArray().length);
            store.closeRecordStore();
            ResourceCache.addResourceId(group.getId());
            return true;
        } catch (RecordStoreException e) {
            ProgressCallback.logError(e);
        }
        return false;
    }

    /**
     * Same steps for an audio header, also registered through ResourceCache.addResourceId.
     */
    public static boolean saveAudio(SaveHeader audioHeader) {
        try {
            RecordStore store = RecordStore.openRecordStore("ccaudioinfov5", true, RecordStore.AUTHMODE_ANY, true);
            ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
            audioHeader.writeTo(new java.io.DataOutputStream(output));
            store.addRecord(output.toByteArray(), 0, output.toByteArray().length);
            store.closeRecordStore();
            ResourceCache.addResourceId(audioHeader.id);
            return true;
        } catch (RecordStoreException e) {
            ProgressCallback.logError(e);
        }
        return false;
    }

    /**
     * Returns the first model record whose id equals modelId, or null when none matches or the
     * store cannot be opened or read.
     */
    public static NodeConfig findModel(int modelId) {
        try {
            RecordStore store;
            // Here create is false, so a store that was never written makes openRecordStore throw
            // RecordStoreNotFoundException, which the catch below turns into a null result.
            if ((store = RecordStore.openRecordStore("lc3dmodelinfov5", false, RecordStore.AUTHMODE_ANY, true)).getNumRecords() > 0) {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    NodeConfig m = new NodeConfig();
                    m.deserialize(records.nextRecord());
                    // Returns the first record whose id matches, closing the store first.
                    if (modelId == m.id) {
                        store.closeRecordStore();
                        return m;
                    }
                }
            }
            // Reached when no record matched, including when the store is empty.
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            // Only record store errors are caught, and they are printed rather than passed to
            // ProgressCallback; an unchecked exception from decoding a record propagates to the
            // caller.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as findModel over background records, comparing against the id field.
     */
    public static ItemConfig findBackground(int backgroundId) {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("lcbackgroundinfov5", false, RecordStore.AUTHMODE_ANY, true)).getNumRecords() > 0) {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    ItemConfig b = new ItemConfig();
                    b.deserialize(records.nextRecord());
                    if (backgroundId == b.id) {
                        store.closeRecordStore();
                        return b;
                    }
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup over group records, comparing through getId.
     */
    public static ResponseHolder findGroup(int groupId) {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("lcgroupinfov5", false, RecordStore.AUTHMODE_ANY, true)).getNumRecords() > 0) {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    ResponseHolder g = new ResponseHolder();
                    g.deserialize(records.nextRecord());
                    if (groupId == g.getId()) {
                        store.closeRecordStore();
                        return g;
                    }
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup over audio headers, which are decoded with readFromBytes.
     */
    public static SaveHeader findAudio(int audioId) {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("ccaudioinfov5", false, RecordStore.AUTHMODE_ANY, true)).getNumRecords() > 0) {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    SaveHeader audio = new SaveHeader();
                    audio.readFromBytes(records.nextRecord());
                    if (audioId == audio.id) {
                        store.closeRecordStore();
                        return audio;
                    }
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return null;
    }
}
