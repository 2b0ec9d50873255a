package unnamed;

import java.util.Vector;

/**
 * The ids of the downloaded models, backgrounds, themes and audio (kept in RMS), loaded once per
 * type and kept current by RecordStoreRepository's saves.
 */
public final class ResourceCache {

    /** per asset type: Vector of Integer, or null until loaded */
    private static Vector models, backgrounds, groups, audios;

    private ResourceCache() {
    }

    public static synchronized void addModelId(int id) {
        add(models, id);
    }

    public static synchronized void addBackgroundId(int id) {
        add(backgrounds, id);
    }

    /**
     * Adds a theme (9) or audio (11) id, by the id's type.
     */
    public static synchronized void addResourceId(int id) {
        // stripFlags gives the id's type. Ids of types other than 9 and 11 are ignored.
        int type = Animator.stripFlags(id);
        if (type == 9) {
            add(groups, id);
        } else if (type == 11) {
            add(audios, id);
        }
    }

    /**
     * A list not loaded yet is left alone: loading reads the new record too.
     */
    private static void add(Vector ids, int id) {
        // Ids already present are skipped, so each id appears once.
        if (ids != null && !ids.contains(new Integer(id))) {
            ids.addElement(new Integer(id));
        }
    }

    /**
     * Forgets all lists; they are read again on next use.
     */
    static synchronized void reset() {
        models = backgrounds = groups = audios = null;
    }

    /**
     * (Re)reads the ids of one type (6, 7, 9 or 11) from the source.
     */
    static synchronized void load(int type, ResourceSource source) {
        Vector ids = new Vector();
        int[] stored = source.getAssetIds(type);
        // A null array from the source still gives a loaded, empty list, which is not read again.
        for (int i = 0; stored != null && i < stored.length; i++) {
            if (!ids.contains(new Integer(stored[i]))) {
                ids.addElement(new Integer(stored[i]));
            }
        }
        // The ids of any other type are read, then dropped.
        if (type == 6) {
            models = ids;
        } else if (type == 7) {
            backgrounds = ids;
        } else if (type == 9) {
            groups = ids;
        } else if (type == 11) {
            audios = ids;
        }
    }

    /**
     * The ids of one type, read from the source on first use.
     */
    static synchronized int[] getIds(int type, ResourceSource source) {
        Vector ids = list(type);
        if (ids == null) {
            load(type, source);
            // Still null for a type other than 6, 7, 9 or 11, which gives an empty array.
            ids = list(type);
        }
        // The ids are copied out, so callers cannot change the cached list.
        int[] result = new int[ids != null ? ids.size() : 0];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) ids.elementAt(i)).intValue();
        }
        return result;
    }

    private static Vector list(int type) {
        switch (type) {
        case 6:
            return models;
        case 7:
            return backgrounds;
        case 9:
            return groups;
        case 11:
            return audios;
        default:
            return null;
        }
    }
}
