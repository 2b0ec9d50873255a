// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** Triangle strips given by explicit or consecutive indices. */
public class TriangleStripArray extends IndexBuffer {
    private final int[] indices;
    private final int[] stripLengths;

    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        int total = checkLengths(stripLengths);
        if (firstIndex < 0 || firstIndex + total > 65536) {
            throw new IllegalArgumentException("firstIndex " + firstIndex);
        }
        this.indices = new int[total];
        for (int i = 0; i < total; i++) {
            indices[i] = firstIndex + i;
        }
        this.stripLengths = copy(stripLengths);
    }

    public TriangleStripArray(int[] indices, int[] stripLengths) {
        if (indices == null) {
            throw new NullPointerException("indices");
        }
        int total = checkLengths(stripLengths);
        if (indices.length < total) {
            throw new IllegalArgumentException("indices.length < sum of strip lengths");
        }
        this.indices = new int[total];
        for (int i = 0; i < total; i++) {
            if (indices[i] < 0 || indices[i] > 65535) {
                throw new IllegalArgumentException("index " + indices[i]);
            }
            this.indices[i] = indices[i];
        }
        this.stripLengths = copy(stripLengths);
    }

    public int getIndexCount() {
        int triangles = 0;
        for (int i = 0; i < stripLengths.length; i++) {
            triangles += stripLengths[i] - 2;
        }
        return triangles * 3;
    }

    /** Writes the triangles as index triples. */
    public void getIndices(int[] out) {
        // An out array shorter than getIndexCount() is partly filled and then fails with
        // ArrayIndexOutOfBoundsException, where JSR-184 specifies IllegalArgumentException.
        int k = 0;
        int base = 0;
        for (int s = 0; s < stripLengths.length; s++) {
            for (int t = 0; t < stripLengths[s] - 2; t++) {
                out[k++] = indices[base + t];
                out[k++] = indices[base + t + 1];
                out[k++] = indices[base + t + 2];
            }
            base += stripLengths[s];
        }
    }

    private static int checkLengths(int[] lengths) {
        if (lengths == null) {
            throw new NullPointerException("stripLengths");
        }
        if (lengths.length == 0) {
            throw new IllegalArgumentException("no strips");
        }
        int total = 0;
        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 3) {
                throw new IllegalArgumentException("strip length " + lengths[i]);
            }
            total += lengths[i];
        }
        return total;
    }

    private static int[] copy(int[] a) {
        int[] c = new int[a.length];
        System.arraycopy(a, 0, c, 0, a.length);
        return c;
    }
}
