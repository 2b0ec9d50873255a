/*
 * Scene node for a panel made of up to three child meshes: a panel face, a strip sized by width on
 * one side and, when height is positive, a strip sized by height on the other. Both constructors
 * set the dimensions and then call buildMeshes, which fills the child list in the order that
 * getMesh and applyAppearance rely on. copy builds a fresh node from the same values. buildBounds
 * derives a box from the dimensions scaled by 0.0005 and moves it by the node's composite
 * transform.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

final class PanelMesh extends MeshNode {
   private float width;
   private float height;
   private float depth;
   private int shape;
   private int segments;

   /**
    * Indexes follow the order buildMeshes adds children: 0 is the panel face, 1 the width strip
    * and 2 the height strip; any other index gives null.
    */
   public final Mesh getMesh(int index) {
      if(index == 0) {
         return (Mesh)this.getChild(0);
      } else {
         return index == 2?(Mesh)this.getChild(2):(index == 1?(Mesh)this.getChild(1):null);
      }
   }

   public final void applyAppearance(Appearance appearance) {
      this.setMeshAppearance(0, appearance);
      this.setMeshAppearance(1, appearance);
      // Child 2 is only built when height is positive, so it only gets the appearance then.
      if(this.height > 0.0D) {
         this.setMeshAppearance(2, appearance);
      }

   }

   /**
    * Used by copy; the index is set to 0 rather than carried over.
    */
   private PanelMesh(
      float width, float height, float depth, int flags, int shape, int segments, Appearance appearance, SceneTransform transform
   ) {
      this.width = width;
      this.height = height;
      this.depth = depth;
      this.shape = shape;
      this.segments = segments;
      this.flags = flags;
      // With flag bit 4 clear, the face is built front-facing and the height strip on the same
      // side, while the width strip goes on the opposite side.
      boolean front = (this.flags & 4) == 0;
      this.appearance = appearance;
      this.buildMeshes(front, appearance);
      if(transform != null) {
         this.setLocalTransform(transform);
      }

      this.setIndex(0);
   }

   /**
    * Stream order is width, height, depth, then a short for shape, then the common node data.
    * Segments and flags are fixed here.
    */
   public PanelMesh(DataInputStream stream, int index, ResourceLoader loader, Vector specs) {
      this.setIndex(index);
      this.context = loader;
      this.width = StreamReader.readFloat(stream);
      this.height = StreamReader.readFloat(stream);
      this.depth = StreamReader.readFloat(stream);
      this.shape = StreamReader.readShort(stream);
      this.segments = 1;
      this.flags = 3;
      this.readFrom(stream, specs);
      // Meshes are built only after readFrom, so they use the appearance and flags present once
      // the common node data has been read.
      this.buildMeshes((this.flags & 4) == 0, this.appearance);
      if(this.frame != null) {
         this.setLocalTransform(this.frame);
      }

   }

   /**
    * The vertex, triangle and mesh counters are added to, never reset. Every mesh is turned -90
    * degrees about X, and the strips are then pushed half the scaled depth to either side: depth
    * 1000 gives offsets of -0.25 and +0.25.
    */
   private void buildMeshes(boolean front, Appearance appearance) {
      Mesh[] meshes = new Mesh[3];
      new MeshFactory();
      MeshBuilder builder = MeshFactory.buildPanel(this.width, this.height, this.depth, this.shape, this.segments, front);
      meshes[0] = builder.toMesh(appearance);
      this.vertexCount += builder.vertexTotal;
      this.triangleCount += builder.indexTotal;
      ++this.meshCount;
      Transform transform;
      (transform = new Transform()).postRotate(-90.0F, 1.0F, 0.0F, 0.0F);
      meshes[0].setTransform(transform);
      this.addChild(meshes[0]);
      builder = MeshFactory.buildStrip(this.width, this.shape, !front);
      meshes[1] = builder.toMesh(appearance);
      this.vertexCount += builder.vertexTotal;
      this.triangleCount += builder.indexTotal;
      ++this.meshCount;
      (transform = new Transform()).postRotate(-90.0F, 1.0F, 0.0F, 0.0F);
      transform.postTranslate(0.0F, 0.0F, -this.depth * 0.0005F / 2.0F);
      meshes[1].setTransform(transform);
      this.addChild(meshes[1]);
      if(this.height > 0.0D) {
         builder = MeshFactory.buildStrip(this.height, this.shape, front);
         meshes[2] = builder.toMesh(appearance);
         this.vertexCount += builder.vertexTotal;
         this.triangleCount += builder.indexTotal;
         ++this.meshCount;
         (transform = new Transform()).postRotate(-90.0F, 1.0F, 0.0F, 0.0F);
         transform.postTranslate(0.0F, 0.0F, this.depth * 0.0005F / 2.0F);
         meshes[2].setTransform(transform);
         this.addChild(meshes[2]);
      }

   }

   /**
    * Builds a new node with fresh meshes from the same dimensions, flags, appearance and local
    * transform, instead of sharing children.
    */
   public final LayoutNode copy() {
      return new PanelMesh(
         this.width, this.height, this.depth, this.flags, this.shape, this.segments, super.appearance, this.getLocalTransform()
      );
   }

   /**
    * The untransformed box is built once and kept; the transformed copy is rebuilt only when it is
    * missing or force is set. The x and z half-extent is the larger of width and height times
    * 0.0005, and y spans half the scaled depth each way: width 2000, height 1000 and depth 400
    * give x and z from -1 to 1 and y from -0.1 to 0.1.
    */
   final BoundingBox buildBounds(boolean force) {
      if(this.cachedBounds == null || force) {
         if(this.bounds == null) {
            float radius;
            if((radius = this.width) < this.height) {
               radius = this.height;
            }

            float scaledRadius = radius * 0.0005F;
            float scaledDepth = this.depth * 0.0005F;
            Point3 min = new Point3(-scaledRadius, -scaledDepth / 2.0F, -scaledRadius);
            Point3 max = new Point3(scaledRadius, scaledDepth / 2.0F, scaledRadius);
            this.bounds = new BoundingBox(min, max);
         }

         // Copying first leaves the base box untouched when the transform is applied.
         this.cachedBounds = new BoundingBox(this.bounds);
         Transform transform = new Transform();
         this.getCompositeTransform(transform);
         this.cachedBounds.applyTransform(transform);
      }

      return this.cachedBounds;
   }
}
