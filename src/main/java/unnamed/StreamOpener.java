/*
 * Declares a single way to get an InputStream for a ResourceUrl.
 */
package unnamed;

import java.io.InputStream;

public interface StreamOpener
{
    InputStream open(final ResourceUrl url);
}
