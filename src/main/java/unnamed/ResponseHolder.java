/*
 * Holds one theme's settings and moves them between two forms: a parsed JSON entry read by
 * parseJson, and a binary record read by deserialize and written by writeTo. The two binary
 * methods use the same field order: version, id, visible flag, model, background and audio ids,
 * greeting count, then each greeting as modified UTF. A record written by writeTo therefore reads
 * back with deserialize. The three ids start at -1 for none, and isValid looks only at the model
 * id. Each of the three methods logs a caught exception through ProgressCallback and returns false
 * instead of throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The config of one theme: its model, background and audio ids and its stock greeting texts.
 */
public final class ResponseHolder {

    private int version;
    private int id;
    private boolean visible;
    /**
     * -1 marks no model, background or audio; both constructors leave all three ids at -1.
     */
    private int modelId = -1;
    private int backgroundId = -1;
    private int audioId = -1;
    /** stock greeting texts, or null */
    String[] greetings;

    public ResponseHolder() {
    }

    public ResponseHolder(int version, int id, boolean visible) {
        this.version = version;
        this.id = id;
        this.visible = visible;
    }

    public final int getId() {
        return id;
    }

    /**
     * A theme can be used when it has a model.
     */
    public final boolean isValid() {
        return modelId != -1;
    }

    public final void setMessages(String[] messages) {
        greetings = messages;
    }

    public final int getModelId() {
        return modelId;
    }

    public final void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public final int getBackgroundId() {
        return backgroundId;
    }

    public final void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public final int getAudioId() {
        return audioId;
    }

    public final void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    /**
     * Reads an entry of /res/themeinfo.dat.
     */
    public final boolean parseJson(ParamMap json) {
        try {
            version = Ints.parse(json.get("version"));
            id = Ints.parse(json.get("id"));
            modelId = Ints.parse(json.get("modelid"));
            // Optional keys: an absent bgid or audioid resets that id to -1 rather than keeping
            // the value from an earlier parse.
            backgroundId = json.has("bgid") ? Ints.parse(json.get("bgid")) : -1;
            audioId = json.has("audioid") ? Ints.parse(json.get("audioid")) : -1;
            // Cleared first so an entry without messages does not keep greetings from an earlier
            // parse or record.
            greetings = null;
            if (json.has("messages")) {
                JsonArray messages = json.getArray("messages");
                greetings = new String[messages.size()];
                for (int i = 0; i < greetings.length; i++) {
                    greetings[i] = messages.getString(i);
                }
            }
            // An entry parsed without error is always marked visible.
            visible = true;
            return true;
        } catch (Exception e) {
            // Fields assigned before the failing key keep their new values, so a false result can
            // leave the holder partly updated.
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
            modelId = in.readInt();
            backgroundId = in.readInt();
            audioId = in.readInt();
            int n = in.readInt();
            // A count of 0 or below gives null, matching writeTo, which writes 0 for a null array;
            // a negative count also skips the loop.
            greetings = n > 0 ? new String[n] : null;
            for (int i = 0; i < n; i++) {
                greetings[i] = in.readUTF();
            }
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
            out.writeInt(modelId);
            out.writeInt(backgroundId);
            out.writeInt(audioId);
            // A null array is written as count 0 and a null entry as an empty string, so that
            // entry reads back as "" rather than null.
            int n = greetings != null ? greetings.length : 0;
            out.writeInt(n);
            for (int i = 0; i < n; i++) {
                out.writeUTF(greetings[i] != null ? greetings[i] : "");
            }
            return true;
        } catch (IOException e) {
            ProgressCallback.logError(e);
            return false;
        }
    }
}
