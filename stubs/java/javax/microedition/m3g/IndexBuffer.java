// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** Base of index buffers. */
public abstract class IndexBuffer extends Object3D {
    public abstract int getIndexCount();

    public abstract void getIndices(int[] indices);
}
