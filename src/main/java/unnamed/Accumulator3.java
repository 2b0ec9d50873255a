/*
 * Holds a three-component float vector that sums other vectors while counting how many were added,
 * and converts its components to clamped 16-bit integers. The constructors take short, int or
 * float components. difference gives an element-wise subtraction, and isZero tests for an exact
 * zero vector.
 */
package unnamed;

final class Accumulator3 {
    public float xCoord;
    public float yCoord;
    public float zCoord;
    /**
     * Counts accumulate calls since construction; as a short it wraps to negative after 32767
     * additions.
     */
    short count;

    public Accumulator3(short x, short y, short z) {
        this.xCoord = (float)x;
        this.yCoord = (float)y;
        this.zCoord = (float)z;
        this.count = 0;
    }

    public Accumulator3(int x, int y, int z) {
        this.xCoord = (float)x;
        this.yCoord = (float)y;
        this.zCoord = (float)z;
        this.count = 0;
    }

    public Accumulator3(float x, float y, float z) {
        this.xCoord = x;
        this.yCoord = y;
        this.zCoord = z;
        this.count = 0;
    }

    public Accumulator3() {
        this.xCoord = 0.0F;
        this.yCoord = 0.0F;
        this.zCoord = 0.0F;
        this.count = 0;
    }

    /**
     * Returns this minus other as a new {x, y, z} array and leaves both operands unchanged.
     */
    public final float[] difference(Accumulator3 other) {
        float[] r = new float[3];
        r[0] = this.xCoord - other.xCoord;
        r[1] = this.yCoord - other.yCoord;
        r[2] = this.zCoord - other.zCoord;
        return r;
    }

    public final void accumulate(Accumulator3 other) {
        this.xCoord += other.xCoord;
        this.yCoord += other.yCoord;
        this.zCoord += other.zCoord;
        ++this.count;
    }

    /**
     * The comparison is exact, so a tiny residue such as 1e-7 counts as non-zero.
     */
    public final boolean isZero() {
        return this.xCoord == 0.0F && this.yCoord == 0.0F && this.zCoord == 0.0F;
    }

    /**
     * Each component is clamped to the short range before casting, so 40000.5 gives 32767 and -2.7
     * gives -2.
     */
    public final short[] toShortArray() {
        short[] r = new short[3];
        if (this.xCoord > 32767.0F) {
            r[0] = 32767;
        } else if (this.xCoord < -32768.0F) {
            r[0] = -32768;
        } else {
            // The int cast truncates toward zero, and a NaN component ends as 0 because both range
            // tests fail.
            r[0] = (short)((int)this.xCoord);
        }

        if (this.yCoord > 32767.0F) {
            r[1] = 32767;
        } else if (this.yCoord < -32768.0F) {
            r[1] = -32768;
        } else {
            r[1] = (short)((int)this.yCoord);
        }

        if (this.zCoord > 32767.0F) {
            r[2] = 32767;
        } else if (this.zCoord < -32768.0F) {
            r[2] = -32768;
        } else {
            r[2] = (short)((int)this.zCoord);
        }

        return r;
    }
}
