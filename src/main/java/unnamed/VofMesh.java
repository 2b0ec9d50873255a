/*
 * Loads a polygon model from a stream record into one Mesh child: scaled short vertices, polygons
 * given as vertex-index lists, and optional per-vertex texture coordinates. The constructor checks
 * polygon sizes and indices. buildMesh then packs positions, averaged normals, texture coordinates
 * and one triangle strip per polygon into m3g arrays. The mesh is offset by a scaled origin, and
 * the local bounding box is computed from the same vertices and scale so it matches the drawn
 * mesh. copy duplicates the built mesh instead of rereading data.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

final class VofMesh extends MeshNode
{
  /**
   * Accumulator3 entries in stream order; polygon indices refer to these positions.
   */
  private Vector vertices;
  /**
   * int arrays of vertex indices, each at least three long.
   */
  private Vector polygons;
  private Mesh mesh;

  /**
   * Used only by copy, which adds the duplicated mesh itself.
   */
  private VofMesh(Appearance appearance, SceneTransform sceneTransform)
  {
    this.appearance = appearance;

    if (sceneTransform != null)
      setLocalTransform(sceneTransform);

    setIndex(0);
  }

  public final Mesh getMesh(int i)
  {
    // Only index 0 exists; other indices give null.
    if (i !=0)
      return null;

    return (Mesh) getChild(0);
  }

  @Override
  public final void applyAppearance(Appearance appearance)
  {
    setMeshAppearance(0, appearance);
  }

  /**
   * Builds the mesh from a VOF block read from the stream.
   */
  VofMesh(DataInputStream is, int index, int nSkinType, ResourceLoader loader, Vector specs)
  {
    setIndex(index);

    this.context = loader;

    vertices = new Vector();
    polygons = new Vector();

    // Record layout: vertex scale, origin point and vertex count, then three shorts per vertex.
    float vertexScale = StreamReader.readFloat(is);
    Point3 origin = new Point3(is);
    int vertexCount = StreamReader.readInt(is);

    for (int n = 0; n < vertexCount; n++)
    {
      short sX = (short) StreamReader.readShort(is);
      short sY = (short) StreamReader.readShort(is);
      short sZ = (short) StreamReader.readShort(is);
      vertices.addElement(new Accumulator3(sX, sY, sZ));
    }

    int polyCount;
    // Index width depends on the vertex count: above 32767 vertices the polygon count, sizes and
    // indices are ints, otherwise shorts, so 40000 vertices means ints throughout.
    if(vertices.size() > Short.MAX_VALUE)
      polyCount = StreamReader.readInt(is);
    else
      polyCount = (int) StreamReader.readShort(is);

    polygons = new Vector();

    for (int i = 0; i < polyCount; i++)
    {
      int size;
      if(vertices.size() > Short.MAX_VALUE)
        size = StreamReader.readInt(is);
      else
        size = (int) StreamReader.readShort(is);

      // A polygon needs three indices to form even one strip triangle; smaller sizes abort
      // loading.
      if (size < 3)
        throw new IllegalArgumentException("VOF polygon size " + size);

      int points[] = new int[size];

      for (int n = 0; n < size; n++)
      {
        int p;
        if (vertices.size() > Short.MAX_VALUE)
          p = StreamReader.readInt(is);
        else
          p = (int) StreamReader.readShort(is);

        // Out-of-range indices abort loading here rather than failing later in normal or strip
        // building.
        if (p < 0 || p >= vertices.size())
          throw new IllegalArgumentException("VOF vertex index " + p);

        points[n] = p;
      }
      polygons.addElement(points);
    }

    float textureScale = 1.0F;
    Vector texCoords = null;

    // Skin type 161 adds a texture scale and one S,T pair per vertex, stored with z set to 0.
    if (nSkinType == 161)
    {
      // texture S,T coordinates, one pair per vertex
      textureScale = StreamReader.readFloat(is);
      texCoords = new Vector();
      for (int i = 0; i < vertexCount; i++)
      {
        short sS = (short) StreamReader.readShort(is);
        short sT = (short) StreamReader.readShort(is);
        texCoords.addElement(new Accumulator3( sS, sT, 0));
      }
    }

    // The rest of the record is read before building, so the mesh uses the appearance held after
    // readFrom.
    readFrom(is, specs);

    PolygonMode polyMode = new PolygonMode();
    polyMode.setCulling(PolygonMode.CULL_NONE);

    try
    {
      mesh = buildMesh(vertices, polygons, texCoords, textureScale, appearance, vertexScale);
    } // try

    catch (Exception e)
    {
      // Build errors are reported through the loader's text output instead of propagating.
      loader.loadText("VOFModel Error " + e);
    }

    // The origin gets the same scale as the positions and is then cut to two decimals; 1.23456
    // plus .001, times 100, is 123.556, which floors to 123, so 1.23.
    origin.scale(vertexScale * 0.0005F , origin);

    origin.x = (float) Math.floor((origin.x + .001d) * 100d) / 100f;
    origin.y = (float) Math.floor((origin.y + .001d) * 100d) / 100f;
    origin.z = (float) Math.floor((origin.z + .001d) * 100d) / 100f;

    Transform meshTransform;

    meshTransform = new Transform();
    // The origin becomes a translation on the mesh itself, separate from the node's local
    // transform.
    meshTransform.postTranslate(origin.x, origin.y, origin.z);

    mesh.setTransform(meshTransform);
    meshCount++;

    addChild(mesh);

    if (frame != null)
      setLocalTransform(frame);

    // Bounds use the positions' scale and then the mesh offset, so the box sits where the mesh is
    // drawn; the world cache is filled only when a frame exists.
    bounds = computeBounds(vertices, vertexScale * 0.0005F );
    bounds.applyTransform(meshTransform);

    if(frame != null)
    {
      cachedBounds = new BoundingBox(bounds);
      cachedBounds.applyTransform(frame.toTransform());
    }
  }

  private Mesh buildMesh(Vector vertices, Vector polygons, Vector texCoords, float texCoordScale, Appearance appearance, float vertexScale)
  {
    // Vertex Arrays

    VertexArray vertexArray = new VertexArray(vertices.size(), 3, 2);
    short convertedVertices[] = new short[vertices.size() * 3];

    for (int i = 0; i < vertices.size(); i++)
    {
      Accumulator3 vertex = (Accumulator3) vertices.elementAt(i);

      int a = i * 3;

      short newVertex[] = vertex.toShortArray();
      convertedVertices[a++] = newVertex[0];
      convertedVertices[a++] = newVertex[1];
      convertedVertices[a++] = newVertex[2];

      // Increments once per packed vertex.
      vertexCount++;
    }

    vertexArray.set(0, vertices.size(), convertedVertices);

    Accumulator3 normals[] = new Accumulator3[vertices.size()];
    computeNormals(vertices, normals);

    VertexArray normalArray = new VertexArray(normals.length, 3, 2);
    short convertedNormals[] = new short[normals.length * 3];

    for (int i = 0; i < vertices.size(); i++)
    {
      int a = i * 3;

      Accumulator3 normal = normals[i];

      short newNormal[] = normal.toShortArray();
      convertedNormals[a++] = newNormal[0];
      convertedNormals[a++] = newNormal[1];
      convertedNormals[a++] = newNormal[2];
    }

    normalArray.set(0, normals.length, convertedNormals);

    VertexBuffer vertexBuffer = new VertexBuffer();

    // Positions are shorts scaled by .0005 times vertexScale; a short of 1000 with vertexScale 2
    // is drawn at 1.0.
    vertexBuffer.setPositions(vertexArray, 0.0005F * vertexScale, null);
    vertexBuffer.setNormals(normalArray);

    // Textures

    if (texCoords != null)
    {
      VertexArray texCoordArray = new VertexArray(texCoords.size(), 2, 2);
      short convertedTexCoords[] = new short[texCoords.size() << 1];

      for (int i = 0; i < texCoords.size(); i++)
      {
        Accumulator3 texCoord = (Accumulator3) texCoords.elementAt(i);
        int a = i << 1;

        convertedTexCoords[a++] = (short) texCoord.xCoord;
        // T is flipped as 1 - t, and the texture scale is applied as its reciprocal, so with a
        // scale of 4 a stored S of 4 reads as 1.
        convertedTexCoords[a++] = (short) (1.0F - texCoord.yCoord);
      }

      // The entry count uses normals.length, the vertex count, which equals the number of texture
      // pairs read per vertex.
      texCoordArray.set(0, normals.length, convertedTexCoords);
      vertexBuffer.setTexCoords(0, texCoordArray, 1.0F / texCoordScale, null);
    }

    // Indices

    int data[];
    int sum = 0;

   for (int i = 0; i < polygons.size(); i++)
   {
     data = (int[]) polygons.elementAt(i);
     sum += data.length;
     // A strip of n indices yields n - 2 triangles; a five-index polygon gives three.
     triangleCount += (data.length - 2);
   }

   int indices[] = new int[sum];
   int stripLengths[] = new int[polygons.size()];
   int indexIndex = 0;

   for (int i = 0; i < polygons.size(); i++)
   {
     data = (int[]) polygons.elementAt(i);
     // Each polygon becomes its own strip with its indices copied in order, so a polygon's indices
     // are drawn in strip order, not fan order.
     stripLengths[i] = data.length;

     for (int a = 0; a < data.length; a++)
     {
       indices[indexIndex++] = data[a];
     }
   }

   TriangleStripArray stripArray = new TriangleStripArray(indices, stripLengths);
   return new Mesh(vertexBuffer, stripArray, appearance);
  }

  private void computeNormals(Vector vertices, Accumulator3 normals[])
  {
    Accumulator3 v0;
    Accumulator3 v1;
    Accumulator3 v2;

    // Clears all slots so the first triangle touching a vertex stores a copy of its normal.
    for (int i = 0; i < vertices.size(); i++)
      normals[i] = null;

    for (int i = 0; i < polygons.size(); i++)
    {
      int pointIndices[] = (int[]) polygons.elementAt(i);

      v0 = (Accumulator3) vertices.elementAt(pointIndices[0]);
      v1 = (Accumulator3) vertices.elementAt(pointIndices[1]);

      int n = 0;

      // Walks each polygon as a strip: each k closes a triangle with the two previous indices,
      // then the window slides by one.
      for (int k = 2; k < pointIndices.length; k++)
      {
        Accumulator3 normal;
        v2 = (Accumulator3) vertices.elementAt(pointIndices[k]);

        // strip triangles alternate their winding
        if (n % 2 == 1)
          normal = triangleNormal(v1, v0, v2);
        else
          normal = triangleNormal(v0, v1, v2);

        // The triangle normal goes to all three of its vertices; a missing or zero normal is
        // replaced by a copy rather than summed into.
        if ((normals[pointIndices[k - 2]] == null) || (normals[pointIndices[k - 2]].isZero()))
          normals[pointIndices[k - 2]] =
            new Accumulator3(normal.xCoord, normal.yCoord, normal.zCoord);

        else
          normals[pointIndices[k - 2]].accumulate(normal);

        if ((normals[pointIndices[k - 1]] == null) || (normals[pointIndices[k - 1]].isZero()))
          normals[pointIndices[k - 1]] =
            new Accumulator3(normal.xCoord, normal.yCoord, normal.zCoord);

        else
          normals[pointIndices[k - 1]].accumulate(normal);

        if ((normals[pointIndices[k]] == null) || (normals[pointIndices[k]].isZero()))
          normals[pointIndices[k]] =
            new Accumulator3(normal.xCoord, normal.yCoord, normal.zCoord);

        else
          normals[pointIndices[k]].accumulate(normal);

        v0 = v1;
        v1 = v2;
        n++;
      }
    }

    // average the accumulated face normals
    for (int i = 0; i < vertices.size(); i++)
    {
      // Vertices that no polygon touches get (1,1,1); the others are divided by count + 1, so a
      // count of 2 divides the sum by 3.
      if (normals[i] == null)
        normals[i] = new Accumulator3( 1, 1, 1);

      else
        if (normals[i].count != 0)
        {
          int value = normals[i].count + 1;
          Accumulator3 normal = normals[i];
          normal.xCoord = (float) (normal.xCoord / value);
          normal.yCoord = (float) (normal.yCoord / value);
          normal.zCoord = (float) (normal.zCoord / value);
        }
    }

  }

  private static Accumulator3 triangleNormal(Accumulator3 first, Accumulator3 second, Accumulator3 third)
  {
    // Edge vectors from the first vertex feed the cross product below.
    float edge1[] = second.difference(first);
    float edge2[] = third.difference(first);

    Accumulator3 result = new Accumulator3();

    float nx = (edge1[1] * edge2[2] - edge2[1] * edge1[2]);
    float ny = (edge1[2] * edge2[0] - edge2[2] * edge1[0]);
    float nz = (edge1[0] * edge2[1] - edge2[0] * edge1[1]);
    float length;

    // Non-degenerate normals are scaled to length 10; for a collinear or repeated triangle the
    // cross product is zero, so the result stays zero.
    if ((length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz)) != 0.0F)
    {
      result.xCoord = 10.0F * nx / length;
      result.yCoord = 10.0F * ny / length;
      result.zCoord = 10.0F * nz / length;
    }
    else
    {
      result.xCoord = 10.0F * nx;
      result.yCoord = 10.0F * ny;
      result.zCoord = 10.0F * nz;
    }

    return result;
  }

  @Override
  public final LayoutNode copy()
  {
    // The copy shares appearance and local transform and duplicates the built mesh; the counts are
    // copied because no data is reread.
    VofMesh newMesh = new VofMesh(super.appearance, getLocalTransform());

    newMesh.addChild((Mesh) getMesh(0).duplicate());

    newMesh.meshCount = meshCount;
    newMesh.triangleCount = triangleCount;
    newMesh.vertexCount = vertexCount;

    return newMesh;
  }

  /**
   * Takes the min and max corners of all vertices scaled by scale; needs at least one vertex.
   */
  private static BoundingBox computeBounds(Vector vertices, float scale)
  {
    // find min and max x,y,z values in the mesh data

    Accumulator3 vertex = (Accumulator3) vertices.elementAt(0);
    // point is reused as scratch for each scaled vertex; min and max both start at the first
    // vertex.
    Point3 point = new Point3();

    point.x = vertex.xCoord * scale;
    point.y = vertex.yCoord * scale;
    point.z = vertex.zCoord * scale;

    Point3 min = new Point3(point.x, point.y, point.z);
    Point3 max = new Point3(point.x, point.y, point.z);

    for (int i = 1; i < vertices.size(); i++)
    {
      vertex = (Accumulator3) vertices.elementAt(i);
      point.x = vertex.xCoord * scale;
      point.y = vertex.yCoord * scale;
      point.z = vertex.zCoord * scale;

      // else-if is enough because min never exceeds max, so a value below min cannot also lie
      // above max.
      if (point.x < min.x)
        min.x = point.x;
      else
      if (point.x > max.x)
        max.x = point.x;

      if (point.y < min.y)
        min.y = point.y;
      else
      if (point.y > max.y)
        max.y = point.y;

      if (point.z < min.z)
        min.z = point.z;
      else
      if (point.z > max.z)
        max.z = point.z;
    }

    return new BoundingBox(min, max);
  }

}
