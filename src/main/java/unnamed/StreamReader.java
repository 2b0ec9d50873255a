package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the primitives of the scene file format: big-endian ints, shorts and floats as
 * DataInputStream writes them, and words as text ended by a space. Read errors (including the end
 * of the stream) are rethrown unchecked, so the mesh readers need no throws clause.
 */
final class StreamReader {

    /**
     * Only static helpers; no instances are made.
     */
    private StreamReader() {
    }

    static float readFloat(DataInputStream in) {
        try {
            return in.readFloat();
        } catch (IOException e) {
            throw failed(e);
        }
    }

    static int readInt(DataInputStream in) {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw failed(e);
        }
    }

    /** A signed 16-bit value. */
    static int readShort(DataInputStream in) {
        try {
            // Sign-extended: the bytes FF FE give -2.
            return in.readShort();
        } catch (IOException e) {
            throw failed(e);
        }
    }

    /** An int whose two high bytes the caller has already read. */
    static int readIntWith(DataInputStream in, int b1, int b2) {
        try {
            // For example, b1 0x12 and b2 0x34 followed by 0x5678 give 0x12345678.
            return ((b1 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | in.readUnsignedShort();
        } catch (IOException e) {
            throw failed(e);
        }
    }

    /** A short whose high byte the caller has already read. */
    static int readShortOr(DataInputStream in, char firstByte) {
        try {
            // The cast to short sign-extends: firstByte 0xFF followed by 0xFE gives -2.
            return (short) (((firstByte & 0xFF) << 8) | in.readUnsignedByte());
        } catch (IOException e) {
            throw failed(e);
        }
    }

    /** The type code of a block (one byte). */
    static int readType(DataInputStream in) {
        try {
            // Returns 0 to 255. The end of the stream throws, unlike readWord.
            return in.readUnsignedByte();
        } catch (IOException e) {
            throw failed(e);
        }
    }

    /** Skips a header of three floats (a vector the reader has no use for). */
    static void skipHeader(DataInputStream in) {
        readFloat(in);
        readFloat(in);
        readFloat(in);
    }

    /** Bytes (ISO-8859-1) up to the next space or the end of the stream; the space is consumed. */
    static String readWord(DataInputStream in) {
        StringBuffer word = new StringBuffer();
        try {
            int b;
            // Each byte becomes one char. The end of the stream ends the word without an error.
            while ((b = in.read()) != -1 && b != ' ') {
                word.append((char) b);
            }
        } catch (IOException e) {
            throw failed(e);
        }
        // Two spaces in a row give an empty word.
        return word.toString();
    }

    static String readWordDecoded(DataInputStream in, String key) {
        return decodeString(readWord(in), key);
    }

    static String decodeString(String text, String key) {
        return SweepMeshBuilder.decodeString(text, key);
    }

    /**
     * Only the text of the cause is kept in the message.
     */
    private static RuntimeException failed(IOException e) {
        return new RuntimeException("Scene stream: " + e);
    }
}
