package unnamed;

/**
 * Every accessor is keyed by an int id; loadBytes also takes a string argument.
 */
public interface ResourceSource
{

    public abstract Object getValue(int i);

    public abstract Image2 getRenderer(int i);

    public abstract int[] getPixels(int i);

    public abstract NodeConfig getSprite(int i);

    public abstract ResponseHolder getFont(int i);

    public abstract SaveHeader getShape(int i);

    public abstract ItemConfig getTexture(int i);

    public abstract byte[] loadBytes(int i, String s);
}
