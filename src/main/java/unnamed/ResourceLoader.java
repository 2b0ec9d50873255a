package unnamed;

public interface ResourceLoader {
    void loadText(final String p0);

    byte[] loadBytes(final String p0);

    byte[] loadCached(final String p0);
}
