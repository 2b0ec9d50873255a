/*
 * Lookup interface that turns integer ids into values, images, models, themes, audio and
 * backgrounds, lists asset ids for a type, and loads bytes for an id and path.
 */
package unnamed;

public interface ResourceSource
{

    public abstract Object getValue(int id);

    public abstract Image2 getImage(int id);

    public abstract int[] getAssetIds(int type);

    public abstract NodeConfig getModel(int id);

    public abstract ResponseHolder getTheme(int id);

    public abstract SaveHeader getAudio(int id);

    public abstract ItemConfig getBackground(int id);

    public abstract byte[] loadBytes(int id, String path);
}
