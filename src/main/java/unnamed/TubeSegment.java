/*
 * Scene node loaded from a stream whose geometry comes from SphereMesh, with equal radius, height
 * and depth and 8 slices. The mesh is built only after readFrom has run, and the normal direction
 * comes from the 4 bit of the flags held at that point. copy instead passes the stored values
 * through the SphereMesh constructor.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;

final class TubeSegment extends SphereMesh {
   public TubeSegment(DataInputStream stream, int index, ResourceLoader context, Vector specs) {
      super((byte) 0);
      this.setIndex(index);
      this.context = context;
      // Radius is the only dimension read from the stream; height and depth copy it.
      this.radius = StreamReader.readFloat(stream);
      this.height = this.radius;
      this.depth = this.radius;
      this.slices = 8;
      this.flags = 3;
      super.readFrom(stream, specs);
      this.buildMesh((this.flags & 4) == 0, super.appearance);
      if (super.frame != null) {
         this.setLocalTransform(super.frame);
      }

   }

   private TubeSegment(float radius, int flags, int slices, Appearance appearance, SceneTransform transform) {
      super(radius, radius, radius, 0, flags, slices, appearance, transform);
   }

   @Override
   public final LayoutNode copy() {
      return new TubeSegment(this.radius, this.flags, this.slices, this.appearance, this.getLocalTransform());
   }

}
