/*
 * Vertex record holding a copied position, optionally with its axes reordered, plus a size that
 * defaults to 1 by 1 and a depth offset that defaults to 0.
 */
package unnamed;

final class VertexData {
   public Point3 position;
   public Point2 size;
   public float depthOffset;

   public VertexData(Point3 point) {
      this.position = new Point3(point.x, point.y, point.z);
      this.size = new Point2(1.0F, 1.0F);
      this.depthOffset = 0.0F;
   }

   public VertexData(Point3 point, int axisOrder) {
      this.position = new Point3(point.x, point.y, point.z);
      // axisOrder 2 rotates the components so (x, y, z) becomes (z, x, y), for example (1, 2, 3)
      // becomes (3, 1, 2); 3 gives (y, z, x); any other value keeps the order.
      if(axisOrder == 2) {
         this.position.set(this.position.z, this.position.x, this.position.y);
      } else if(axisOrder == 3) {
         this.position.set(this.position.y, this.position.z, this.position.x);
      }

      this.size = new Point2(1.0F, 1.0F);
      this.depthOffset = 0.0F;
   }

   public VertexData(Point3 point, Point2 size, float depthOffset, int axisOrder) {
      this.position = new Point3(point.x, point.y, point.z);
      if(axisOrder == 2) {
         this.position.set(this.position.z, this.position.x, this.position.y);
      } else if(axisOrder == 3) {
         this.position.set(this.position.y, this.position.z, this.position.x);
      }

      // The size is copied too, so later changes to the caller's point objects do not reach this
      // record.
      this.size = new Point2(size.x, size.y);
      this.depthOffset = depthOffset;
   }
}
