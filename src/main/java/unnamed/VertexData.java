package unnamed;

/**
 * Position with a 2D size and a depth offset; the point and size are copied, never kept.
 */
final class VertexData {
   public Vector32 position;
   public Point2 size;
   public float depthOffset;

   public VertexData(Vector32 point) {
      this.position = new Vector32(point.x, point.y, point.z);
      this.size = new Point2(1.0F, 1.0F);
      this.depthOffset = 0.0F;
   }

   public VertexData(Vector32 point, int axisOrder) {
      this.position = new Vector32(point.x, point.y, point.z);
      // Axis order 2 rotates coordinates to (z, x, y), 3 to (y, z, x); any other value keeps (x,
      // y, z).
      if(axisOrder == 2) {
         this.position.set(this.position.z, this.position.x, this.position.y);
      } else if(axisOrder == 3) {
         this.position.set(this.position.y, this.position.z, this.position.x);
      }

      this.size = new Point2(1.0F, 1.0F);
      this.depthOffset = 0.0F;
   }

   public VertexData(Vector32 point, Point2 size, float depthOffset, int axisOrder) {
      this.position = new Vector32(point.x, point.y, point.z);
      if(axisOrder == 2) {
         this.position.set(this.position.z, this.position.x, this.position.y);
      } else if(axisOrder == 3) {
         this.position.set(this.position.y, this.position.z, this.position.x);
      }

      this.size = new Point2(size.x, size.y);
      this.depthOffset = depthOffset;
   }
}
