package unnamed;

/**
 * Builds the meshes of the primitives as MeshBuilder strips. Sizes are in file units (the mesh
 * positions are scaled by 0.0005 later); round shapes run about the z axis, and the node classes
 * turn them upright. A true wound flag gives the front faces and normals their usual side
 * (outward, or +z for flat parts); false turns them over.
 */
final class MeshFactory {
    /**
     * This is π/2. Starting revolve here puts angle 0 on +y. Ending at HALF_PI - angle sweeps
     * towards +x; angle π/2 runs from +y to +x.
     */
    private static final float HALF_PI = 1.5707964F;

    /** Side of a frustum from radius r at z = -h/2 to radius top at z = +h/2. */
    static MeshBuilder createCapsuleCap(float r, float top, float h, int slices, int stacks, boolean wound) {
        // With stacks below 1 there is one band, because line clamps its count.
        return revolve(line(r, top, stacks), line(-h / 2.0F, h / 2.0F, stacks), 0.0F, 6.2831855F, slices, wound);
    }

    /** The flat end of a capsule: a disc of radius r. */
    static MeshBuilder createCapsuleBody(float r, int slices, boolean wound) {
        return createDisc(r, slices, wound);
    }

    /** A plate of half sizes w by h at z = 0 (an ellipse when bit 0 of shape is set). */
    static MeshBuilder buildPanel(float w, float h, float d, int shape, int segments, boolean front) {
        return plate(w, h, shape, segments, front);
    }

    /** A square plate of half size len (round when bit 0 of shape is set). */
    static MeshBuilder buildStrip(float len, int shape, boolean front) {
        return plate(len, len, shape, 1, front);
    }

    /** A closed cylinder of radius w from z = -h to z = +h. */
    static MeshBuilder build(float w, float h, int segments, boolean wound) {
        // One revolve builds the bottom disc, the side and the top disc. The radius-0 points are
        // poles, which grid handles.
        return revolve(new float[] {0.0F, w, w, 0.0F}, new float[] {-h, -h, h, h}, 0.0F, 6.2831855F, segments, wound);
    }

    /** The open side of a cylinder of radius w and length len, in variant (>= 1) bands. */
    static MeshBuilder createCylinder(float w, float len, int sides, int variant, boolean wound) {
        // A variant below 1 gives a single band.
        int bands = variant < 1 ? 1 : variant;
        return revolve(line(w, w, bands), line(-len / 2.0F, len / 2.0F, bands), 0.0F, 6.2831855F, sides, wound);
    }

    /** A disc of radius w at z = 0, facing +z when wound. */
    static MeshBuilder createDisc(float w, int sides, boolean wound) {
        // The profile runs from the rim inwards. At +x, dP/di is +y and dP/dj is -x, and their
        // cross product is +z.
        return revolve(new float[] {w, 0.0F}, new float[] {0.0F, 0.0F}, 0.0F, 6.2831855F, sides, wound);
    }

    /**
     * Part of a cone wall from radius r0 (z = -len/2) to r1 (z = +len/2) over the angle (radians)
     * from 0, where angle 0 lies on +y and the angle grows towards +x.
     */
    static MeshBuilder buildPart(float r0, float r1, float len, float angle, int segments, int rings, boolean wound) {
        return revolve(line(r0, r1, rings), line(-len / 2.0F, len / 2.0F, rings), HALF_PI, HALF_PI - angle, segments, wound);
    }

    /**
     * The flat end of such a wall at the given angle: inner radius ri0 to outer ro0 at z = -len/2,
     * ri1 to ro1 at z = +len/2.
     */
    static MeshBuilder buildPart(float ri0, float ri1, float ro0, float ro1, float len, float angle, int rings, boolean wound) {
        float[][][] p = new float[3][2][rings + 1];
        float s = (float) Math.sin(angle);
        float c = (float) Math.cos(angle);
        for (int j = 0; j <= rings; j++) {
            // Rings must be at least 1; 0 makes the first t 0/0, which is NaN.
            float t = j / (float) rings;
            float ri = ri0 + t * (ri1 - ri0);
            float ro = ro0 + t * (ro1 - ro0);
            float z = -len / 2.0F + t * len;
            // Angle 0 on +y, growing towards +x, which matches the wall built by buildPart. Column
            // 0 is the inner edge and column 1 the outer.
            p[0][0][j] = ri * s;
            p[1][0][j] = ri * c;
            p[0][1][j] = ro * s;
            p[1][1][j] = ro * c;
            p[2][0][j] = z;
            p[2][1][j] = z;
        }
        return grid(p, wound);
    }

    /** A flat ring sector from radius rIn to rOut over the angle, at z = 0. */
    static MeshBuilder buildPart(float rIn, float rOut, float angle, int segments, boolean wound) {
        // The sweep runs with the angle falling, which turns the normal over. !wound turns it
        // back, so true still faces +z.
        return revolve(new float[] {rOut, rIn}, new float[] {0.0F, 0.0F}, HALF_PI, HALF_PI - angle, segments, !wound);
    }

    /**
     * The side of a prism whose cross-section is the polygon (bx, by) at z = -len/2 and (tx, ty) at
     * z = +len/2, in segments bands; the polygons go counter-clockwise seen from +z.
     */
    static MeshBuilder buildPrism(float[] bx, float[] by, float[] tx, float[] ty, float len, int segments, boolean wound) {
        int n = bx.length;
        int bands = segments < 1 ? 1 : segments;
        float[][][] p = new float[3][n + 1][bands + 1];
        for (int i = 0; i <= n; i++) {
            // Column n repeats vertex 0 and closes the prism. tx, by and ty must have as many
            // points as bx.
            int k = i % n;
            for (int j = 0; j <= bands; j++) {
                float t = j / (float) bands;
                p[0][i][j] = bx[k] + t * (tx[k] - bx[k]);
                p[1][i][j] = by[k] + t * (ty[k] - by[k]);
                p[2][i][j] = -len / 2.0F + t * len;
            }
        }
        return grid(p, wound);
    }

    private static MeshBuilder plate(float w, float h, int shape, int segments, boolean front) {
        if ((shape & 1) != 0) {
            // Ellipses always use 24 sides, whatever segments is.
            return ellipse(w, h, 24, front);
        }
        int n = segments < 1 ? 1 : segments;
        float[][][] p = new float[3][n + 1][2];
        for (int i = 0; i <= n; i++) {
            // Example: w = 1, n = 2 gives x = -1, 0, 1.
            float x = -w + 2.0F * w * i / n;
            p[0][i][0] = x;
            p[0][i][1] = x;
            p[1][i][0] = -h;
            p[1][i][1] = h;
        }
        return grid(p, front);
    }

    /** An ellipse with half axes w and h at z = 0. */
    private static MeshBuilder ellipse(float w, float h, int sides, boolean front) {
        float[][][] p = new float[3][sides + 1][2];
        for (int i = 0; i <= sides; i++) {
            double a = 6.283185307179586 * i / sides;
            p[0][i][0] = (float) (w * Math.cos(a));
            // The second column stays at 0, so every strip runs from the rim to the centre.
            p[1][i][0] = (float) (h * Math.sin(a));
        }
        return grid(p, front);
    }

    /** count + 1 values from a to b. */
    private static float[] line(float a, float b, int count) {
        int n = count < 1 ? 1 : count;
        float[] v = new float[n + 1];
        for (int i = 0; i <= n; i++) {
            // Example: a = 0, b = 4, count = 2 gives 0, 2, 4.
            v[i] = a + (b - a) * i / n;
        }
        return v;
    }

    /**
     * Turns the profile (radius r[j], height z[j]) about the z axis from angle a0 to a1 in slices
     * steps; angles are measured from +x towards +y.
     */
    private static MeshBuilder revolve(float[] r, float[] z, float a0, float a1, int slices, boolean wound) {
        // Fewer than 3 slices are raised to 3.
        int n = slices < 3 ? 3 : slices;
        float[][][] p = new float[3][n + 1][r.length];
        for (int i = 0; i <= n; i++) {
            // i runs up to n, so a full turn ends with a seam column at the same place as the
            // first, with its own texture coordinate 1.
            double a = a0 + (a1 - a0) * i / (double) n;
            float c = (float) Math.cos(a);
            float s = (float) Math.sin(a);
            for (int j = 0; j < r.length; j++) {
                p[0][i][j] = r[j] * c;
                p[1][i][j] = r[j] * s;
                p[2][i][j] = z[j];
            }
        }
        return grid(p, wound);
    }

    /**
     * One strip per band of the grid p[axis][i][j]. Front faces and normals are on the side of
     * dP/di x dP/dj, or on the other side when wound is false.
     */
    private static MeshBuilder grid(float[][][] p, boolean wound) {
        int n = p[0].length;
        int m = p[0][0].length;
        // Each of the m - 1 bands writes 2 vertices per column.
        MeshBuilder b = new MeshBuilder(Math.max(2 * n * (m - 1), 3 * m));
        float sign = wound ? 1.0F : -1.0F;
        for (int j = 0; j < m - 1; j++) {
            b.beginStrip();
            for (int i = 0; i < n; i++) {
                for (int k = 0; k < 2; k++) {
                    // Which row goes first in each pair sets the triangle winding, so wound flips
                    // it together with the normal sign.
                    int jj = (k == 0) == wound ? j + 1 : j;
                    // Central differences inside, one-sided at the first and last columns.
                    int i0 = i > 0 ? i - 1 : i;
                    int i1 = i < n - 1 ? i + 1 : i;
                    float ux = p[0][i1][jj] - p[0][i0][jj];
                    float uy = p[1][i1][jj] - p[1][i0][jj];
                    float uz = p[2][i1][jj] - p[2][i0][jj];
                    float vx = p[0][i][j + 1] - p[0][i][j];
                    float vy = p[1][i][j + 1] - p[1][i][j];
                    float vz = p[2][i][j + 1] - p[2][i][j];
                    // Zero when the whole row sits at radius 0.
                    if (ux == 0.0F && uy == 0.0F && uz == 0.0F) {
                        // A pole (radius 0): take the direction along the next row instead.
                        ux = p[0][i1][j] - p[0][i0][j] + p[0][i1][j + 1] - p[0][i0][j + 1];
                        uy = p[1][i1][j] - p[1][i0][j] + p[1][i1][j + 1] - p[1][i0][j + 1];
                        uz = p[2][i1][j] - p[2][i0][j] + p[2][i1][j + 1] - p[2][i0][j + 1];
                    }
                    // The cross product u × v is passed as it is, not normalised.
                    b.addNormal(sign * (uy * vz - uz * vy), sign * (uz * vx - ux * vz), sign * (ux * vy - uy * vx));
                    // Spans 0 to 1 in both directions. The grid needs at least 2 columns and 2
                    // rows, or the division is by 0.
                    b.addTexCoord(i / (float) (n - 1), jj / (float) (m - 1));
                    b.addVertex(p[0][i][jj], p[1][i][jj], p[2][i][jj]);
                }
            }
            b.endStrip();
        }
        return b;
    }
}
