package unnamed;

import javax.microedition.m3g.Transform;

/**
 * Axis-aligned box given by its minimum and maximum corners.
 */
final class BoundingBox {
    Point3 min;
    Point3 max;

    /** A box with both corners at the origin. */
    BoundingBox() {
        this.min = new Point3();
        this.max = new Point3();
    }

    /** The corners are copied. */
    BoundingBox(Point3 min, Point3 max) {
        this.min = new Point3(min.x, min.y, min.z);
        this.max = new Point3(max.x, max.y, max.z);
    }

    BoundingBox(BoundingBox box) {
        this(box.min, box.max);
    }

    /** Replaces this box in place by the box around its eight corners moved by the transform. */
    final void applyTransform(Transform transform) {
        // Eight corners with four homogeneous components each.
        float[] corners = new float[32];
        // Bits 0, 1 and 2 of i choose min or max on x, y and z, so i = 0..7 covers every corner.
        for (int i = 0; i < 8; i++) {
            corners[i * 4] = (i & 1) == 0 ? min.x : max.x;
            corners[i * 4 + 1] = (i & 2) == 0 ? min.y : max.y;
            corners[i * 4 + 2] = (i & 4) == 0 ? min.z : max.z;
            corners[i * 4 + 3] = 1.0F;
        }
        transform.transform(corners);
        for (int i = 0; i < 8; i++) {
            // Dividing by w also keeps projective transforms correct.
            float w = corners[i * 4 + 3];
            float x = corners[i * 4] / w;
            float y = corners[i * 4 + 1] / w;
            float z = corners[i * 4 + 2] / w;
            // The first corner resets both extremes, so the old box does not leak into the result.
            if (i == 0) {
                min.set(x, y, z);
                max.set(x, y, z);
            } else {
                min.set(Math.min(min.x, x), Math.min(min.y, y), Math.min(min.z, z));
                max.set(Math.max(max.x, x), Math.max(max.y, y), Math.max(max.z, z));
            }
        }
    }

    /** Grows this box in place to also hold the other one. */
    final void merge(BoundingBox box) {
        // A null box leaves this one unchanged.
        if (box == null) {
            return;
        }
        min.set(Math.min(min.x, box.min.x), Math.min(min.y, box.min.y), Math.min(min.z, box.min.z));
        max.set(Math.max(max.x, box.max.x), Math.max(max.y, box.max.y), Math.max(max.z, box.max.z));
    }

    /** Writes the minimum corner into out. */
    final void getMinimum(Point3 out) {
        out.copyFrom(min);
    }

    /** Writes the maximum corner into out. */
    final void getMaximum(Point3 out) {
        out.copyFrom(max);
    }
}
