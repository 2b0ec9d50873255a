/*
 * Sweeps one or more 2D outlines along a path of points, producing a wall mesh of triangle strips
 * plus end caps when the path is open. The constructor orients the outlines and pads or closes the
 * path. For each segment it builds a local frame from the segment direction and an up vector
 * carried along by reflecting it across bisectors. buildSections cuts each outline against the
 * start and end bisector planes, and emitStrip emits the strip between the two resulting rings.
 * The first segment's front rings and the last segment's back rings become caps through emitFaces,
 * or one closing strip for a closed path. Every output vertex is shifted by origin and scaled by
 * offsetFactor.
 */
package unnamed;

import java.util.Vector;

final class SweepMeshBuilder {
    MeshBuilder capMesh;
    MeshBuilder mesh;
    private Point3 origin;
    private float offsetFactor;

    // Subtracts the key, repeated up to the text's length, from each character.
    static String decodeString(String text, String key) {
        char[] chars = text.toCharArray();
        int length = text.length();
        String expandedKey = key;

        // The key doubles until it covers the text; for example, a 3-char key for a 7-char text
        // grows to 6 and then 12 chars.
        while(expandedKey.length() < length) {
            expandedKey = expandedKey.concat(new String(expandedKey));
        }

        char[] keyChars = expandedKey.toCharArray();
        char[] result = new char[text.length()];
        int i = 0;

        while(i <= text.length() - 1) {
            // Char subtraction wraps modulo 65536 when the key char is larger.
            result[i] = (char)(chars[i] - keyChars[i]);
            ++i;
        }

        return new String(result);
    }

    /**
     * Returns two rings for one outline: row 0 lies on the start plane and row 1 on the end plane,
     * and both are mapped through pathTransform. Each outline point, optionally passed through a
     * 2x2 scale-rotation, defines a line parallel to Z. intersectPlane then places that line's
     * point on each plane.
     */
    private static Point3[][] buildSections(Point3[] outline, Matrix pathTransform, Vector3 startNormal, Vector3 startVector, Vector3 endVector, float[][] startScale, float[][] endScale) {
        Point3[][] data = new Point3[2][outline.length];
        Vector3 vn = new Vector3();
        Point3 v0 = new Point3();
        Point3 v1 = new Point3();
        Point3[] dl0 = data[0];
        Point3[] dl1 = data[1];

        for(int i = 0; i < outline.length; ++i) {
            if (startScale == null) {
                v0.x = outline[i].x;
                v0.y = outline[i].y;
            } else {
                v0.x = startScale[0][0] * outline[i].x + startScale[0][1] * outline[i].y;
                v0.y = startScale[1][0] * outline[i].x + startScale[1][1] * outline[i].y;
            }

            v0.z = 0.0F;
            v1.x = v0.x;
            v1.y = v0.y;
            // The line runs from depth 0 to the segment depth held in startNormal.z.
            v1.z = startNormal.z;
            // The start plane passes through the local origin and has normal startVector.
            dl0[i] = intersectPlane(vn, startVector, v0, v1);
            pathTransform.transformPoint(dl0[i]);
            // Without endScale, the end ring reuses the start-shaped v0 and v1.
            if (endScale != null) {
                v0.x = endScale[0][0] * outline[i].x + endScale[0][1] * outline[i].y;
                v0.y = endScale[1][0] * outline[i].x + endScale[1][1] * outline[i].y;
                v0.z = 0.0F;
                v1.x = v0.x;
                v1.y = v0.y;
                v1.z = startNormal.z;
            }

            // The end plane passes through the point startNormal, the segment's far end, and has
            // normal endVector.
            dl1[i] = intersectPlane(startNormal, endVector, v0, v1);
            pathTransform.transformPoint(dl1[i]);
        }

        return data;
    }

    /**
     * Emits one strip that alternates a point of ring sp and the matching point of ring sq, so N
     * outline points give 2N vertices. rev swaps which ring leads, which reverses the winding.
     * Normals are unnormalized edgeNormal results of the adjacent quad. The last point reuses the
     * previous normals, and a one-point outline keeps the +Z defaults. Texture v is 0 on the
     * leading ring and 1 on the other.
     */
    private void emitStrip(Point3[][] rings, MeshBuilder builder, boolean rev) {
        Point3[] sp;
        Point3[] sq;
        if (rev) {
            sp = rings[1];
            sq = rings[0];
        } else {
            sp = rings[0];
            sq = rings[1];
        }

        builder.beginStrip();
        Vector3 vNormUp = new Vector3(0.0F, 0.0F, 1.0F);
        Vector3 vNormDown = new Vector3(0.0F, 0.0F, 1.0F);

        for(int i = 0; i < rings[0].length; ++i) {
            if (i < rings[0].length - 1) {
                vNormUp = edgeNormal(sp[i], sq[i], sp[i + 1]);
            }

            builder.addNormal(vNormUp.x, vNormUp.y, vNormUp.z);
            builder.addTexCoord(0.0F, 0.0F);
            // Uses the same shift and scale as emitFaces, so walls and caps line up.
            Point3 v = new Point3(sp[i].x - this.origin.x, sp[i].y - this.origin.y, sp[i].z - this.origin.z);
            v.scale(this.offsetFactor, v);
            builder.addVertex(v.x, v.y, v.z);
            if (i < rings[0].length - 1) {
                vNormDown = edgeNormal(sq[i + 1], sp[i + 1], sq[i]);
            }

            builder.addNormal(vNormDown.x, vNormDown.y, vNormDown.z);
            builder.addTexCoord(0.0F, 1.0F);
            Point3 v2 = new Point3(sq[i].x - this.origin.x, sq[i].y - this.origin.y, sq[i].z - this.origin.z);
            v2.scale(this.offsetFactor, v2);
            builder.addVertex(v2.x, v2.y, v2.z);
        }

        builder.endStrip();
    }

    /**
     * Intersects the line through lineEnd1 and lineEnd2 with the plane through point planeVec that
     * has normal rayVec, giving u*lineEnd1 + (1-u)*lineEnd2. Example: for ends (0,0,0) and
     * (0,0,-2) and the plane through (0,0,-1) with normal (0,0,1), the denominator is 2, u is 1/2
     * = 0.5, and the result is (0,0,-1).
     */
    private static Point3 intersectPlane(Vector3 planeVec, Vector3 rayVec, Point3 lineEnd1, Point3 lineEnd2) {
        Point3 intersectPoint = new Point3();
        float denominator = (lineEnd1.x - lineEnd2.x) * rayVec.x + (lineEnd1.y - lineEnd2.y) * rayVec.y + (lineEnd1.z - lineEnd2.z) * rayVec.z;
        if (denominator == 0.0F) {
            rayVec.copyFrom(lineEnd1);
        } else {
            float u = ((planeVec.x - lineEnd2.x) * rayVec.x + (planeVec.y - lineEnd2.y) * rayVec.y + (planeVec.z - lineEnd2.z) * rayVec.z) / denominator;
            float ym1 = 1.0F - u;
            intersectPoint.x = u * lineEnd1.x + ym1 * lineEnd2.x;
            intersectPoint.y = u * lineEnd1.y + ym1 * lineEnd2.y;
            intersectPoint.z = u * lineEnd1.z + ym1 * lineEnd2.z;
        }

        return intersectPoint;
    }

    /**
     * Gives the miter-plane normal at b. With unit legs v1 (a to b) and v2 (b to c) and d their
     * dot product, (d-1)(v1+v2) is parallel to -(v1+v2) and is then normalized. Example:
     * v1=(1,0,0) and v2=(0,1,0) give d=0 and (-0.707,-0.707,0).
     */
    private static Vector3 bisector(Point3 a, Point3 b, Point3 c) {
        Vector3 v1 = new Vector3();
        Vector3 v2 = new Vector3();
        Vector3 v3 = new Vector3();
        v1.subtract(b, a);
        float v1m = v1.length();
        v2.subtract(c, b);
        float v2m = v2.length();
        // A leg shorter than 1e-6 of the other falls back to the other leg's direction,
        // unnormalized. If both legs are zero, v3 is left as constructed.
        if (v1m <= 1.0E-6F * v2m) {
            if (v2m != 0.0) {
                v3.copyFrom(v2);
            }
        } else if (v2m <= 1.0E-6F * v1m) {
            v3.copyFrom(v1);
        } else {
            v1.normalize();
            v2.normalize();
            float v1dv2 = v1.dot(v2);
            // Nearly parallel or opposite legs make the sum degenerate, so the normalized first
            // leg is used instead.
            if (!(v1dv2 >= 0.9999990000000025) && !(v1dv2 <= -0.9999990000000025)) {
                v3.x = v1dv2 * (v2.x + v1.x) - v2.x - v1.x;
                v3.y = v1dv2 * (v2.y + v1.y) - v2.y - v1.y;
                v3.z = v1dv2 * (v2.z + v1.z) - v2.z - v1.z;
                v3.normalize();
            } else {
                v3.copyFrom(v1);
            }
        }

        return v3;
    }

    /**
     * Returns a - 2(a·b)b, which mirrors a across the plane with normal b when b is unit length,
     * as bisector's main case provides.
     */
    private static Vector3 reflect(Vector3 a, Vector3 b) {
        Vector3 c = new Vector3();
        float twicedotp = 2.0F * a.dot(b);
        c.x = a.x - twicedotp * b.x;
        c.y = a.y - twicedotp * b.y;
        c.z = a.z - twicedotp * b.z;
        return c;
    }

    /**
     * Builds a 3x3 rotation about Z from a sine s and a cosine c; the array is handed to Matrix as
     * written.
     */
    private static Matrix makeRotation(float s, float c) {
        float[] mat = new float[]{c, s, 0.0F, -s, c, 0.0F, 0.0F, 0.0F, 1.0F};
        return new Matrix(3, mat);
    }

    /**
     * Sums x_i*y_(i+1) - x_(i+1)*y_i over consecutive points only, with no term from the last
     * point back to the first. Example: (0,0),(1,0),(1,1),(0,1),(0,0) gives terms 0, 1, 1, 0, a
     * total of 2, which is positive for counter-clockwise order.
     */
    private static float signedArea(Point3[] ps) {
        float area = 0.0F;

        for(int i = 0; i < ps.length - 1; ++i) {
            area += ps[i].x * ps[i + 1].y - ps[i + 1].x * ps[i].y;
        }

        return area;
    }

    /**
     * Newell's method over consecutive pairs, normalized; like signedArea, it adds no wrap-around
     * term.
     */
    private static Vector3 newellNormal(Point3[] v) {
        Vector3 a = new Vector3(0.0F, 0.0F, 0.0F);

        for(int i = 0; i < v.length - 1; ++i) {
            a.x += (v[i].y - v[i + 1].y) * (v[i].z + v[i + 1].z);
            a.y += (v[i].z - v[i + 1].z) * (v[i].x + v[i + 1].x);
            a.z += (v[i].x - v[i + 1].x) * (v[i].y + v[i + 1].y);
        }

        a.normalize();
        return a;
    }

    /**
     * Returns the unnormalized cross product (b-a)x(c-a), whose length is twice the triangle's
     * area.
     */
    private static Vector3 edgeNormal(Point3 a, Point3 b, Point3 c) {
        Vector3 bm = new Vector3();
        bm.subtract(b, a);
        Vector3 cm = new Vector3();
        cm.subtract(c, a);
        Vector3 an = new Vector3();
        an.setCross(bm, cm);
        return an;
    }

    /**
     * Reverses outlines in place so that the first has non-negative signedArea and every later one
     * has non-positive area, making them wind oppositely.
     */
    private static void orientPolygons(Point3[][] ppi) {
        if (signedArea(ppi[0]) < 0.0) {
            reverseArray(ppi[0]);
        }

        for(int i = 1; i < ppi.length; ++i) {
            if (signedArea(ppi[i]) > 0.0) {
                reverseArray(ppi[i]);
            }
        }

    }

    /**
     * Reverses v in place by way of a temporary copy.
     */
    private static void reverseArray(Point3[] v) {
        Point3[] t = new Point3[v.length];

        int i;
        for(i = 0; i < v.length; ++i) {
            t[i] = v[i];
        }

        for(i = 0; i < v.length; ++i) {
            v[i] = t[v.length - 1 - i];
        }

    }

    /**
     * Each row is the matching scale component times a row of the rotation by angle degrees.
     * Example: scale (2,1) at 90 degrees gives [[0,-2],[1,0]], which maps (1,0) to (0,1) and (0,1)
     * to (-2,0).
     */
    private static float[][] scaleRotateMatrix(Point2 scale, float angle) {
        float[][] m = new float[2][2];
        float a = (float)Math.toRadians((double)angle);
        float sa = (float)Math.sin((double)a);
        float ca = (float)Math.cos((double)a);
        m[0][0] = scale.x * ca;
        m[0][1] = -scale.x * sa;
        m[1][0] = scale.y * sa;
        m[1][1] = scale.y * ca;
        return m;
    }

    /**
     * The path Vector is modified in place. After padding it needs at least three points, because
     * the first bisector reads elements 0 to 2.
     */
    SweepMeshBuilder(Point3[][] polys, Vector path, boolean scaled, int[][] indices, Point3 origin, float offsetFactor) {
        Vector normBisectors = new Vector();
        Vector tangentBisectors = new Vector();
        this.origin = origin;
        this.offsetFactor = offsetFactor;
        orientPolygons(polys);
        Vector3 startVector = new Vector3();
        Vector3 endVector = new Vector3();
        boolean open = true;
        // A path ending at its start reuses the first point; otherwise one extrapolated point is added at each end.
        if (path.size() >= 2) {
            VertexData pFirst = (VertexData)path.firstElement();
            VertexData pLast = (VertexData)path.lastElement();
            // A path that closes within 1e-6 ends with the very same object as its first element,
            // and the identity test for open relies on that.
            if (pLast.position.distanceTo(pFirst.position) < 1.0E-6F) {
                path.removeElementAt(path.size() - 1);
                path.addElement(pFirst);
            } else {
                // The extrapolated point mirrors the neighbour through the end point. For example,
                // path (0,0,0),(1,0,0) gets (-1,0,0) prepended and (2,0,0) appended.
                Point3 sp = new Point3();
                Point3 p = ((VertexData)path.elementAt(0)).position;
                sp.subtract(p, ((VertexData)path.elementAt(1)).position);
                sp.add(p);
                path.insertElementAt(new VertexData(sp), 0);
                Point3 ep = new Point3();
                int ei = path.size() - 1;
                Point3 p1 = ((VertexData)path.elementAt(ei - 1)).position;
                Point3 p2 = ((VertexData)path.elementAt(ei)).position;
                ep.subtract(p2, p1);
                ep.add(p2);
                path.addElement(new VertexData(ep));
            }
        }

        int plen = path.size();
        int vcount = countVertices(polys);
        // Capacity is sized for plen-1 segments at two vertices per outline point.
        this.mesh = new MeshBuilder(2 * (plen - 1) * vcount);
        boolean flip = false;
        // This is an identity comparison, so only the closing branch above makes both ends the
        // same object.
        open = path.firstElement() != path.lastElement();
        Point3[][] tempFront = new Point3[polys.length][];
        Point3[][] tempBack = new Point3[polys.length][];
        float[][] scaleFront = null;
        float[][] scaleBack = null;
        Vector3 up = new Vector3(0.0F, 1.0F, 0.0F);
        Vector3 depthVec = new Vector3(0.0F, 0.0F, 1.0F);
        // refUp starts as +Y reflected across the first bisector, which is the one at path point
        // 1.
        Vector3 prevBisector = bisector(((VertexData)path.elementAt(0)).position, ((VertexData)path.elementAt(1)).position, ((VertexData)path.elementAt(2)).position);
        Vector3 refUp = reflect(up, prevBisector);

        // Each pass sweeps the segment from point pi to point pi+1.
        for(int pi = 1; pi < plen - 2; ++pi) {
            VertexData p = (VertexData)path.elementAt(pi);
            VertexData pn = (VertexData)path.elementAt(pi + 1);
            VertexData pnn = (VertexData)path.elementAt(pi + 2);
            Vector3 nextBisector = bisector(p.position, pn.position, pnn.position);
            Point3 po = p.position;
            Point3 po1 = pn.position;
            Vector3 dir = new Vector3();
            dir.subtract(po1, po);
            Matrix mRotationY = Matrix.identity(3);
            Vector3 axis = new Vector3();
            Matrix mRotationZ;
            // Tilts about Y by the angle between the unit direction and -Z, with cos = -axis.z.
            // For example, direction (0,0,-1) gives cos 1, sin 0 and the identity; a zero-length
            // segment keeps the identity too.
            if (dir.length() != 0.0F) {
                axis.copyFrom(dir);
                axis.normalize();
                float cosR = -axis.z;
                float sinR = -((float)Math.sqrt((double)(1.0F - axis.z * axis.z)));
                float[] mz = new float[]{cosR, 0.0F, -sinR, 0.0F, 1.0F, 0.0F, sinR, 0.0F, cosR};
                mRotationZ = new Matrix(3, mz);
            } else {
                mRotationZ = Matrix.identity(3);
            }

            // The segment's heading in XY adds a Z rotation built from its sine and cosine; a
            // purely vertical segment skips this step.
            Vector3 dirCen = new Vector3(dir.x, dir.y, 0.0F);
            if (dirCen.length() != 0.0F) {
                dirCen.normalize();
                mRotationZ = mRotationZ.multiply(makeRotation(dirCen.y, dirCen.x));
            }

            // Twist the frame so that the carried reference vector stays aligned.
            float dotp = refUp.dot(axis);
            // This is the part of refUp perpendicular to the segment axis.
            Vector3 vi2 = new Vector3(refUp.x - dotp * axis.x, refUp.y - dotp * axis.y, refUp.z - dotp * axis.z);
            if (vi2.length() != 0.0F) {
                vi2.normalize();
                float[] temp = new float[3];
                mRotationZ.getRow(0, temp);
                Vector3 mx = new Vector3(temp);
                // Rows 0 and 1 of the frame, dotted with vi2, give the twist that is passed to
                // makeRotation as (-cosA, row1·vi2).
                float cosA = mx.dot(vi2);
                mRotationZ.getRow(1, temp);
                mx.copyFrom(new Point3(temp));
                mRotationY.setProduct(makeRotation(-cosA, mx.dot(vi2)), mRotationZ);
            } else {
                // When refUp lies along the axis, no twist is applied.
                mRotationY = new Matrix(mRotationZ);
            }

            new Vector3();
            // The 4x4 frame holds the rotation in its upper 3x3 and the segment start in the last
            // row. Its transpose mti is the transform that buildSections applies.
            float[][] mTemp = new float[4][4];
            mRotationY.getRow(0, mTemp[0]);
            mTemp[0][3] = 0.0F;
            mRotationY.getRow(1, mTemp[1]);
            mTemp[1][3] = 0.0F;
            mRotationY.getRow(2, mTemp[2]);
            mTemp[2][3] = 0.0F;
            mTemp[3][0] = po.x;
            mTemp[3][1] = po.y;
            mTemp[3][2] = po.z;
            mTemp[3][3] = 1.0F;
            Matrix frame = new Matrix(mTemp);
            frame.transformPointTo(prevBisector, startVector);
            frame.transformPointTo(nextBisector, endVector);
            Matrix mti = frame.transpose();
            // Local depth runs along -Z for the segment length; for example, length 3 puts the end
            // plane through (0,0,-3).
            depthVec.z = -p.position.distanceTo(pn.position);
            // Each end's size and depthOffset give its 2x2 shape transform, and depthOffset serves
            // as the rotation in degrees.
            if (scaled) {
                scaleFront = scaleRotateMatrix(p.size, p.depthOffset);
                scaleBack = scaleRotateMatrix(pn.size, pn.depthOffset);
            }

            Point3[][] dlr = buildSections(polys[0], mti, depthVec, startVector, endVector, scaleFront, scaleBack);
            // Winding is fixed once, from the first segment: if the sweep heads along the front
            // ring's Newell normal, strips are reversed. That flag then applies to every later
            // segment and outline.
            if (pi == 1) {
                Point3[] n1 = dlr[0];
                Vector3 newellN1 = newellNormal(n1);
                Point3[] n2 = dlr[1];
                Vector3 n2n1 = new Vector3();
                n2n1.subtract(n2[0], n1[0]);
                flip = n2n1.dot(newellN1) > 0.0;
            }

            this.emitStrip(dlr, this.mesh, flip);

            // Only the first segment's front ring and the last segment's back ring are kept, for
            // the caps or the closing strip.
            if (pi == 1) {
                tempFront[0] = dlr[0];
            }

            if (pi == plen - 3) {
                tempBack[0] = dlr[1];
            }

            int poly;
            for(poly = 1; poly < polys.length; ++poly) {
                dlr = buildSections(polys[poly], mti, depthVec, startVector, endVector, scaleFront, scaleBack);
                this.emitStrip(dlr, this.mesh, flip);
                if (pi == 1) {
                    tempFront[poly] = dlr[0];
                }

                if (pi == plen - 3) {
                    tempBack[poly] = dlr[1];
                }
            }

            // The next bisector becomes the following segment's start plane, and refUp is
            // reflected again so the twist follows the path.
            prevBisector.copyFrom(nextBisector);
            refUp = reflect(refUp, prevBisector);
        }

        // An open path gets separate cap geometry. A closed path instead joins the last back rings
        // to the first front rings in the wall mesh, using !flip because that strip runs from the
        // path end back to its start.
        if (open) {
            int indexCount = countIndices(indices);
            // Sized at four entries per index to cover both caps.
            this.capMesh = new MeshBuilder(4 * indexCount);
            // With no flip and a single outline, the back cap is emitted unreversed and the front
            // cap reversed; otherwise the two roles swap.
            if (!flip && polys.length <= 1) {
                this.emitFaces(tempBack, false, this.capMesh, indices);
                this.emitFaces(tempFront, true, this.capMesh, indices);
            } else {
                this.emitFaces(tempFront, false, this.capMesh, indices);
                this.emitFaces(tempBack, true, this.capMesh, indices);
            }
        } else {
            this.capMesh = null;

            for(int i = 0; i < polys.length; ++i) {
                Point3[][] rings = new Point3[2][];
                rings[0] = tempFront[i];
                rings[1] = tempBack[i];
                this.emitStrip(rings, this.mesh, !flip);
            }
        }

    }

    /**
     * indices address the outlines joined end to end; each entry is one strip, emitted forward or
     * reversed with negated normal.
     */
    private void emitFaces(Point3[][] outlines, boolean rev, MeshBuilder builder, int[][] indices) {
        // Joins the outlines into one array sp so indices can address any outline's points; for
        // example, outlines of 4 and 3 points put the second at sp[4..6].
        Point3[] sp = null;
        Point3[] sq = null;
        int vcount = countVertices(outlines);
        sp = new Point3[vcount];
        int spdi = 0;

        for(int i = 0; i < outlines.length; ++i) {
            sq = outlines[i];

            for(int j = spdi; j < spdi + sq.length; ++j) {
                sp[j] = sq[j - spdi];
            }

            spdi += sq.length;
        }

        // One face normal, taken from the first three indices of the first strip, is used for
        // every strip, which assumes the outlines are coplanar.
        int p = indices[0][0];
        int q = indices[0][1];
        int r = indices[0][2];
        Vector3 vNorm = edgeNormal(sp[p], sp[q], sp[r]);
        int istart = 0;

        for(int i = 0; i < indices.length; ++i) {
            // istart sums the earlier strips' lengths, but each lookup subtracts it again, so
            // every strip is read from its own index 0.
            istart = 0;

            for(int j = 0; j < i; ++j) {
                istart += indices[j].length;
            }

            int iend = istart + indices[i].length;
            int index;
            Point3 v;
            // The rev branch emits a strip in its given order with the normal. The other branch
            // negates the normal and emits the first three indices reversed. For strips longer
            // than three, it also emits indices 1 onward as a second strip. For example, [0,1,2,3]
            // becomes 2,1,0 and then 1,2,3.
            if (rev) {
                builder.beginStrip();

                for(int j = istart; j < iend; ++j) {
                    index = indices[i][j - istart];
                    builder.addNormal(vNorm.x, vNorm.y, vNorm.z);
                    builder.addTexCoord(0.0F, 0.0F);
                    v = new Point3(sp[index].x - this.origin.x, sp[index].y - this.origin.y, sp[index].z - this.origin.z);
                    v.scale(this.offsetFactor, v);
                    builder.addVertex(v.x, v.y, v.z);
                }

                builder.endStrip();
            } else {
                builder.beginStrip();

                for(int j = istart + 2; j > istart - 1; --j) {
                    index = indices[i][j - istart];
                    builder.addNormal(-vNorm.x, -vNorm.y, -vNorm.z);
                    builder.addTexCoord(0.0F, 0.0F);
                    v = new Point3(sp[index].x - this.origin.x, sp[index].y - this.origin.y, sp[index].z - this.origin.z);
                    v.scale(this.offsetFactor, v);
                    builder.addVertex(v.x, v.y, v.z);
                }

                builder.endStrip();
                if (indices[i].length > 3) {
                    builder.beginStrip();

                    for(int j = istart + 1; j < iend; ++j) {
                        index = indices[i][j - istart];
                        builder.addNormal(-vNorm.x, -vNorm.y, -vNorm.z);
                        builder.addTexCoord(0.0F, 0.0F);
                        v = new Point3(sp[index].x - this.origin.x, sp[index].y - this.origin.y, sp[index].z - this.origin.z);
                        v.scale(this.offsetFactor, v);
                        builder.addVertex(v.x, v.y, v.z);
                    }

                    builder.endStrip();
                }
            }
        }

    }

    /**
     * Total points over all outlines, used to size the wall builder and the joined array in
     * emitFaces.
     */
    private static int countVertices(Point3[][] outlines) {
        int vcount = 0;

        for(int i = 0; i < outlines.length; ++i) {
            Point3[] sp = outlines[i];
            vcount += sp.length;
        }

        return vcount;
    }

    /**
     * Total entries over all index strips, used to size the cap builder.
     */
    private static int countIndices(int[][] strips) {
        int icount = 0;

        for(int i = 0; i < strips.length; ++i) {
            int[] strip = strips[i];
            icount += strip.length;
        }

        return icount;
    }

    /**
     * Leaves both builders null.
     */
    SweepMeshBuilder() {
    }
}
