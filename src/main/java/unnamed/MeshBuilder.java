package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * Gathers vertices, normals and texture coordinates into fixed-size arrays, then turns them into
 * an M3G Mesh made of triangle strips.
 */
final class MeshBuilder {

        private short vertexCoords[] = null;
        private byte normals[] = null;
        private byte texCoords[] = null;
        private int vertexCount;
        private int stripCount;
        private int stripType[] = null;
        private int stripStart[] = null;
        private int stripEnd[] = null;
        int vertexTotal = 0;
        int indexTotal = 0;
        private boolean hasTexCoords = true;

        /**
         * The strip arrays hold capacity / 3 entries; adding more strips than that overflows them.
         */
        MeshBuilder(int capacity) {
                vertexCoords = new short[capacity * 3];
                normals = new byte[capacity * 3];
                if (hasTexCoords)
                        texCoords = new byte[capacity << 1];
                stripType = new int[capacity / 3];
                stripStart = new int[capacity / 3];
                stripEnd = new int[capacity / 3];
                vertexCount = 0;
                stripCount = 0;
        }

        final Mesh toMesh(Appearance appearance) {
                int j = 0;
                indexTotal = 0;
                // Only the type of the first strip is checked, and only type 1 (strip) produces a
                // mesh; any other type returns null.
                switch (stripType[0]) {
                default:
                        return null;

                case 1: // '\001'
                        j = 0;
                        int ai[] = new int[stripCount];
                        for (int i = 0; i < stripCount; i++) {
                                ai[i] = stripEnd[i] - stripStart[i];
                                j += ai[i];
                        }

                        TriangleStripArray trianglestriparray = new TriangleStripArray(
                                        0, ai);
                        VertexArray vertexarray = new VertexArray(vertexCount, 3,
                                        2);
                        vertexarray.set(0, vertexCount, vertexCoords);
                        VertexArray vertexarray1 = new VertexArray(vertexCount,
                                        3, 1);
                        vertexarray1.set(0, vertexCount, normals);
                        VertexBuffer vertexbuffer = new VertexBuffer();
                        vertexbuffer.setPositions(vertexarray, 0.0005F,
                                        null);
                        vertexbuffer.setNormals(vertexarray1);
                        if (hasTexCoords) {
                                VertexArray vertexarray2 = new VertexArray(
                                                vertexCount, 2, 1);
                                vertexarray2.set(0, vertexCount, texCoords);
                                vertexbuffer.setTexCoords(0, vertexarray2,
                                                0.01F, null);
                        }
                        vertexTotal += vertexCount;
                        // A strip of n vertices gives n - 2 triangles, so a strip of 10 vertices
                        // adds 8.
                        indexTotal += j - (stripCount << 1);
                        return new Mesh(vertexbuffer, trianglestriparray,
                                        appearance);
                }
        }

        /**
         * Must be paired with endStrip; only endStrip advances stripCount.
         */
        final void beginStrip() {
                stripType[stripCount] = 1;
                stripStart[stripCount] = vertexCount;
        }

        final void endStrip() {
                stripEnd[stripCount] = vertexCount;
                stripCount++;
        }

        final void addVertex(float f, float f1, float f2) {
                // Rounds down to two decimals before the short cast. Example: 12.3456 becomes
                // 12.34, which is stored as 12 once the cast truncates it.
                f = (float) Math.floor((f + 0.001D) * 100D) / 100F;
                f1 = (float) Math.floor((f1 + 0.001D) * 100D) / 100F;
                f2 = (float) Math.floor((f2 + 0.001D) * 100D) / 100F;
                int i = vertexCount * 3;
                if (f > 32767F)
                        f = 32767F;
                if (f < -32768F)
                        f = -32768F;
                if (f1 > 32767F)
                        f1 = 32767F;
                if (f1 < -32768F)
                        f1 = -32768F;
                if (f2 > 32767F)
                        f2 = 32767F;
                if (f2 < -32768F)
                        f2 = -32768F;
                vertexCoords[i] = (short) (int) f;
                vertexCoords[i + 1] = (short) (int) f1;
                vertexCoords[i + 2] = (short) (int) f2;
                vertexCount++;
        }

        /**
         * Writes to the slot of the next vertex, so it must be called before addVertex for that
         * vertex.
         */
        final void addNormal(float f, float f1, float f2) {
                float f3 = f * f + f1 * f1 + f2 * f2;
                // Every vector is rescaled to length 10 (a unit vector just by 10) before the byte
                // cast; a nearly zero vector becomes (1,0,0).
                if (Math.abs((double) f3 - 1D) > 0.0010D) {
                        if ((f3 = (float) Math.sqrt((double) f3)) > 1e-06D) {
                                f = (f * 10F) / f3;
                                f1 = (f1 * 10F) / f3;
                                f2 = (f2 * 10F) / f3;
                        } else {
                                f = 1.0F;
                                f1 = 0.0F;
                                f2 = 0.0F;
                        }
                } else {
                        f = f * 10F;
                        f1 = f1 * 10F;
                        f2 = f2 * 10F;
                }
                int i = vertexCount * 3;
                normals[i] = (byte) (int) f;
                normals[i + 1] = (byte) (int) f1;
                normals[i + 2] = (byte) (int) f2;
        }

        /**
         * Like addNormal, this must be called before addVertex for the same vertex.
         */
        final void addTexCoord(float f, float f1) {
                if (hasTexCoords) {
                        // Multiplied by 100 so that a value of 1.0 maps to 100; toMesh scales it
                        // back by 0.01. Values above 1.27 overflow the byte.
                        f = (float) Math.floor((f + 0.001D) * 100D);
                        f1 = (float) Math.floor((f1 + 0.001D) * 100D);
                        int i = vertexCount << 1;
                        texCoords[i] = (byte) (int) f;
                        texCoords[i + 1] = (byte) (int) f1;
                }
        }

        final BoundingBox toBoundingBox() {
                // With no vertices, an empty default box is returned.
                if (vertexCount == 0)
                        return new BoundingBox();
                Vector32 point3 = new Vector32();
                point3.x = vertexCoords[0] * 0.0005F;
                point3.y = vertexCoords[1] * 0.0005F;
                point3.z = vertexCoords[2] * 0.0005F;
                Vector32 point31 = new Vector32(point3.x, point3.y, point3.z);
                Vector32 point32 = new Vector32(point3.x, point3.y, point3.z);
                // Because of the else-if, a point that sets a new minimum is not also tested as a
                // maximum on that axis.
                for (int i = 3; i < vertexCount * 3; i += 3) {
                        point3.x = vertexCoords[i] * 0.0005F;
                        point3.y = vertexCoords[i + 1] * 0.0005F;
                        point3.z = vertexCoords[i + 2] * 0.0005F;
                        if (point3.x < point31.x)
                                point31.x = point3.x;
                        else if (point3.x > point32.x)
                                point32.x = point3.x;
                        if (point3.y < point31.y)
                                point31.y = point3.y;
                        else if (point3.y > point32.y)
                                point32.y = point3.y;
                        if (point3.z < point31.z)
                                point31.z = point3.z;
                        else if (point3.z > point32.z)
                                point32.z = point3.z;
                }

                BoundingBox boundingbox = new BoundingBox(point31, point32);
                return boundingbox;
        }
}
