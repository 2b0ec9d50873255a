/*
 * Builds an ellipsoid scene node as one m3g Mesh of triangle strips, sized by radius, height and
 * depth. The public and stream constructors store the dimensions and flags, then call buildMesh.
 * buildMesh recomputes the slice count, generates vertices, normals and texture coordinates band
 * by band, and adds the rotated mesh as child 0. buildBounds derives a box from the same
 * dimensions scaled by 0.0005 and caches its transformed copy.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

class SphereMesh extends MeshNode {

    float radius;
    float height;
    float depth;
    int slices;

    /**
     * Sets no field and builds no mesh, so radius, height, depth and slices stay 0 and there is no
     * child.
     */
    public SphereMesh(byte stub) {
    }

    private SphereMesh() {
        // Unit dimensions, index 1, flags 3, slice count 8, and neither appearance nor transform.
        this(1.0f, 1.0f, 1.0f, 1, 3, 8, null, null);
    }

    public final Mesh getMesh(int index) {
        if (index == 0) {
            return (Mesh) getChild(0);
        }
        return null;
    }

    public final void applyAppearance(Appearance appearance) {
        setMeshAppearance(0, appearance);
    }

    public SphereMesh(float radius, float height, float depth,int index, int flags, int slices, Appearance appearance, SceneTransform transform) {
        this.radius = radius;
        this.height = height;
        this.depth = depth;
        this.slices = slices;
        this.flags = flags;

        boolean isWound = (this.flags & 4) == 0;
        buildMesh(isWound, appearance);
        if (transform != null) {
            setLocalTransform(transform);
        }
        setIndex(index);
    }

    public SphereMesh(DataInputStream stream, int index, ResourceLoader loader, Vector specs) {
        setIndex(index);
        context = loader;

        radius = StreamReader.readFloat(stream);
        height = StreamReader.readFloat(stream);
        depth = StreamReader.readFloat(stream);

        // These defaults come before readFrom, and buildMesh, which runs after it, recomputes the
        // slice count anyway.
        this.slices = 8;
        this.flags = 3;

        readFrom(stream, specs);

        boolean wound = (flags & 4) == 0;
        buildMesh(wound, appearance);

        if (frame != null) {
            setLocalTransform(frame);
        }
    }

    /**
     * wound only chooses the sign that flips the normals and the Z of the vertices, which
     * turns the surface inside out.
     */
    final void buildMesh(boolean wound, Appearance app) {
        MeshBuilder builder = null;
        
        new MeshFactory();

        float maxExtent = radius;
        if (height > maxExtent) maxExtent = height;
        if (depth > maxExtent) maxExtent = depth;

        // The stored slice count is replaced, based on the largest dimension, with a floor of 15:
        // any extent up to 16000 gives 15, and 32000 gives ceil(30) = 30.
        slices = (int)Math.ceil(15.0f * maxExtent / 16000.0f);
        if (slices < 15) slices = 15;

        float sign;
        if (wound) {
            sign = 1.0f;
        } else {
            sign = -1.0f;
        }
        float lonStep = 6.2831855f / slices;
        float latStep = 3.1415927f / slices;
        float v = 0.0f;
        float vStep = 1.0f / slices;

        // One triangle strip per latitude band, each band going once around the sphere
        builder = new MeshBuilder(slices * (slices + 1) << 1);
        for (int band = slices - 1; band >= 0; band--) {
            float lat = 0.0f + band * latStep;
            builder.beginStrip();
            float u = 1.0f;
            for (int step = 0; step <= slices; step++) {
                float lon;
                // The last step reuses longitude 0 rather than slices × lonStep, so the strip ends
                // exactly where it began.
                if (step == slices) {
                    lon = 0.0f;
                } else {
                    lon = step * lonStep;
                }
                float x = (float) (Math.sin(lon) * Math.sin(lat));
                float y = (float) (Math.cos(lon) * Math.sin(lat));
                float z = (float) Math.cos(lat);
                builder.addNormal(x * sign * 10.0f, y * sign * 10.0f, z * sign * 10.0f);
                // Each step emits the vertex on this band's latitude with v + vStep, then the one
                // a latStep further on with v. u falls from 1 by vStep per step and reaches 0 at
                // the last step.
                builder.addTexCoord(u, v + vStep);
                builder.addVertex(-x * radius, y * height, sign * z * depth);

                float nextX = (float) (Math.sin(lon) * Math.sin(lat + latStep));
                float nextY = (float) (Math.cos(lon) * Math.sin(lat + latStep));
                float nextZ = (float) Math.cos(lat + latStep);
                builder.addNormal(nextX * sign * 10.0f, nextY * sign * 10.0f, nextZ * sign * 10.0f);
                builder.addTexCoord(u, v);
                builder.addVertex(-nextX * radius, nextY * height, sign * nextZ * depth);
                u -= vStep;
            }
            builder.endStrip();
            v += vStep;
        }
        Mesh mesh = builder.toMesh(app);

        // Assigns rather than adds the totals; this node holds a single mesh.
        vertexCount = builder.vertexTotal;
        triangleCount = builder.indexTotal;
        meshCount++;

        Transform matrix;
        (matrix = new Transform()).postRotate(90, 1.0f, 0.0f, 0.0f);
        matrix.postRotate(180, 0.0f, 0.0f, 1.0f);
        mesh.setTransform(matrix);
        addChild(mesh);
    }

    public LayoutNode copy() {
        // Passes the stored slice count, which buildMesh recomputes; the copy gets index 0.
        return new SphereMesh(radius, height, depth, 0, flags, slices, appearance, getLocalTransform());
    }

    final BoundingBox buildBounds(boolean force) {
        if (cachedBounds == null || force) {
            if (bounds == null) {
                float r = this.radius * 0.0005f;
                float h = this.height * 0.0005f;
                float d = this.depth * 0.0005f;
                
                // Depth sets the Y extent and height the Z extent: radius 2000, height 4000 and
                // depth 1000 give (-1, -0.5, -2) to (1, 0.5, 2).
                bounds = new BoundingBox(new Point3(-r, -d, -h),new Point3(r, d, h));
            }
            cachedBounds = new BoundingBox(bounds);

            Transform matrix = new Transform();
            this.getCompositeTransform(matrix);
            
            cachedBounds.applyTransform(matrix);
        }
        return cachedBounds;
    }

}
