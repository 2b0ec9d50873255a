/*
 * Collects vertex positions, normals and texture coordinates in fixed-capacity arrays, grouped
 * into strips marked by beginStrip and endStrip. toMesh then packs them into an M3G Mesh.
 * Positions are stored as shorts and later scaled by 0.0005, and normals and texture coordinates
 * are stored as bytes. addNormal and addTexCoord write at the slot of the current vertexCount, so
 * for each vertex they must be called before addVertex, which moves to the next slot. vertexTotal
 * and indexTotal are read by callers after toMesh to count vertices and triangles.
 */
package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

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

        MeshBuilder(int capacity) {
                // Three shorts per vertex for positions, three bytes for normals and two bytes for
                // texture coordinates. The strip arrays allow capacity/3 strips.
                vertexCoords = new short[capacity * 3];
                normals = new byte[capacity * 3];
                // hasTexCoords is set to true and nothing in this class changes it.
                if (hasTexCoords)
                        texCoords = new byte[capacity << 1];
                stripType = new int[capacity / 3];
                stripStart = new int[capacity / 3];
                stripEnd = new int[capacity / 3];
                vertexCount = 0;
                stripCount = 0;
        }

        final Mesh toMesh(Appearance appearance) {
                int indexCount = 0;
                indexTotal = 0;
                // Only the first strip's type is checked. Type 1, set by beginStrip, is the only
                // one that produces a mesh; any other type gives null.
                switch (stripType[0]) {
                default:
                        return null;

                case 1: // '\001'
                        indexCount = 0;
                        int stripLengths[] = new int[stripCount];
                        for (int i = 0; i < stripCount; i++) {
                                stripLengths[i] = stripEnd[i] - stripStart[i];
                                indexCount += stripLengths[i];
                        }

                        // With a first index of 0, the strips use consecutive vertices in the
                        // order they were added, so the ranges from beginStrip and endStrip must
                        // be contiguous.
                        TriangleStripArray strips = new TriangleStripArray(
                                        0, stripLengths);
                        VertexArray positions = new VertexArray(vertexCount, 3,
                                        2);
                        positions.set(0, vertexCount, vertexCoords);
                        VertexArray normalArray = new VertexArray(vertexCount,
                                        3, 1);
                        normalArray.set(0, vertexCount, normals);
                        VertexBuffer buffer = new VertexBuffer();
                        // Positions are scaled by 0.0005 with no bias. A stored value of 1000
                        // becomes 0.5 units.
                        buffer.setPositions(positions, 0.0005F,
                                        null);
                        buffer.setNormals(normalArray);
                        if (hasTexCoords) {
                                VertexArray texCoordArray = new VertexArray(
                                                vertexCount, 2, 1);
                                texCoordArray.set(0, vertexCount, texCoords);
                                // The scale of 0.01 undoes the factor of 100 applied in
                                // addTexCoord.
                                buffer.setTexCoords(0, texCoordArray,
                                                0.01F, null);
                        }
                        vertexTotal += vertexCount;
                        // A strip of n vertices forms n-2 triangles. Example: two strips of 10
                        // vertices give 20 - 4 = 16 triangles.
                        indexTotal += indexCount - (stripCount << 1);
                        return new Mesh(buffer, strips,
                                        appearance);
                }
        }

        final void beginStrip() {
                // The strip is not counted until endStrip runs, so every beginStrip needs a
                // matching endStrip.
                stripType[stripCount] = 1;
                stripStart[stripCount] = vertexCount;
        }

        final void endStrip() {
                stripEnd[stripCount] = vertexCount;
                stripCount++;
        }

        final void addVertex(float x, float y, float z) {
                // Adds 0.001, then rounds down to hundredths: 1.2345 becomes 1.23. The later int
                // cast drops the fraction, so only whole units are stored. Example: 1000.5 is
                // stored as 1000, which is 0.5 after scaling.
                x = (float) Math.floor((x + 0.001D) * 100D) / 100F;
                y = (float) Math.floor((y + 0.001D) * 100D) / 100F;
                z = (float) Math.floor((z + 0.001D) * 100D) / 100F;
                int i = vertexCount * 3;
                // Clamping to the short range comes before the cast, so values that are too large
                // are held at the limit rather than wrapping.
                if (x > 32767F)
                        x = 32767F;
                if (x < -32768F)
                        x = -32768F;
                if (y > 32767F)
                        y = 32767F;
                if (y < -32768F)
                        y = -32768F;
                if (z > 32767F)
                        z = 32767F;
                if (z < -32768F)
                        z = -32768F;
                vertexCoords[i] = (short) (int) x;
                vertexCoords[i + 1] = (short) (int) y;
                vertexCoords[i + 2] = (short) (int) z;
                vertexCount++;
        }

        final void addNormal(float x, float y, float z) {
                // This holds the squared length until the sqrt below. A unit vector passes the
                // 0.001 check and is only multiplied by 10.
                float length = x * x + y * y + z * z;
                // Every vector is rescaled to length 10 (a unit vector just by 10) before the byte
                // cast; a nearly zero vector becomes (1,0,0).
                if (Math.abs((double) length - 1D) > 0.0010D) {
                        if ((length = (float) Math.sqrt((double) length)) > 1e-06D) {
                                // Example: (3,4,0) has length 5 and becomes (6,8,0). The byte cast
                                // then truncates any fraction.
                                x = (x * 10F) / length;
                                y = (y * 10F) / length;
                                z = (z * 10F) / length;
                        } else {
                                x = 1.0F;
                                y = 0.0F;
                                z = 0.0F;
                        }
                } else {
                        x = x * 10F;
                        y = y * 10F;
                        z = z * 10F;
                }
                int i = vertexCount * 3;
                normals[i] = (byte) (int) x;
                normals[i + 1] = (byte) (int) y;
                normals[i + 2] = (byte) (int) z;
        }

        final void addTexCoord(float s, float t) {
                if (hasTexCoords) {
                        // Example: s = 0.5 gives 50, which becomes 0.5 again after the 0.01 scale
                        // in toMesh. Values must stay between about -1.28 and 1.27 to fit in a
                        // byte.
                        s = (float) Math.floor((s + 0.001D) * 100D);
                        t = (float) Math.floor((t + 0.001D) * 100D);
                        int i = vertexCount << 1;
                        texCoords[i] = (byte) (int) s;
                        texCoords[i + 1] = (byte) (int) t;
                }
        }

        final BoundingBox toBoundingBox() {
                // With no vertices, a default BoundingBox is returned.
                if (vertexCount == 0)
                        return new BoundingBox();
                Point3 point = new Point3();
                // Uses the same 0.0005 scale as toMesh, so the box matches the mesh's coordinates.
                point.x = vertexCoords[0] * 0.0005F;
                point.y = vertexCoords[1] * 0.0005F;
                point.z = vertexCoords[2] * 0.0005F;
                Point3 min = new Point3(point.x, point.y, point.z);
                Point3 max = new Point3(point.x, point.y, point.z);
                for (int i = 3; i < vertexCount * 3; i += 3) {
                        point.x = vertexCoords[i] * 0.0005F;
                        point.y = vertexCoords[i + 1] * 0.0005F;
                        point.z = vertexCoords[i + 2] * 0.0005F;
                        // The else-if is enough, because a value below the current minimum cannot
                        // also be above the maximum.
                        if (point.x < min.x)
                                min.x = point.x;
                        else if (point.x > max.x)
                                max.x = point.x;
                        if (point.y < min.y)
                                min.y = point.y;
                        else if (point.y > max.y)
                                max.y = point.y;
                        if (point.z < min.z)
                                min.z = point.z;
                        else if (point.z > max.z)
                                max.z = point.z;
                }

                return new BoundingBox(min, max);
        }
}
