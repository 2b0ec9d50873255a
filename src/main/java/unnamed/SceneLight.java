package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Light;

/**
 * A light from an 'L' record: kind char (decoded with the key of a keyed file: 'A' ambient,
 * 'D' directional, 'O' omni, 'S' spot), int colour (RGB), float intensity and a SceneTransform
 * placing it.
 */
final class SceneLight extends Light {

    SceneLight(DataInputStream in, int index, String key) {
        char kind;
        try {
            // The kind is one raw byte, not a space-ended word.
            kind = (char) (in.readByte() & 0xFF);
        } catch (java.io.IOException e) {
            throw new RuntimeException("Scene stream: " + e);
        }
        if (key != null) {
            // Decoded as a one-character string with the file's key.
            kind = StreamReader.decodeString(String.valueOf(kind), key).charAt(0);
        }
        // Any other kind, including 'D', becomes directional.
        setMode(kind == 'A' ? AMBIENT : kind == 'O' ? OMNI : kind == 'S' ? SPOT : DIRECTIONAL);
        setColor(StreamReader.readInt(in));
        setIntensity(StreamReader.readFloat(in));
        setTransform(new SceneTransform(in).toTransform());
        // Ties the light to its record index in the scene file.
        setUserID(index);
    }
}
