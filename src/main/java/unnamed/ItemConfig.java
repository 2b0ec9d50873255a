/*
 * Holds one background's config (version, id, visible flag) and moves it between a parsed JSON
 * object, a stored record and a DataOutputStream. deserialize reads int, int, boolean in the same
 * order writeTo writes them, so a record from writeTo reads back unchanged. Each conversion logs
 * and returns false on failure instead of throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The config of one background: format version, id and the visible flag.
 */
public final class ItemConfig {

    private int version;
    int id;
    private boolean visible;

    public ItemConfig() {
    }

    public ItemConfig(int version, int id, boolean visible) {
        this.version = version;
        this.id = id;
        this.visible = visible;
    }

    public final int getId() {
        return id;
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * Reads {"version","id"[,"visible"]} of a bundled background.
     */
    public final boolean parseJson(ParamMap json) {
        try {
            // Ints.parse takes an Integer, Long, Double or decimal text; a missing key throws, and
            // the catch below turns that into false, keeping any fields already assigned.
            version = Ints.parse(json.get("version"));
            id = Ints.parse(json.get("id"));
            // An absent key means visible; otherwise only a value whose text equals "true" gives
            // true, so "TRUE" or "1" gives false.
            visible = !json.has("visible") || "true".equals(json.getString("visible"));
            return true;
        } catch (Exception e) {
            ProgressCallback.logError(e);
            return false;
        }
    }

    public final boolean deserialize(byte[] record) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            version = in.readInt();
            id = in.readInt();
            visible = in.readBoolean();
            return true;
        } catch (IOException e) {
            ProgressCallback.logError(e);
            return false;
        }
    }

    public final boolean writeTo(DataOutputStream out) {
        try {
            out.writeInt(version);
            out.writeInt(id);
            out.writeBoolean(visible);
            return true;
        } catch (IOException e) {
            ProgressCallback.logError(e);
            return false;
        }
    }
}
