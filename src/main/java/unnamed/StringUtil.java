/*
 * Groups static text and storage helpers with an instance-based block encoding stage. The statics
 * load images, sleep, parse '&'-separated key=value text into a Hashtable through the quote-aware
 * splitKeyValue, split text on a separator, and keep a persistent counter in a record store. Each
 * instance builds scaled luma and chroma quantization steps and their divisors from a quality
 * value at construction. Callers pass an 8x8 pixel block to forwardDct, then pass its result to
 * quantize with table 0 for luma or 1 for chroma.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class StringUtil
{

    public StringUtil()
    {
    }

    /**
     * Returns null instead of throwing when Image2.fromResource fails, after logging the exception, so
     * callers must check for null.
     */
    public static Image2 loadImage(String path)
    {
        try
        {
            return Image2.fromResource(path);
        }
        catch(Exception exception)
        {
            ProgressCallback.logError(exception);
        }
        return null;
    }

    /**
     * Sleeps a fixed 200 ms whatever i is; an interruption is printed and swallowed, so the call
     * returns normally.
     */
    public static void pause(int i)
    {
        try
        {
            Thread.sleep(200L);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Splits s at the first separator into {key, value}; with no separator the whole string is the
     * key and the value stays empty, so neither entry is ever null. Example: "a='x'" gives
     * {"a","x"} and "a" gives {"a",""}.
     */
    private static String[] splitKeyValue(String s, char separator)
    {
        String parts[] = {
            "", ""
        };
        int sepIndex;
        if((sepIndex = s.indexOf(separator)) < 0)
        {
            parts[0] = s;
        } else
        {
            parts[0] = s.substring(0, sepIndex);
            String value = s.substring(sepIndex + 1);
            int length = value.length();
            int firstSingle = value.indexOf('\'');
            int firstDouble = value.indexOf('"');
            // Searching from index 1 finds the next quote after the first character, so the value
            // must start with a quote whose next match is its last character: "'x'" becomes "x",
            // but "'x'y'" is kept whole because its second quote sits at index 2.
            int nextSingle = value.indexOf('\'', 1);
            int nextDouble = value.indexOf('"', 1);
            // strip surrounding quotes from the value
            if(firstSingle == 0 && length == nextSingle + 1 || firstDouble == 0 && length == nextDouble + 1)
            {
                value = value.substring(1, value.length() - 1);
            }
            parts[1] = value;
        }
        return parts;
    }

    /**
     * Parses s into pairs separated by '&', each split at its first '='; c and c1 do not affect
     * the result. A null s gives an empty table, and a repeated key keeps its last value. Example:
     * "q='a&b'&n=2" yields q -> a&b and n -> 2, because the '&' at index 4 lies between the quotes
     * at 2 and 6 and is skipped.
     */
    public static Hashtable parseParams(String s, char c, char c1)
    {
        String pair[] = null;
        Hashtable hashtable = new Hashtable();
        if(s == null)
        {
            return hashtable;
        }
        String rest = s;
        int i = s.indexOf('&');
        while(i >= 0) 
        {
            boolean singleQuoteFirst;
            boolean insideQuotes;
            // skip '&' characters that lie inside a quoted value
            while(true)
            {
                // Only the first quoted span of rest is checked: the earlier of the first single
                // and first double quote opens it, and the next matching quote closes it; an
                // unclosed quote hides no '&'.
                int singleQuote = rest.indexOf('\'');
                int doubleQuote = rest.indexOf('"');
                if((singleQuoteFirst = singleQuote >= 0 && (singleQuote < doubleQuote || doubleQuote < 0)) != false || doubleQuote >= 0)
                {
                    int closeQuote = singleQuoteFirst ? rest.indexOf('\'', singleQuote + 1) : rest.indexOf('"', doubleQuote + 1);
                    if(closeQuote >= 0)
                    {
                        insideQuotes = singleQuoteFirst ? i > singleQuote && i < closeQuote : i > doubleQuote && i < closeQuote;
                    } else
                    {
                        insideQuotes = false;
                    }
                } else
                {
                    insideQuotes = false;
                }
                // Stops when the '&' lies outside that span, or when i is 0 or -1; running out of
                // '&' gives -1, which also ends the outer loop and leaves the quoted tail in rest.
                if(!insideQuotes || i <= 0)
                {
                    break;
                }
                i = rest.indexOf('&', i + 1);
            }
            if(i > 0)
            {
                pair = splitKeyValue(rest.substring(0, i), '=');
                hashtable.put(pair[0], pair[1]);
                i = (rest = rest.substring(i + 1)).indexOf('&');
            } else if(i == 0)
            {
                // an empty pair, from a leading or doubled '&', is skipped
                i = (rest = rest.substring(1)).indexOf('&');
            }
        }
        // The tail is stored only if it is longer than two characters, so "b=2" is kept but "b="
        // or "xy" is dropped.
        if(rest != null && rest.length() > 2)
        {
            pair = splitKeyValue(rest, '=');
            hashtable.put(pair[0], pair[1]);
        }
        return hashtable;
    }

    /**
     * Returns the pieces of s between separators, each trimmed, with empty pieces dropped:
     * split("a, ,b,", ",") gives {"a","b"}. A null s gives null, a null separator gives a
     * one-element array holding s untrimmed, and an s made only of blanks and separators gives an
     * empty array.
     */
    public static String[] split(String s, String separator)
    {
        if(s == null)
        {
            return null;
        }
        if(separator == null)
        {
            return new String[] {
                s
            };
        }
        Vector pieces = new Vector();
        int i = s.indexOf(separator);
        while(i >= 0) 
        {
            String piece;
            if((piece = s.substring(0, i)) != null && (piece = piece.trim()).length() > 0)
            {
                pieces.addElement(piece);
            }
            // Skips the whole separator, so a multi-character separator such as ", " is consumed
            // fully.
            s = s.substring(i + separator.length());
            i = s.indexOf(separator);
        }
        if(s != null && (s = s.trim()).length() > 0)
        {
            pieces.addElement(s);
        }
        String parts[] = new String[pieces.size()];
        if(pieces.size() > 0)
        {
            for(int j = 0; j < pieces.size(); j++)
            {
                parts[j] = (String)pieces.elementAt(j);
            }

        }
        pieces.removeAllElements();
        return parts;
    }

    /**
     * Packs i most significant byte first: 258 becomes {0, 0, 1, 2}. The byte cast keeps only the
     * low eight bits of each shift, so >> and >>> give the same bytes.
     */
    private static byte[] intToBytes(int i)
    {
        return new byte[] {
            (byte)(i >> 24), (byte)(i >>> 16), (byte)(i >>> 8), (byte)i
        };
    }

    /**
     * Opens or creates the named store and treats record 1 as a big-endian int. On an empty store
     * it adds that record holding 1 and returns 1; otherwise it reads, adds one and writes back,
     * so a stored 4 returns 5. A RecordStoreException is printed and -1 is returned.
     */
    public static int incrementCounter(String storeName)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            if(store.getNumRecords() > 0)
            {
                byte record[] = store.getRecord(1);
                // Only the top byte is taken signed, so this reads back exactly what intToBytes
                // wrote, negative values included.
                int count = (record[0] << 24) + ((record[1] & 0xff) << 16) + ((record[2] & 0xff) << 8) + (record[3] & 0xff);
                count++;
                byte bytes[] = intToBytes(count);
                store.setRecord(1, bytes, 0, bytes.length);
                return count;
            }
            byte bytes[] = intToBytes(1);
            store.addRecord(bytes, 0, bytes.length);
            return 1;
        }
        catch(RecordStoreException e)
        {
            e.printStackTrace();
            return -1;
        }
    }

    public int blockSize;
    /**
     * Index 0 holds the luma table and index 1 the chroma table once setQuality has run;
     * divisorTables pairs their divisors the same way, and quantize picks by that index.
     */
    public Object quantTables[];
    public Object divisorTables[];
    public int lumaQuantTable[];
    /**
     * Reciprocals that quantize multiplies by, so each coefficient is divided by its step and by
     * the row and column scale factors.
     */
    public double lumaDivisors[];
    public int chromaQuantTable[];
    public double chromaDivisors[];

    /**
     * The 64-entry arrays must exist before setQuality, which writes into them in place; context
     * is not kept.
     */
    public StringUtil(ImageEncoder context, int quality)
    {
        blockSize = 8;
        quantTables = new Object[2];
        divisorTables = new Object[2];
        lumaQuantTable = new int[blockSize * blockSize];
        lumaDivisors = new double[blockSize * blockSize];
        chromaQuantTable = new int[blockSize * blockSize];
        chromaDivisors = new double[blockSize * blockSize];
        setQuality(quality);
    }

    /**
     * Nulls every table reference; afterwards quantize fails on divisorTables, while forwardDct
     * still runs since it reads only blockSize.
     */
    public void release()
    {
        for(int i = 0; i < quantTables.length; i++)
        {
            quantTables[i] = null;
        }

        quantTables = null;
        for(int j = 0; j < divisorTables.length; j++)
        {
            divisorTables[j] = null;
        }

        divisorTables = null;
        lumaQuantTable = null;
        lumaDivisors = null;
        chromaQuantTable = null;
        chromaDivisors = null;
    }

    /**
     * Clamps quality to 1..100 and turns it into a percentage scale: below 50 it is 5000/quality,
     * otherwise 200 - 2*quality. Each base step becomes (base*scale + 50)/100, clamped to 1..255.
     * Example: quality 75 gives scale 50, so 16 becomes (800 + 50)/100 = 8; quality 10 gives scale
     * 500, so 99 becomes 495 and is clamped to 255; quality 100 gives scale 0, so every step
     * becomes 1.
     */
    private void setQuality(int quality)
    {
        // Multiplied into each divisor by row and by column, along with 8, so quantize divides
        // each forwardDct output by step × scaleFactors[row] × scaleFactors[col] × 8.
        double scaleFactors[] = {
            1.0, 1.387039845, 1.306562965, 1.175875602, 1.0, 0.785694958, 0.5411961, 0.275899379
        };
        int clampedQuality = quality;
        if(quality <= 0)
        {
            clampedQuality = 1;
        }
        if(clampedQuality > 100)
        {
            clampedQuality = 100;
        }
        int scale;
        if(clampedQuality < 50)
        {
            scale = 5000 / clampedQuality;
        } else
        {
            scale = 200 - (clampedQuality << 1);
        }
        lumaQuantTable[0] = 16;
        lumaQuantTable[1] = 11;
        lumaQuantTable[2] = 10;
        lumaQuantTable[3] = 16;
        lumaQuantTable[4] = 24;
        lumaQuantTable[5] = 40;
        lumaQuantTable[6] = 51;
        lumaQuantTable[7] = 61;
        lumaQuantTable[8] = 12;
        lumaQuantTable[9] = 12;
        lumaQuantTable[10] = 14;
        lumaQuantTable[11] = 19;
        lumaQuantTable[12] = 26;
        lumaQuantTable[13] = 58;
        lumaQuantTable[14] = 60;
        lumaQuantTable[15] = 55;
        lumaQuantTable[16] = 14;
        lumaQuantTable[17] = 13;
        lumaQuantTable[18] = 16;
        lumaQuantTable[19] = 24;
        lumaQuantTable[20] = 40;
        lumaQuantTable[21] = 57;
        lumaQuantTable[22] = 69;
        lumaQuantTable[23] = 56;
        lumaQuantTable[24] = 14;
        lumaQuantTable[25] = 17;
        lumaQuantTable[26] = 22;
        lumaQuantTable[27] = 29;
        lumaQuantTable[28] = 51;
        lumaQuantTable[29] = 87;
        lumaQuantTable[30] = 80;
        lumaQuantTable[31] = 62;
        lumaQuantTable[32] = 18;
        lumaQuantTable[33] = 22;
        lumaQuantTable[34] = 37;
        lumaQuantTable[35] = 56;
        lumaQuantTable[36] = 68;
        lumaQuantTable[37] = 109;
        lumaQuantTable[38] = 103;
        lumaQuantTable[39] = 77;
        lumaQuantTable[40] = 24;
        lumaQuantTable[41] = 35;
        lumaQuantTable[42] = 55;
        lumaQuantTable[43] = 64;
        lumaQuantTable[44] = 81;
        lumaQuantTable[45] = 104;
        lumaQuantTable[46] = 113;
        lumaQuantTable[47] = 92;
        lumaQuantTable[48] = 49;
        lumaQuantTable[49] = 64;
        lumaQuantTable[50] = 78;
        lumaQuantTable[51] = 87;
        lumaQuantTable[52] = 103;
        lumaQuantTable[53] = 121;
        lumaQuantTable[54] = 120;
        lumaQuantTable[55] = 101;
        lumaQuantTable[56] = 72;
        lumaQuantTable[57] = 92;
        lumaQuantTable[58] = 95;
        lumaQuantTable[59] = 98;
        lumaQuantTable[60] = 112;
        lumaQuantTable[61] = 100;
        lumaQuantTable[62] = 103;
        lumaQuantTable[63] = 99;
        for(int k = 0; k < 64; k++)
        {
            int step;
            if((step = (lumaQuantTable[k] * scale + 50) / 100) <= 0)
            {
                step = 1;
            }
            if(step > 255)
            {
                step = 255;
            }
            lumaQuantTable[k] = step;
        }

        int index = 0;
        for(int row = 0; row < 8; row++)
        {
            for(int col = 0; col < 8; col++)
            {
                // At quality 75, index 0 gets 1 / (8 × 1.0 × 1.0 × 8) = 1/64.
                lumaDivisors[index] = 1.0D / (lumaQuantTable[index] * scaleFactors[row] * scaleFactors[col] * 8D);
                index++;
            }

        }

        chromaQuantTable[0] = 17;
        chromaQuantTable[1] = 18;
        chromaQuantTable[2] = 24;
        chromaQuantTable[3] = 47;
        chromaQuantTable[4] = 99;
        chromaQuantTable[5] = 99;
        chromaQuantTable[6] = 99;
        chromaQuantTable[7] = 99;
        chromaQuantTable[8] = 18;
        chromaQuantTable[9] = 21;
        chromaQuantTable[10] = 26;
        chromaQuantTable[11] = 66;
        chromaQuantTable[12] = 99;
        chromaQuantTable[13] = 99;
        chromaQuantTable[14] = 99;
        chromaQuantTable[15] = 99;
        chromaQuantTable[16] = 24;
        chromaQuantTable[17] = 26;
        chromaQuantTable[18] = 56;
        chromaQuantTable[19] = 99;
        chromaQuantTable[20] = 99;
        chromaQuantTable[21] = 99;
        chromaQuantTable[22] = 99;
        chromaQuantTable[23] = 99;
        chromaQuantTable[24] = 47;
        chromaQuantTable[25] = 66;
        chromaQuantTable[26] = 99;
        chromaQuantTable[27] = 99;
        chromaQuantTable[28] = 99;
        chromaQuantTable[29] = 99;
        chromaQuantTable[30] = 99;
        chromaQuantTable[31] = 99;
        chromaQuantTable[32] = 99;
        chromaQuantTable[33] = 99;
        chromaQuantTable[34] = 99;
        chromaQuantTable[35] = 99;
        chromaQuantTable[36] = 99;
        chromaQuantTable[37] = 99;
        chromaQuantTable[38] = 99;
        chromaQuantTable[39] = 99;
        chromaQuantTable[40] = 99;
        chromaQuantTable[41] = 99;
        chromaQuantTable[42] = 99;
        chromaQuantTable[43] = 99;
        chromaQuantTable[44] = 99;
        chromaQuantTable[45] = 99;
        chromaQuantTable[46] = 99;
        chromaQuantTable[47] = 99;
        chromaQuantTable[48] = 99;
        chromaQuantTable[49] = 99;
        chromaQuantTable[50] = 99;
        chromaQuantTable[51] = 99;
        chromaQuantTable[52] = 99;
        chromaQuantTable[53] = 99;
        chromaQuantTable[54] = 99;
        chromaQuantTable[55] = 99;
        chromaQuantTable[56] = 99;
        chromaQuantTable[57] = 99;
        chromaQuantTable[58] = 99;
        chromaQuantTable[59] = 99;
        chromaQuantTable[60] = 99;
        chromaQuantTable[61] = 99;
        chromaQuantTable[62] = 99;
        chromaQuantTable[63] = 99;
        for(int k = 0; k < 64; k++)
        {
            int step;
            if((step = (chromaQuantTable[k] * scale + 50) / 100) <= 0)
            {
                step = 1;
            }
            if(step >= 255)
            {
                step = 255;
            }
            chromaQuantTable[k] = step;
        }

        int chromaIndex = 0;
        for(int row = 0; row < 8; row++)
        {
            for(int col = 0; col < 8; col++)
            {
                chromaDivisors[chromaIndex] = 1.0D / (chromaQuantTable[chromaIndex] * scaleFactors[row] * scaleFactors[col] * 8D);
                chromaIndex++;
            }

        }

        // Tables are published by index here, after both are filled: 0 is luma and 1 is chroma for
        // quantize.
        quantTables[0] = lumaQuantTable;
        divisorTables[0] = lumaDivisors;
        quantTables[1] = chromaQuantTable;
        divisorTables[1] = chromaDivisors;
    }

    /**
     * Subtracts 128 from each sample, then runs one fast 8-point transform over each row and then
     * each column of a new array; pixels must be at least 8 by 8 and is left unchanged. The output
     * is unnormalized: a uniform block of 200 becomes 72 per sample, the row pass leaves 576 in
     * column 0, and the column pass leaves 4608 at [0][0] with every other entry 0.
     */
    public double[][] forwardDct(float pixels[][])
    {
        double block[][] = new double[blockSize][blockSize];
        int i = 0;

        do
        {
            if(i >= 8)
            {
                break;
            }

            for(int col = 0; col < 8; col++)
            {
                block[i][col] = pixels[i][col] - 128.0;
            }

            i++;
        } while(true);
        // transform the rows
        i = 0;
        do
        {
            if(i >= 8)
            {
                break;
            }
            // Even part: sums of mirrored samples produce outputs 0, 4, 2 and 6.
            double sum07 = block[i][0] + block[i][7];
            double diff07 = block[i][0] - block[i][7];
            double sum16 = block[i][1] + block[i][6];
            double diff16 = block[i][1] - block[i][6];
            double sum25 = block[i][2] + block[i][5];
            double diff25 = block[i][2] - block[i][5];
            double sum34 = block[i][3] + block[i][4];
            double diff34 = block[i][3] - block[i][4];
            double even0 = sum07 + sum34;
            double even3 = sum07 - sum34;
            double even1 = sum16 + sum25;
            double even2 = sum16 - sum25;
            block[i][0] = even0 + even1;
            block[i][4] = even0 - even1;
            double evenRot = (even2 + even3) * 0.707106781;
            block[i][2] = even3 + evenRot;
            block[i][6] = even3 - evenRot;
            // Odd part: differences of mirrored samples produce outputs 5, 3, 1 and 7.
            double odd0 = diff34 + diff25;
            double odd1 = diff25 + diff16;
            double odd2 = diff16 + diff07;
            double rot = (odd0 - odd2) * 0.382683433;
            double oddA = odd0 * 0.5411961 + rot;
            double oddB = odd2 * 1.306562965 + rot;
            double oddMid = odd1 * 0.707106781;
            double high = diff07 + oddMid;
            double low = diff07 - oddMid;
            block[i][5] = low + oddA;
            block[i][3] = low - oddA;
            block[i][1] = high + oddB;
            block[i][7] = high - oddB;
            i++;
        } while(true);
        // transform the columns
        i = 0;
        do
        {
            if(i >= 8)
            {
                break;
            }
            // Reads the row results from the same array, so this pass must follow the completed
            // row pass.
            double sum07 = block[0][i] + block[7][i];
            double diff07 = block[0][i] - block[7][i];
            double sum16 = block[1][i] + block[6][i];
            double diff16 = block[1][i] - block[6][i];
            double sum25 = block[2][i] + block[5][i];
            double diff25 = block[2][i] - block[5][i];
            double sum34 = block[3][i] + block[4][i];
            double diff34 = block[3][i] - block[4][i];
            double even0 = sum07 + sum34;
            double even3 = sum07 - sum34;
            double even1 = sum16 + sum25;
            double even2 = sum16 - sum25;
            block[0][i] = even0 + even1;
            block[4][i] = even0 - even1;
            double evenRot = (even2 + even3) * 0.707106781;
            block[2][i] = even3 + evenRot;
            block[6][i] = even3 - evenRot;
            double odd0 = diff34 + diff25;
            double odd1 = diff25 + diff16;
            double odd2 = diff16 + diff07;
            double rot = (odd0 - odd2) * 0.382683433;
            double oddA = odd0 * 0.5411961 + rot;
            double oddB = odd2 * 1.306562965 + rot;
            double oddMid = odd1 * 0.707106781;
            double high = diff07 + oddMid;
            double low = diff07 - oddMid;
            block[5][i] = low + oddA;
            block[3][i] = low - oddA;
            block[1][i] = high + oddB;
            block[7][i] = high - oddB;
            i++;
        } while(true);
        return block;
    }

    /**
     * Multiplies each coefficient by its divisor from divisorTables[table] and rounds, returning
     * 64 values in row-major order at row*8+col. table must be 0 or 1, and release must not have
     * run. Continuing the uniform-200 block at quality 75: 4608 × 1/64 = 72.
     */
    public int[] quantize(double coefficients[][], int table)
    {
        int quantized[] = new int[blockSize * blockSize];
        int index = 0;
        for(int row = 0; row < 8; row++)
        {
            for(int col = 0; col < 8; col++)
            {
                // Adding 16384.5 and then subtracting 16384 before the int cast rounds positive
                // values to nearest: 2.7 gives 3.2 and becomes 3, while 2.3 gives 2.8 and becomes
                // 2.
                quantized[index] = (int)(coefficients[row][col] * ((double[])divisorTables[table])[index] + 16384.5D - 16384D);
                index++;
            }

        }

        return quantized;
    }

}
