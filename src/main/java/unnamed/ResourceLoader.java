/*
 * Interface with one message-taking method and two name-to-bytes lookups.
 */
package unnamed;

public interface ResourceLoader {
    void loadText(final String message);

    byte[] loadBytes(final String name);

    byte[] loadCached(final String name);
}
