/*
 * Wraps one generated Mesh child that MeshFactory builds from a width, a height and a segment
 * count, with the winding chosen from flags. Both constructors record the builder's totals and add
 * the mesh as the only child; copy rebuilds it from the stored parameters.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

final class ShapeMesh extends MeshNode
{
  private float width;
  private float height;
  private int segments;
  
  public final Mesh getMesh(int i)
  {
    // Only index 0 exists; other indices give null.
    if (i != 0)
      return null;

    return (Mesh) getChild(0);
  }

  @Override
  public final void applyAppearance(Appearance appearance)
  {
    setMeshAppearance(0, appearance);
  }

  private ShapeMesh(float width, float height, int flags, int segments, Appearance appearance, SceneTransform transform)
  {
    this.width = width;
    this.height = height;
    this.segments = segments;
    
    this.flags = flags;
    
    // Flag bit 4 turns the faces and normals inward.
    boolean wound = (this.flags & 4) == 0;
    
    Mesh mesh;
    MeshFactory factory = new MeshFactory();
    MeshBuilder builder;
    
    builder = factory.build(this.width, this.height, segments, wound);
    
    mesh = builder.toMesh(appearance);
    
    // Totals come from the builder; triangleCount takes its indexTotal as given.
    vertexCount = builder.vertexTotal;
    triangleCount = builder.indexTotal;
    
    meshCount++;
    
    if(transform != null)
      setLocalTransform(transform);
    
    addChild(mesh);
    
    setIndex(0);
  }
  
  public ShapeMesh(DataInputStream is, int index, ResourceLoader loader, Vector specs)
  {
    setIndex(index);

    this.context = loader;

    width = StreamReader.readFloat(is);
    height = StreamReader.readFloat(is);
    // Streamed shapes always use 30 segments, and flags start at 3 before readFrom.
    segments = 30;
    
    this.flags = 3;
    
    readFrom(is, specs);
    
    // Tested after readFrom, so it reads flags as they stand once the record is read.
    boolean wound = (this.flags & 4) == 0;
    
    Mesh mesh;
    MeshFactory factory = new MeshFactory();
    MeshBuilder builder;
    
    builder = factory.build(this.width, this.height, segments, wound);
    
    mesh = builder.toMesh(appearance);
    
    vertexCount = builder.vertexTotal;
    triangleCount = builder.indexTotal;
    
    meshCount++;

    addChild(mesh);

    // Here the child is added before the transform is set, the reverse of the private constructor.
    if (frame != null)
      setLocalTransform(frame);
  }

  @Override
  public final LayoutNode copy()
  {
    // Passes flags and segments so the rebuilt mesh keeps its shape and winding; the copy gets
    // index 0.
    LayoutNode newShape = new ShapeMesh(width, height, flags, segments, appearance, getLocalTransform());
    return newShape;
  }

  @Override
  final BoundingBox buildBounds(boolean validate)
  {
    if (cachedBounds == null || validate)
    {
      if (bounds == null)
      {
        // Width sets both the x and y extents and height sets z, each times .0005 without halving;
        // width 10 and height 20 give ±.005 in x and y and ±.01 in z.
        float halfWidth = (width * .0005f);
        float halfHeight = (height * .0005f);

        Point3 bndMin = new Point3(-halfWidth, -halfWidth, -halfHeight);
        Point3 bndMax = new Point3(halfWidth, halfWidth, halfHeight);

        bounds = new BoundingBox(bndMin, bndMax);
      }
      // Works on a copy so bounds stays in local space.
      cachedBounds = new BoundingBox(bounds);
      Transform trans = new Transform();
      getCompositeTransform(trans);
      cachedBounds.applyTransform(trans);
    }
    return cachedBounds;
  }
}
