/*
 * Writes an lcdui Image as a baseline JFIF stream. The constructor turns the four standard Huffman
 * tables into per-symbol code lookups. encode resets the bit writer, lets JpegEncoder supply the
 * block layout and samples and StringUtil the quantization tables and DCT, then writes the
 * headers, the entropy-coded scan and the padding, in that order. The bit buffer and count are
 * shared state across every writeBits call in one encode. out is set only by encode, so the
 * writers need encode to run first.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.lcdui.Image;

/**
 * Baseline JPEG writer: JpegEncoder supplies the block layout and the YCbCr samples, StringUtil the
 * quality-scaled quantization tables and the forward DCT; this class writes the JFIF headers and
 * Huffman-codes the blocks with the standard tables (one 8x8 block per component and MCU).
 */
public final class ImageEncoder {

    /** Zigzag position k -> row-major index. */
    private static final int[] ZIGZAG = {
        0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5,
        12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14, 21, 28,
        35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51,
        58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63
    };

    // Standard Huffman tables (ITU T.81 K.3): code counts per length 1..16, then the symbols.
    private static final int[] DC_LUMA_BITS = {0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] DC_LUMA_VALS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private static final int[] DC_CHROMA_BITS = {0, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0};
    private static final int[] DC_CHROMA_VALS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private static final int[] AC_LUMA_BITS = {0, 2, 1, 3, 3, 2, 4, 3, 5, 5, 4, 4, 0, 0, 1, 0x7d};
    private static final int[] AC_LUMA_VALS = {
        0x01, 0x02, 0x03, 0x00, 0x04, 0x11, 0x05, 0x12, 0x21, 0x31, 0x41, 0x06, 0x13, 0x51, 0x61, 0x07,
        0x22, 0x71, 0x14, 0x32, 0x81, 0x91, 0xa1, 0x08, 0x23, 0x42, 0xb1, 0xc1, 0x15, 0x52, 0xd1, 0xf0,
        0x24, 0x33, 0x62, 0x72, 0x82, 0x09, 0x0a, 0x16, 0x17, 0x18, 0x19, 0x1a, 0x25, 0x26, 0x27, 0x28,
        0x29, 0x2a, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49,
        0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69,
        0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89,
        0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7,
        0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5,
        0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda, 0xe1, 0xe2,
        0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
        0xf9, 0xfa
    };
    private static final int[] AC_CHROMA_BITS = {0, 2, 1, 2, 4, 4, 3, 4, 7, 5, 4, 4, 0, 1, 2, 0x77};
    private static final int[] AC_CHROMA_VALS = {
        0x00, 0x01, 0x02, 0x03, 0x11, 0x04, 0x05, 0x21, 0x31, 0x06, 0x12, 0x41, 0x51, 0x07, 0x61, 0x71,
        0x13, 0x22, 0x32, 0x81, 0x08, 0x14, 0x42, 0x91, 0xa1, 0xb1, 0xc1, 0x09, 0x23, 0x33, 0x52, 0xf0,
        0x15, 0x62, 0x72, 0xd1, 0x0a, 0x16, 0x24, 0x34, 0xe1, 0x25, 0xf1, 0x17, 0x18, 0x19, 0x1a, 0x26,
        0x27, 0x28, 0x29, 0x2a, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48,
        0x49, 0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68,
        0x69, 0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87,
        0x88, 0x89, 0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5,
        0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3,
        0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda,
        0xe2, 0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
        0xf9, 0xfa
    };

    /** [table][symbol] -> {code, length}; tables 0/1 = luma DC/AC, 2/3 = chroma DC/AC. */
    private final int[][][] codes = new int[4][][];

    /**
     * Set by encode and cleared by close.
     */
    private OutputStream out;
    /**
     * Pending output bits not yet written as a full byte; only the low bitCount bits are kept.
     */
    private int bitBuffer;
    /**
     * Between calls this is always below 8, because writeBits emits every full byte it collects.
     */
    private int bitCount;

    public ImageEncoder() {
        this.codes[0] = buildCodes(DC_LUMA_BITS, DC_LUMA_VALS);
        this.codes[1] = buildCodes(AC_LUMA_BITS, AC_LUMA_VALS);
        this.codes[2] = buildCodes(DC_CHROMA_BITS, DC_CHROMA_VALS);
        this.codes[3] = buildCodes(AC_CHROMA_BITS, AC_CHROMA_VALS);
    }

    /**
     * Builds canonical codes: within one length the code rises by one per symbol, and moving to
     * the next length doubles it. For counts of 1 code of length 1 and 2 of length 2, the symbols
     * get 0 (length 1), then 10 and 11 (length 2). Symbols absent from vals keep a null entry.
     */
    private static int[][] buildCodes(int[] bits, int[] vals) {
        int[][] table = new int[256][];
        int code = 0;
        int k = 0;
        for (int len = 1; len <= 16; len++) {
            for (int i = 0; i < bits[len - 1]; i++) {
                table[vals[k++]] = new int[] {code, len};
                code++;
            }
            code <<= 1;
        }
        return table;
    }

    /**
     * Writes the image as a JFIF file of the given quality (1..100) to the stream.
     */
    public final void encode(Image image, int quality, OutputStream stream) throws IOException {
        this.out = stream;
        // Resetting the bit state lets one encoder write several images in turn.
        this.bitBuffer = 0;
        this.bitCount = 0;
        JpegEncoder layout = new JpegEncoder(this, image);
        StringUtil dct = new StringUtil(this, quality);
        try {
            writeHeaders(layout, dct);
            writeScan(layout, dct);
            // The last partial byte of scan data must be padded and written before the closing
            // marker.
            flushBits();
            writeMarker(0xD9);
            stream.flush();
        } finally {
            // release runs even when writing throws.
            dct.release();
        }
    }

    /** Drops the stream this encoder wrote to; the caller still owns and closes it. */
    public final void close() {
        this.out = null;
    }

    private void writeHeaders(JpegEncoder layout, StringUtil dct) throws IOException {
        writeMarker(0xD8);
        // APP0 JFIF 1.1, no density units, aspect 1:1, no thumbnail.
        writeMarker(0xE0);
        // 16 covers the two length bytes and the fourteen bytes after them.
        writeShort(16);
        writeBytes(new int[] {'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1, 0, 0});
        // DQT: both tables, 8-bit entries in zigzag order.
        writeMarker(0xDB);
        // 2 length bytes plus two tables of 65 bytes each, an id byte and 64 entries, gives 132.
        writeShort(2 + 2 * 65);
        for (int t = 0; t < 2; t++) {
            int[] table = (int[]) dct.quantTables[t];
            out.write(t);
            for (int k = 0; k < 64; k++) {
                // The tables are read row by row through ZIGZAG, so the entries go out in zigzag
                // order.
                out.write(table[ZIGZAG[k]]);
            }
        }
        // SOF0: 8-bit samples, 3 components.
        writeMarker(0xC0);
        // Eight bytes (length, precision, height, width, component count) plus three a component:
        // id, sampling byte, table id.
        writeShort(8 + 3 * layout.componentCount);
        out.write(8);
        writeShort(layout.imageHeight);
        writeShort(layout.imageWidth);
        out.write(layout.componentCount);
        for (int c = 0; c < layout.componentCount; c++) {
            out.write(layout.componentIds[c]);
            // Horizontal sampling in the high nibble, vertical in the low one.
            out.write((layout.horizontalSampling[c] << 4) | layout.verticalSampling[c]);
            out.write(layout.quantTableIds[c]);
        }
        // DHT: the four standard tables.
        writeMarker(0xC4);
        // Each table takes a class and id byte, 16 count bytes and its symbols.
        writeShort(2 + (17 + DC_LUMA_VALS.length) + (17 + AC_LUMA_VALS.length)
                + (17 + DC_CHROMA_VALS.length) + (17 + AC_CHROMA_VALS.length));
        writeHuffmanTable(0x00, DC_LUMA_BITS, DC_LUMA_VALS);
        writeHuffmanTable(0x10, AC_LUMA_BITS, AC_LUMA_VALS);
        writeHuffmanTable(0x01, DC_CHROMA_BITS, DC_CHROMA_VALS);
        writeHuffmanTable(0x11, AC_CHROMA_BITS, AC_CHROMA_VALS);
        // SOS
        writeMarker(0xDA);
        // Length, count and the three spectral and approximation bytes make 6, plus two bytes a
        // component.
        writeShort(6 + 2 * layout.componentCount);
        out.write(layout.componentCount);
        for (int c = 0; c < layout.componentCount; c++) {
            out.write(layout.componentIds[c]);
            // DC table id in the high nibble, AC table id in the low one.
            out.write((layout.dcTableIds[c] << 4) | layout.acTableIds[c]);
        }
        out.write(layout.spectralStart);
        out.write(layout.spectralEnd);
        out.write((layout.successiveHigh << 4) | layout.successiveLow);
    }

    private void writeHuffmanTable(int classAndId, int[] bits, int[] vals) throws IOException {
        out.write(classAndId);
        for (int i = 0; i < 16; i++) {
            out.write(bits[i]);
        }
        for (int i = 0; i < vals.length; i++) {
            out.write(vals[i]);
        }
    }

    private void writeScan(JpegEncoder layout, StringUtil dct) throws IOException {
        // One 8x8 sample array per component, reused for every block.
        float[][][] samples = new float[3][8][8];
        // Each component's DC value is coded as its difference from that component's previous
        // block, starting from zero.
        int[] lastDc = new int[3];
        // The block counts of component 0 drive the loop, and each step reads one block of all
        // three components at the same pixel position.
        for (int by = 0; by < layout.blocksY[0]; by++) {
            for (int bx = 0; bx < layout.blocksX[0]; bx++) {
                // Block indexes shift left by three to give pixel coordinates: block 2 starts at
                // pixel 16.
                JpegEncoder.readYCbCrBlock(layout, bx << 3, by << 3, samples[0], samples[1], samples[2]);
                for (int c = 0; c < 3; c++) {
                    int[] q = dct.quantize(dct.forwardDct(samples[c]), layout.quantTableIds[c]);
                    // A DC table id of 0 picks the luma pair of code tables (0 and 1); any other
                    // id picks the chroma pair (2 and 3).
                    int tables = layout.dcTableIds[c] == 0 ? 0 : 2;
                    encodeBlock(q, lastDc[c], tables);
                    lastDc[c] = q[0];
                }
            }
        }
    }

    /** Huffman-codes one quantized block (row-major) with the DC difference to the previous one. */
    private void encodeBlock(int[] block, int previousDc, int tables) throws IOException {
        int[][] dc = this.codes[tables];
        int[][] ac = this.codes[tables + 1];
        int diff = block[0] - previousDc;
        int size = magnitude(diff);
        writeCode(dc[size]);
        if (size > 0) {
            // A negative value is written as value minus one in size bits: -3 has size 2 and goes
            // out as the low two bits of -4, which are 00.
            writeBits(diff < 0 ? diff - 1 : diff, size);
        }
        int run = 0;
        for (int k = 1; k < 64; k++) {
            int v = block[ZIGZAG[k]];
            if (v == 0) {
                run++;
                continue;
            }
            // A gap longer than 15 zeros is written as code 0xF0 for each 16 zeros, then the code
            // for the rest of the run.
            while (run > 15) {
                writeCode(ac[0xF0]);
                run -= 16;
            }
            size = magnitude(v);
            // The AC symbol packs the zero run in the high nibble and the value's size in the low
            // one.
            writeCode(ac[(run << 4) | size]);
            writeBits(v < 0 ? v - 1 : v, size);
            run = 0;
        }
        // Trailing zeros are closed with code 0x00; a block whose last coefficient is nonzero
        // needs none.
        if (run > 0) {
            writeCode(ac[0x00]);
        }
    }

    /**
     * The number of bits in the absolute value: 5 gives 3, 1 gives 1, 0 gives 0.
     */
    private static int magnitude(int v) {
        if (v < 0) {
            v = -v;
        }
        int n = 0;
        while (v != 0) {
            n++;
            v >>= 1;
        }
        return n;
    }

    private void writeCode(int[] code) throws IOException {
        writeBits(code[0], code[1]);
    }

    /** Appends the low n bits of value, stuffing a zero after every 0xFF byte. */
    private void writeBits(int value, int n) throws IOException {
        // n is at most 16 and at most 7 bits are pending, so the buffer holds at most 23 bits and
        // fits in an int.
        this.bitBuffer = (this.bitBuffer << n) | (value & ((1 << n) - 1));
        this.bitCount += n;
        while (this.bitCount >= 8) {
            // Takes the oldest eight pending bits.
            int b = (this.bitBuffer >> (this.bitCount - 8)) & 0xFF;
            out.write(b);
            // Data bytes of 0xFF are followed by a zero byte so that a reader does not take them
            // for a marker.
            if (b == 0xFF) {
                out.write(0);
            }
            this.bitCount -= 8;
        }
        // Drops the bits already written, keeping only the leftover ones.
        this.bitBuffer &= (1 << this.bitCount) - 1;
    }

    /** Pads the last byte with one bits. */
    private void flushBits() throws IOException {
        if (this.bitCount > 0) {
            // The low bits of 0x7F are all ones for any pad up to 7: with 3 bits pending, 5 one
            // bits complete the byte.
            writeBits(0x7F, 8 - this.bitCount);
        }
    }

    private void writeMarker(int marker) throws IOException {
        out.write(0xFF);
        out.write(marker);
    }

    private void writeShort(int v) throws IOException {
        // Big-endian: the high byte goes out first, as the JPEG headers need.
        out.write((v >> 8) & 0xFF);
        out.write(v & 0xFF);
    }

    private void writeBytes(int[] bytes) throws IOException {
        for (int i = 0; i < bytes.length; i++) {
            out.write(bytes[i]);
        }
    }
}
