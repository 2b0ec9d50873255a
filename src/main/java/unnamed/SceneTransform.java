/*
 * Holds a translation, a rotation axis and angle, and a uniform scale, either given as values or
 * read from a stream, and turns them into an M3G Transform. Defaults are an X axis, angle 0 and
 * scale 1.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Transform;

public final class SceneTransform {
   public Vector3 translation;
   public Vector3 rotationAxis;
   public float rotationAngle;
   public float scale;

   public SceneTransform() {
      this.translation = new Vector3();
      this.rotationAxis = new Vector3(1.0F, 0.0F, 0.0F);
      this.rotationAngle = 0.0F;
      this.scale = 1.0F;
   }

   public SceneTransform(float[] values) {
      this(new Vector3(values), new Vector3(1.0F, 0.0F, 0.0F), 0.0F, 1.0F);
   }

   public SceneTransform(Vector3 translation, Vector3 rotationAxis, float rotationAngle, float scale) {
      this.translation = translation;
      this.rotationAxis = rotationAxis;
      this.rotationAngle = rotationAngle;
      this.scale = scale;
   }

   /**
    * Reads translation, axis, angle and scale in that order; only the translation is scaled, by
    * 0.0005.
    */
   public SceneTransform(DataInputStream stream) {
      this.translation = new Vector3(stream);
      this.translation.scale(0.0005F, this.translation);
      this.rotationAxis = new Vector3(stream);
      this.rotationAngle = StreamReader.readFloat(stream);
      this.scale = StreamReader.readFloat(stream);
   }

   public final Transform toTransform() {
      Transform transform = new Transform();
      // A zero axis skips rotation, since M3G refuses a zero axis with a nonzero angle.
      if(this.rotationAxis.x != 0.0F || this.rotationAxis.y != 0.0F || this.rotationAxis.z != 0.0F) {
         transform.postRotate(this.rotationAngle, this.rotationAxis.x, this.rotationAxis.y, this.rotationAxis.z);
      }

      transform.postScale(this.scale, this.scale, this.scale);
      float[] matrix = new float[16];
      transform.get(matrix);
      // The translation goes into the last column of the row-major matrix and the bottom row is
      // reset, so a translation of (1, 2, 3) lands at indexes 3, 7 and 11.
      matrix[3] = this.translation.x;
      matrix[7] = this.translation.y;
      matrix[11] = this.translation.z;
      matrix[12] = 0.0F;
      matrix[13] = 0.0F;
      matrix[14] = 0.0F;
      matrix[15] = 1.0F;
      transform.set(matrix);
      return transform;
   }

   /**
    * The copy shares the same Vector3 objects, so changing one transform's vectors changes the
    * other's.
    */
   public final SceneTransform copy() {
      return new SceneTransform(this.translation, this.rotationAxis, this.rotationAngle, this.scale);
   }
}
