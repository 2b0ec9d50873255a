// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** Per-vertex data of 2 to 4 components, each one byte or one short. */
public class VertexArray extends Object3D {
    private final int vertexCount;
    private final int componentCount;
    private final int componentSize;
    private final byte[] bytes;
    private final short[] shorts;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        if (numVertices < 1 || numVertices > 65535 || numComponents < 2 || numComponents > 4
                || componentSize < 1 || componentSize > 2) {
            throw new IllegalArgumentException("VertexArray(" + numVertices + "," + numComponents + "," + componentSize + ")");
        }
        this.vertexCount = numVertices;
        this.componentCount = numComponents;
        this.componentSize = componentSize;
        bytes = componentSize == 1 ? new byte[numVertices * numComponents] : null;
        shorts = componentSize == 2 ? new short[numVertices * numComponents] : null;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public int getComponentCount() {
        return componentCount;
    }

    public int getComponentType() {
        return componentSize;
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        if (shorts == null) {
            throw new IllegalStateException("not a 16-bit array");
        }
        System.arraycopy(values, 0, shorts, check(firstVertex, numVertices, values.length), numVertices * componentCount);
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        if (bytes == null) {
            throw new IllegalStateException("not an 8-bit array");
        }
        System.arraycopy(values, 0, bytes, check(firstVertex, numVertices, values.length), numVertices * componentCount);
    }

    public void get(int firstVertex, int numVertices, short[] values) {
        if (shorts == null) {
            throw new IllegalStateException("not a 16-bit array");
        }
        System.arraycopy(shorts, check(firstVertex, numVertices, values.length), values, 0, numVertices * componentCount);
    }

    public void get(int firstVertex, int numVertices, byte[] values) {
        if (bytes == null) {
            throw new IllegalStateException("not an 8-bit array");
        }
        System.arraycopy(bytes, check(firstVertex, numVertices, values.length), values, 0, numVertices * componentCount);
    }

    private int check(int first, int count, int length) {
        if (count < 0 || length < count * componentCount) {
            throw new IllegalArgumentException("values too short");
        }
        if (first < 0 || first + count > vertexCount) {
            throw new IndexOutOfBoundsException("vertices " + first + "+" + count);
        }
        return first * componentCount;
    }
}
