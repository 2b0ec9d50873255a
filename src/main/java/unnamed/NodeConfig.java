/*
 * Holds one model's text-box placement, colours and starting orientation, filled either from a
 * JSON entry by parseJson or from a binary record by deserialize, and written back by writeTo.
 * writeTo and deserialize handle the fields in the same order, so a record written by one is read
 * back by the other, and a new field must be added to both at the same position. The text box is
 * stored as its corner fractions, and the getters derive its offset and size from them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The config of one 3D model: the scene node that carries the message texture, the text box on
 * that texture (fractions 0..1), the default colours and the initial orientation.
 */
public final class NodeConfig {

    private int version;
    int id;
    private boolean visible;
    private String name = "";
    private String extra = "";
    /**
     * Stays -1 until parseJson or deserialize sets it.
     */
    private int messageNode = -1;
    private int baseColor;
    private int fontColor;
    /**
     * The defaults 0, 0, 1, 1 make the text box cover the whole texture when no bounds are given.
     */
    private float xMin, yMin, xMax = 1f, yMax = 1f;
    /** angle, axis x, y, z; or null */
    private float[] orientation;

    public NodeConfig() {
    }

    public NodeConfig(int version, int id, String name, String extra, int messageNode, int baseColor, int fontColor,
            float xMin, float yMin, float xMax, float yMax, float[] orientation, boolean visible) {
        this.version = version;
        this.id = id;
        this.name = name != null ? name : "";
        this.extra = extra != null ? extra : "";
        this.messageNode = messageNode;
        this.baseColor = baseColor;
        this.fontColor = fontColor;
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
        this.orientation = orientation;
        this.visible = visible;
    }

    public final int getMessageNode() {
        return messageNode;
    }

    public final float getTextX() {
        return xMin;
    }

    public final float getTextY() {
        return yMin;
    }

    public final float getTextWidth() {
        // Width as a fraction of the texture: xMin 0.1 and xMax 0.9 give 0.8.
        return xMax - xMin;
    }

    public final float getTextHeight() {
        return yMax - yMin;
    }

    /**
     * The model's base colour, the background colour of the message texture.
     */
    public final int getBaseColor() {
        return baseColor;
    }

    public final int getFontColor() {
        return fontColor;
    }

    public final float[] getOrientation() {
        return orientation;
    }

    /**
     * Reads an entry of /res/modelinfo.dat (keys as in the download index).
     */
    public final boolean parseJson(ParamMap json) {
        // version, id and texture_node are required, since a missing key makes get throw and this
        // returns false. Fields assigned before a failing key keep their new values, and extra is
        // never touched here.
        try {
            version = Ints.parse(json.get("version"));
            id = Ints.parse(json.get("id"));
            messageNode = Ints.parse(json.get("texture_node"));
            name = json.has("name") ? json.getString("name") : "";
            baseColor = json.has("basecolor") ? json.getInt("basecolor") : 0;
            fontColor = json.has("fontcolor") ? json.getInt("fontcolor") : 0;
            xMin = json.has("texture_x_min") ? Float.parseFloat(json.getString("texture_x_min")) : 0f;
            yMin = json.has("texture_y_min") ? Float.parseFloat(json.getString("texture_y_min")) : 0f;
            xMax = json.has("texture_x_max") ? Float.parseFloat(json.getString("texture_x_max")) : 1f;
            yMax = json.has("texture_y_max") ? Float.parseFloat(json.getString("texture_y_max")) : 1f;
            orientation = null;
            if (json.has("initial_orientation")) {
                // Expects "angle,x,y,z". With fewer than four parts the loop indexes past the
                // array, which the catch turns into false; parts after the fourth are ignored.
                String[] parts = StringUtil.split(json.getString("initial_orientation"), ",");
                orientation = new float[4];
                for (int i = 0; i < 4; i++) {
                    orientation[i] = Float.parseFloat(parts[i].trim());
                }
            }
            // Entries read from JSON always count as visible.
            visible = true;
            return true;
        } catch (Exception e) {
            ProgressCallback.logError(e);
            return false;
        }
    }

    /**
     * Reads the fields in exactly the order writeTo writes them. A short record ends in an
     * EOFException and false, with the fields read before it already overwritten.
     */
    public final boolean deserialize(byte[] record) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            version = in.readInt();
            id = in.readInt();
            visible = in.readBoolean();
            name = in.readUTF();
            extra = in.readUTF();
            messageNode = in.readInt();
            baseColor = in.readInt();
            fontColor = in.readInt();
            xMin = in.readFloat();
            yMin = in.readFloat();
            xMax = in.readFloat();
            yMax = in.readFloat();
            // The orientation count comes first; zero or a negative count leaves orientation null
            // and skips the loop.
            int n = in.readInt();
            orientation = n > 0 ? new float[n] : null;
            for (int i = 0; i < n; i++) {
                orientation[i] = in.readFloat();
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
            out.writeUTF(name);
            out.writeUTF(extra);
            out.writeInt(messageNode);
            out.writeInt(baseColor);
            out.writeInt(fontColor);
            out.writeFloat(xMin);
            out.writeFloat(yMin);
            out.writeFloat(xMax);
            out.writeFloat(yMax);
            // A null orientation is written as count 0, which deserialize reads back as null.
            int n = orientation != null ? orientation.length : 0;
            out.writeInt(n);
            for (int i = 0; i < n; i++) {
                out.writeFloat(orientation[i]);
            }
            return true;
        } catch (IOException e) {
            ProgressCallback.logError(e);
            return false;
        }
    }
}
