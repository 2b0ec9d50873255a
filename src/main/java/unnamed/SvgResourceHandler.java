/*
 * Resolves external resources that an SVG ScalableImage asks for and hands each opened stream back
 * with requestCompleted. A name containing a colon is used as a full URL. Otherwise the name is
 * resolved against baseUrl when that has a scheme, or else opened as a class resource through
 * DeviceInfo. Addresses starting with res: are read through the owning SvgImageLoader instead of
 * Connector.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.m2g.ExternalResourceHandler;
import javax.microedition.m2g.ScalableImage;

final class SvgResourceHandler implements ExternalResourceHandler
{
    private String baseUrl;
    private final SvgImageLoader owner;

    public SvgResourceHandler(SvgImageLoader owner, String baseUrl)
    {
        this.owner = owner;
        this.baseUrl = baseUrl;

    }

    public final void requestResource(ScalableImage image, String name)
    {
        InputStream stream = null;
        try
        {
            try
            {
                if (name.indexOf(':') >= 0)
                {
                    // Assume full URL
                    if (name.startsWith("res:"))
                    {
                        stream = SvgImageLoader.openResource(owner, name);
                    }
                    else
                    {
                        stream = Connector.openInputStream(name);
                    }

                    image.requestCompleted(name, stream);
                }
                else
                {
                    // A base without a colon cannot form a URL, so it is skipped. For example,
                    // base res:/img with name a.svg gives res:/img/a.svg, which is read through
                    // the owner.
                    if ((baseUrl != null) && (baseUrl.indexOf(':') >= 0))
                    {
                        // Try resolving against base URL
                        String base = baseUrl;
                        if (!baseUrl.endsWith("/"))
                        {
                            base = base + "/";
                        }
                        if (base.startsWith("res:"))
                        {
                            stream = SvgImageLoader.openResource(owner, base + name);
                        }
                        else
                        {
                            stream = Connector.openInputStream(base + name);
                        }
                        image.requestCompleted(name, stream);
                    }
                    else
                    {
                        // Try resolving with respect to resource path
                        stream = DeviceInfo.getInstance().openStream(getClass(), name);
                        image.requestCompleted(name, stream);
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            // The stream is closed after requestCompleted has returned. Any failure while closing
            // is printed, not thrown.
            try
            {
                stream.close();
            }
            catch (Throwable ex)
            {
                ex.printStackTrace();
            }
        }

    }
}
