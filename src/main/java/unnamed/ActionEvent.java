package unnamed;

import java.util.Hashtable;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;

/** An event denoting an action has been performed on the associated object. */
public class ActionEvent 
{
	/** specific code. */
	private int code;  
	/** arbitrary event data. */
	private Object data; 
	/** whether the event has been consumed. */
	private boolean consumed; 
	/**
	 * Constructor for ActionEvent.
	 */
	public ActionEvent (Object data)  
	{
		// Code -1 marks an event made without a code.
		this.code = -1;
		this.data = data;
	}
	/**
	 * Constructor for ActionEvent.
	 */
	public ActionEvent (Object data, int code)  
	{
		this.data = data;
		this.code = code;
	}

	/**
	 * Return the event data.
	 * 
	 * @return event data.
	 */
	public final Object getSource() 
	{
		return data;
	}

	/**
	 * Return the event code.
	 * 
	 * @return event code.
	 */
	public final int getCode () 
	{
		return code;
	}

	/**
	 * Return the event data as a command.
	 * 
	 * @return the command, or null if the data is not a command.
	 */
	public final Command2 getCommand()
	{
		if (data instanceof Command2)
		{
			return (Command2) data;
		}
		return null;
	}

	/**
	 * Mark the event as "handled".
	 */
	public final void consume()
	{
		this.consumed = true;
	}

	/**
	 * Is this event "handled".
	 * 
	 * @return the consumed state.
	 */
	public final boolean isConsumed()
	{
		return consumed;
	}
	
	 /**
	  * Leaves data null and code 0.
	  */
	 public ActionEvent() {
    }

	  /**
     * Applies the image as a texture to the first mesh found in the group.
     *
     * @param group         the group whose mesh gets the texture
     * @param image         the texture image
     * @param textureUnit   the texture unit the texture should be applied to
     * @return true if a mesh was found
     */
    public static boolean applyTexture(
            Group group, Image2 image ,int textureUnit, float u, float v) 
	{	

	  // Returns false without touching the group when either argument is null.
	  if(group ==null || image == null) {
		Log.log("SetTexture: Group is null");
		return false;
	  }
	       	Transform transform = new Transform();
      		// A unit scale leaves texture coordinates as they are.
      		transform.postScale(1.0f,1.0f, 1.0f);
  
  	  		// Converted as RGBA so the image alpha is kept.
  	  		Image2D image2D = M3gRenderer.toImage2D(Image2D.RGBA,image );
		    Texture2D tex = new Texture2D(image2D);
     		tex.setTransform(transform);
			// Decal blending mixes the texture over the lit colour by texture alpha.
			tex.setBlending(Texture2D.FUNC_DECAL);
		    tex.setFiltering( Texture2D.FILTER_BASE_LEVEL,
                              Texture2D.FILTER_LINEAR);
		    tex.setWrapping( Texture2D.WRAP_REPEAT,
	                         Texture2D.WRAP_REPEAT);
			PolygonMode pm = new PolygonMode();
		    pm.setPerspectiveCorrectionEnable(true);
			pm.setShading(PolygonMode.SHADE_SMOOTH);
			pm.setPerspectiveCorrectionEnable(true);
			
			// Maps each original Appearance to its replacement, so submeshes sharing one
			// appearance also share the new one.
			Hashtable mapAppearance = new Hashtable();
			int childCount = group.getChildCount();
			
			for (int i = 0 ; i< childCount; i++) {
				Node child;
				if((child = group.getChild(i)) != null) {
					if(child instanceof Mesh) {
						Mesh mesh = (Mesh) child;
						int subMeshCount = mesh.getSubmeshCount();
						for(int k=0;k<subMeshCount;k++) {
							// A failure on one submesh is printed and the loop moves on to the
							// next.
							try {
								Appearance a;
								if((a = mesh.getAppearance(k)) != null) {
											Appearance newApp;
									  	    if((newApp = (Appearance) mapAppearance.get(a)) == null) {
												newApp = new Appearance();
												Material m = new Material();
												Material srcmaterial;
												if((srcmaterial = a.getMaterial()) != null) {
												     m.setColor(Material.AMBIENT  , srcmaterial.getColor(Material.AMBIENT));
												     m.setColor(Material.DIFFUSE , srcmaterial.getColor(Material.DIFFUSE));
												     m.setColor(Material.SPECULAR , srcmaterial.getColor(Material.SPECULAR));
												     m.setColor(Material.EMISSIVE , srcmaterial.getColor(Material.EMISSIVE));
												}
                                                // Diffuse and ambient are forced to white after the
                                                // copy, so only specular and emissive keep source
                                                // colours.
                                                m.setColor(Material.DIFFUSE, 0xffffff);
 												m.setColor(Material.AMBIENT, 0xffffff);
												 
												newApp.setMaterial(m);
												newApp.setPolygonMode(pm);
												newApp.setTexture(textureUnit, tex);
												mapAppearance.put( a, newApp);
						                    }
											mesh.setAppearance(k, newApp);
								}
							}
							catch (Exception ex) {
								System.out.println( "Texture Setting Error");
								ex.printStackTrace();
							}
						}

						// Only the first Mesh child is textured; true is returned after it even if
						// every submesh failed.
						return true;
					}
				}

			}
			return false;
       }

        
    
   
}
