package unnamed;

import javax.microedition.m3g.Graphics3D;

/**
 * Something that draws itself through M3G.
 */
public interface Renderable3D {
    /**
     * Renders into the given Graphics3D 
     * @param g3d Graphics3D
     */
    public void render(Graphics3D g3d);
}
