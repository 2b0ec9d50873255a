/*
 * A layout node holding one transform; it is built either from explicit parameters or from a
 * stream record whose type character selects what is read. addNode accepts at most one child.
 * Bounds come from the children's boxes, merged and then moved by this node's composite transform.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Transform;

final class TransformGroup extends LayoutNode
{
  private int kind;
  private SceneTransform params;
  
  private TransformGroup(SceneTransform sceneTransform, int transformKind)
  {
    super(8);
    
    kind = transformKind;
    params = sceneTransform;
    
    setLocalTransform(params);
    setIndex(0);
  }

  public TransformGroup(DataInputStream is, char type, int index)
  {
    super(8);
    
    setIndex(index);

    // Type '4' reads a full transform (kind 8), '1' a translation scaled by .0005 (kind 1), '2' an
    // axis and angle (kind 2), and '3' a uniform scale (kind 4); any other character leaves
    // default parameters and kind 0.
    if (type == '4')
    {
      params = new SceneTransform(is);
      kind = 8;
    }
    else
    {
      params = new SceneTransform();
      if (type == '1')
      {
        kind = 1;

        Vector3 translation = new Vector3(is);
        params.translation.scale(0.0005F, translation);
      }
      else if (type == '2')
      {
        kind = 2;

        Vector3 axis = new Vector3(is);
        params.rotationAxis = axis;
        params.rotationAngle = StreamReader.readFloat(is);
      }
      else if (type == '3')
      {
        kind = 4;
        params.scale = StreamReader.readFloat(is);
      }
    }

    setLocalTransform(params);
  }

  @Override
  public final int addNode(LayoutNode newNode)
  {
    // Accepts a child only while nodeCount is 0 and returns its slot, or -1 when full or null.
    if (newNode != null && nodeCount <= 0)
    {
      addChild(newNode);
      newNode.setParent(this);
      nodeCount++;
      
      // When bounds are already cached, the child's box is transformed and merged in, so the cache
      // stays current without a full rebuild.
      if (this.cachedBounds != null)
      {
        BoundingBox bnds = new BoundingBox(newNode.buildBounds(false));
        
        Transform trans = new Transform();
        this.getCompositeTransform(trans);
        bnds.applyTransform(trans);

        this.cachedBounds.merge(bnds);
      }

      return nodeCount - 1;
    }
    else
    {
      return -1;
    }
  }
  
  @Override
  public final LayoutNode copy()
  {
    // Parameters are copied, and children are re-added through addNode on the new group.
    TransformGroup newGroup = new TransformGroup(params.copy(), kind);
    
    // copy all children
    
    for(int i=0; i<nodeCount; i++)
    {
      LayoutNode child = getNodeAt(i);
      newGroup.addNode(child.copy());
    }
    
    return newGroup;
  }
  
  @Override
  final BoundingBox buildBounds(boolean validate)
  {
      // Expects at least one child; validate is passed down so the children refresh their own
      // boxes first.
      LayoutNode child = getNodeAt(0);
      cachedBounds = new BoundingBox(child.buildBounds(validate));

      for (int i = 1; i < getChildCount(); i++)
      {
        LayoutNode childi = getNodeAt(i);
        BoundingBox bi = childi.buildBounds(validate);
        cachedBounds.merge(bi);
      }

      Transform trans = new Transform();
      getCompositeTransform(trans);
      cachedBounds.applyTransform(trans);

    return cachedBounds;
  }
  
}
