/*
 * Drives a scene node by a stream-loaded motion: a translation along an axis from an anchor, plus
 * a spin between two angles about a base position. The constructor reads its fields in a fixed
 * stream order and builds pivot and rest translations from the base position. interpolate moves
 * the node and then adds only the change in angle since the last call. resetRotation re-anchors
 * the motion at the node's current position and resets the tracked angle.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Transform;

public final class AnimatedTransform extends SceneObject {
   private Vector3 basePosition;
   private Vector3 axis;
   private Vector3 anchor;
   private SceneTransform motion;
   private Transform pivotTransform;
   private Transform restTransform;
   private float startAngle;
   private float endAngle;
   private float lastAngle;
   private float speed;
   private Vector3 offset;

   public AnimatedTransform() {
      this.offset = new Vector3();
   }

   public AnimatedTransform(DataInputStream stream, int index, LayoutNode layout) {
      this.index = index;
      this.axis = new Vector3(stream);
      this.basePosition = new Vector3(stream);
      // Position, anchor and speed share the same 5.0E-4 scale factor, so offsets computed later
      // stay in one unit.
      this.basePosition.scale(5.0E-4F, this.basePosition);
      this.anchor = new Vector3(stream);
      this.anchor.scale(5.0E-4F, this.anchor);
      this.speed = 5.0E-4F * StreamReader.readFloat(stream);
      this.startAngle = StreamReader.readFloat(stream);
      this.endAngle = StreamReader.readFloat(stream);
      this.node = layout.findByIndex(StreamReader.readInt(stream));
      this.timing = new Timing(stream);
      this.offset = new Vector3();
      this.motion = new SceneTransform();
      Vector3 direction;
      (direction = new Vector3(this.basePosition.x, this.basePosition.y, this.basePosition.z)).negate();
      this.pivotTransform = new Transform();
      this.pivotTransform.postTranslate(direction.x, direction.y, direction.z);
      this.restTransform = new Transform();
      this.restTransform.postTranslate(this.basePosition.x, this.basePosition.y, this.basePosition.z);
   }

   // Replaces only the translation part of the node's transform with that of the given one.
   private void copyTranslation(Transform source) {
      Transform current = new Transform();
      this.node.getTransform(current);
      float[] currentMatrix = new float[16];
      current.get(currentMatrix);
      float[] sourceMatrix = new float[16];
      source.get(sourceMatrix);
      // Transform.get returns a row-major 4x4 matrix, so elements 3, 7 and 11 are the translation
      // column; rotation and scale stay untouched.
      currentMatrix[3] = sourceMatrix[3];
      currentMatrix[7] = sourceMatrix[7];
      currentMatrix[11] = sourceMatrix[11];
      current.set(currentMatrix);
      this.node.setTransform(current);
   }

   public final void interpolate(float progress) {
      // Example: progress 0.5 and speed 0.01 give offset = anchor + 0.005 * axis.
      float distance = progress * this.speed;
      this.offset.scale(distance, this.axis);
      this.offset.add(this.anchor);
      this.motion.translation = this.offset;
      this.copyTranslation(this.motion.toTransform());
      this.applySpin(progress);
   }

   private void applySpin(float progress) {
      Transform rotation = new Transform();
      this.node.getTransform(rotation);
      float angle = (1.0F - progress) * this.startAngle + progress * this.endAngle;
      // The node already carries earlier rotation, so only the change is applied; with start 0 and
      // end 90, progress 0.5 gives angle 45 and delta 45 when lastAngle is 0.
      float delta = angle - this.lastAngle;
      this.lastAngle = angle;
      rotation.postRotate(delta, this.axis.x, this.axis.y, this.axis.z);
      rotation.postMultiply(this.pivotTransform);
      Transform result;
      (result = new Transform(this.restTransform)).postMultiply(rotation);
      this.node.setTransform(result);
   }

   public final void resetRotation() {
      Transform current = new Transform();
      this.node.getTransform(current);
      float[] matrix = new float[16];
      current.get(matrix);
      float x = matrix[3];
      float y = matrix[7];
      float z = matrix[11];
      this.anchor = new Vector3(x, y, z);
      this.offset.set(0.0F, 0.0F, 0.0F);
      this.offset.add(this.anchor);
      this.motion.translation = this.offset;
      this.copyTranslation(this.motion.toTransform());
      // Restarts angle tracking so the next interpolate measures its delta from startAngle.
      this.lastAngle = this.startAngle;
   }

   public final void applyEnd() {
      // Sets the same translation interpolate(1.0F) would, but applies no spin.
      this.offset.scale(this.speed, this.axis);
      this.offset.add(this.anchor);
      this.motion.translation = this.offset;
      this.copyTranslation(this.motion.toTransform());
   }
}
