package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Transform;

/**
 * Group node holding one transform, at most one child.
 */
final class GroupNode2 extends LayoutNode
{
  private int kind;
  private SceneTransform params;
  
  private GroupNode2(SceneTransform sceneTransform, int nTransform)
  {
    super(8);
    
    kind = nTransform;
    params = sceneTransform;
    
    setLocalTransform(params);
    setIndex(0);
  }

  public GroupNode2(DataInputStream is, char native_type, int i)
  {
    super(8);
    
    setIndex(i);

    // Type '4' reads a full transform; '1', '2' and '3' read only translation, rotation or scale
    // and leave the rest at defaults.
    if (native_type == '4')
    {
      params = new SceneTransform(is);
      kind = 8;
    }
    else
    {
      params = new SceneTransform();
      if (native_type == '1')
      {
        kind = 1;

        Vector3 vec1 = new Vector3(is);
        // Translation is scaled by the same 0.0005 factor used for mesh positions.
        params.translation.scale(0.0005F, vec1);
      }
      else if (native_type == '2')
      {
        kind = 2;

        Vector3 vec = new Vector3(is);
        params.rotationAxis = vec;
        float f3 = StreamReader.readFloat(is);
        params.rotationAngle = f3;
      }
      else if (native_type == '3')
      {
        kind = 4;
        float f = StreamReader.readFloat(is);
        params.scale = f;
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
      
      LayoutNode child = newNode;
      GroupNode2 self = this;
      
      // Extends an existing cached box in place with the new child's transformed bounds.
      if (self.cachedBounds != null)
      {
        BoundingBox bnds = new BoundingBox(child.buildBounds(false));
        
        Transform trans = new Transform();
        self.getCompositeTransform(trans);
        bnds.applyTransform(trans);

        self.cachedBounds.merge(bnds);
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
    GroupNode2 newGroup = new GroupNode2(params.copy(), kind);
    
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
      // Needs at least one child; getNodeAt(0) is used without a check.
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
