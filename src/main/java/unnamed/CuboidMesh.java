/*
 * Builds an axis-aligned box as six separate four-vertex Mesh children, one per face, from either
 * three sizes and an appearance or a stream record. buildFaces turns the sizes into short
 * half-extents and fills each face's positions and normals from the static corner and normal
 * tables. It gives every face the same texture coordinates and strip layout. Positions are stored
 * as shorts with scale .0005, and buildBounds uses the same factor so the local box matches the
 * drawn geometry. copy rebuilds a fresh cuboid from the stored sizes rather than sharing meshes.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

final class CuboidMesh extends MeshNode
{

  private float sizeX;
  private float sizeY;
  private float sizeZ;
  /**
   * Six face meshes in table order; the constructors add them as children in this same order,
   * which getMesh reads back.
   */
  private Mesh faces[];


  public final Mesh getMesh(int index)
  {
    // Only indices 0 to 5 map to faces; anything else yields null before getChild is reached.
    if (index < 0 || index > 5)
      return null;

    return (Mesh) getChild(index);
  }

  @Override
  public final void applyAppearance(Appearance appearance)
  {
    // Sets one appearance on each of the six face children.
    for (int i = 0; i <= 5; i++)
      setMeshAppearance(i, appearance);
  }

  public CuboidMesh(float x, float y, float z, Appearance appearance, SceneTransform sceneTransform)
  {
    // Public cuboids get index 2, while copy passes 0; the shared private constructor takes the
    // index explicitly.
    this(x, y, z, 2, appearance, sceneTransform);
  }

  private CuboidMesh(float x, float y, float z, int index, Appearance appearance,
          SceneTransform transform)
  {
    faces = new Mesh[6];
    this.sizeX = x;
    this.sizeY = y;
    this.sizeZ = z;
    this.appearance = appearance;

    faces = buildFaces(sizeX, sizeY, sizeZ, appearance);

    // A null transform leaves the node's local transform as it was.
    if (transform != null)
      setLocalTransform(transform);

    for (int i = 0; i <= 5; i++)
      addChild(faces[i]);

    setIndex(index);
  }

  /**
   * Each face's texture array holds four vertices of two components, so only the first eight
   * values are read for every face.
   */
  private static final byte texCoordBytes[] =
  {
    (byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0,
    (byte) 0, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 0,
    (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 1, (byte) 1,
    (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1,
    (byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0,
    (byte) 0, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 0,
    (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 1, (byte) 1,
    (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1
  };

  /**
   * Corner signs for 24 face corners, four per face and three components each; face i uses corners
   * 4i to 4i+3, and each sign is multiplied by the matching half-extent.
   */
  private static final short locationCoords[] =
  {
    1, -1, 1, 1, 1, 1, -1, 1, 1, -1, -1, 1,
    -1, -1, -1, -1, 1, -1, 1, 1, -1, 1, -1, -1,
    1, -1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1,
    -1, -1, 1, -1, 1, 1, -1, 1, -1, -1, -1, -1,
    1, 1, 1, 1, 1, -1, -1, 1, -1, -1, 1, 1,
    -1, -1, 1, -1, -1, -1, 1, -1, -1, 1, -1, 1,
  };

  /**
   * One unit normal per face, in the same face order as locationCoords; face i reads entries 3i to
   * 3i+2.
   */
  private static final byte normalCoords[] = {
          0, 0, 1,  0, 0,-1,  1, 0, 0,
        -1, 0, 0,    0, 1, 0,   0,-1, 0
      };

  private static int[] indexCoords =
  {
    0, 1, 3, 2, 4, 5, 7, 6, 8, 9, 11, 10, 12, 13, 15, 14, 16, 17, 19, 18, 20, 21,
    23, 22
  };

  /**
   * Zigzags a four-corner loop into one strip of two triangles, (0,1,3) and (1,3,2).
   */
  private static int stripIndices[] =
  {
    0, 1, 3, 2
  };

  private static int stripLengths[] =
  {
    4
  };

  public CuboidMesh(DataInputStream stream, int index, ResourceLoader loader, Vector specs)
  {
    setIndex(index);
    this.context = loader;

    faces = new Mesh[6];

    sizeX = StreamReader.readFloat(stream);
    sizeY = StreamReader.readFloat(stream);
    sizeZ = StreamReader.readFloat(stream);

    System.out.println("Cuboid " + sizeX + " " + sizeY + " " + sizeZ);

    // readFrom runs before buildFaces, so the faces take whatever appearance the node holds after
    // it.
    readFrom(stream, specs);

    faces = buildFaces(sizeX, sizeY, sizeZ, appearance);

    if (frame != null)
      setLocalTransform(frame);

    for (int f = 0; f <= 5; f++)
    {
      addChild(faces[f]);
      // meshCount rises once per face, so a streamed cuboid counts six meshes.
      meshCount++;
    }
  }

  private Mesh[] buildFaces(float x, float y, float z, Appearance appearance)
  {

    // Clamps each size so its half fits a short; a size of 70000 becomes 65534, giving a half of
    // 32767.
    if(x/2F > Short.MAX_VALUE)
      x = ((float)Short.MAX_VALUE)*2F;

    if(y/2F > Short.MAX_VALUE)
      y = ((float)Short.MAX_VALUE)*2F;

    if(z/2F > Short.MAX_VALUE)
      z = ((float)Short.MAX_VALUE)*2F;

    // Halves each size and keeps two decimals, the .001 lifting values just under a hundredth; 10
    // gives 5.001, times 100 is 500.1, floored to 500, so 5.0. The short cast then drops any
    // fraction, so a size of 3 gives half 1.
    x = (float) Math.floor(((x/2F) + .001d) * 100d) / 100f;
    y = (float) Math.floor(((y/2F) + .001d) * 100d) / 100f;
    z = (float) Math.floor(((z/2F) + .001d) * 100d) / 100f;

    short halfX, halfY, halfZ;

    halfX = (short) x;
    halfY = (short) y;
    halfZ = (short) z;

    /* Using the VertexArrays and VertexBuffers
     * in m3g intelligently is best accomplished
     * with face or optimized meshes. An optimized
     * mesh is done in the VOF class. A face mesh
     * is done here. As such, we now make 6 faces
     * for our cuboid.
     */

    Mesh faces[] = new Mesh[6];

    VertexArray verts;
    short arrayCoords[];

    VertexArray normals;
    byte normalArray[];

    for (int i = 0; i <= 5; i++)
    {
      int m = 4; // vertices per face
      int p = 3; // components per vertex
      int s = 2; // bytes per vertex component

      // Create a 4 vertex array
      // with vertex coordinates as 2 byte integers

      verts = new VertexArray(m, p, s);
      arrayCoords = new short[12];

      // Face i starts at corner 4i in locationCoords and at entry 3i in normalCoords.
      int cornerStart = i << 2;
      int normalStart = i * 3;

      for (int corner = cornerStart; corner < cornerStart + 4; corner++)
      {
        int offset = (corner - cornerStart) * 3;

        // Sign times half-extent; with half 5 on every axis the corner (1,-1,1) becomes (5,-5,5).
        arrayCoords[offset] = (short) (halfX * locationCoords[corner * 3]);
        arrayCoords[offset + 1] = (short) (halfY * locationCoords[corner * 3 + 1]);
        arrayCoords[offset + 2] = (short) (halfZ * locationCoords[corner * 3 + 2]);
      }

      verts.set(0, 4, arrayCoords);

      // create a normal vertex array to
      // assign normals to each vertice of a face

      normals = new VertexArray(4, 3, 1);
      normalArray = new byte[12];

      // The face normal is copied to all four vertices, so each face shades flat.
      for (int q = 0; q < 4; q++)
      {
        int k = q * 3;

        normalArray[k] = normalCoords[normalStart];
        normalArray[k + 1] = normalCoords[normalStart + 1];
        normalArray[k + 2] = normalCoords[normalStart + 2];
      }

      normals.set(0, 4, normalArray);

      // texture array

      VertexArray textures = new VertexArray(4, 2, 1);

      textures.set(0, 4, texCoordBytes);

      // vertex buffer

      VertexBuffer vertexBuffer = new VertexBuffer();
      // Scale .0005 turns the short half-extents into scene units; a half of 5 is drawn at .0025.
      vertexBuffer.setPositions(verts, .0005f, null);
      vertexBuffer.setNormals(normals);
      vertexBuffer.setTexCoords(0, textures, 1f, null);

      TriangleStripArray triIndices = new TriangleStripArray(stripIndices, stripLengths);

      // create the mesh face with the vertices and triangles

      faces[i] = new Mesh(vertexBuffer, triIndices, appearance);

      // Four vertices and two triangles per face, 24 and 12 for the whole box.
      vertexCount += 4;
      triangleCount += 2;
    }

    return faces;
  }

  @Override
  public final LayoutNode copy()
  {
    // Rebuilt from the sizes, so the copy owns new meshes; it gets index 0 and the same local
    // transform.
    CuboidMesh copy = new CuboidMesh(sizeX, sizeY, sizeZ, 0, appearance, getLocalTransform());

    return copy;
  }

  @Override
  final BoundingBox buildBounds(boolean validate)
  {
    // Recomputes the world box when none is cached or validate is set; otherwise the cached box is
    // returned unchanged.
    if(cachedBounds == null || validate)
    {
      if(bounds == null)
      {
        // Half size in scene units, matching buildFaces; a size of 10 gives .0025 on each side of
        // zero.
        float xHalf = (sizeX * .0005f) / 2;
        float yHalf = (sizeY * .0005f) / 2;
        float zHalf = (sizeZ * .0005f) / 2;

        Point3 bndMin = new Point3(-xHalf, -yHalf, -zHalf);
        Point3 bndMax = new Point3(xHalf, yHalf, zHalf);

        bounds = new BoundingBox(bndMin, bndMax);
      }
      // Works on a copy so bounds stays in local space for later rebuilds.
      cachedBounds = new BoundingBox(bounds);
      Transform trans = new Transform();
      getCompositeTransform(trans);
      cachedBounds.applyTransform(trans);
    }
    return cachedBounds;
  }

}
