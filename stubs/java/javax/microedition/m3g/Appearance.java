// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** Groups the rendering attributes of a submesh. */
public class Appearance extends Object3D {
    /**
     * Fixed at two in this stub, while each JSR-184 implementation sets its own count of texture
     * units.
     */
    static final int TEXTURE_UNITS = 2;

    private Material material;
    private PolygonMode polygonMode;
    private final Texture2D[] textures = new Texture2D[TEXTURE_UNITS];
    private int layer;

    public void setMaterial(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public PolygonMode getPolygonMode() {
        return polygonMode;
    }

    public void setTexture(int index, Texture2D texture) {
        checkUnit(index);
        textures[index] = texture;
    }

    public Texture2D getTexture(int index) {
        checkUnit(index);
        return textures[index];
    }

    public void setLayer(int layer) {
        if (layer < -63 || layer > 63) {
            throw new IndexOutOfBoundsException("layer " + layer);
        }
        this.layer = layer;
    }

    public int getLayer() {
        return layer;
    }

    /** The copy refers to the same material, polygon mode and textures. */
    public Object3D duplicate() {
        Appearance a = new Appearance();
        a.material = material;
        a.polygonMode = polygonMode;
        System.arraycopy(textures, 0, a.textures, 0, TEXTURE_UNITS);
        a.layer = layer;
        a.setUserID(getUserID());
        return a;
    }

    private static void checkUnit(int index) {
        if (index < 0 || index >= TEXTURE_UNITS) {
            throw new IndexOutOfBoundsException("texture unit " + index);
        }
    }
}
