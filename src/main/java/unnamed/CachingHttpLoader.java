/*
 * Opens network resources as in-memory streams, using a URL-keyed byte cache that callers fill
 * through putCache and empty through clearCache. For a cached URL, open serves the bytes straight
 * from memory. Otherwise it sends an HTTP GET, or a form POST when the ResourceUrl says to omit
 * the query, follows redirects by reparsing Location into the same ResourceUrl, and buffers the
 * whole body. A response typed application/x-3dsoc is answered from a cache entry chosen from the
 * request URL. open itself never stores downloads in the cache.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class CachingHttpLoader implements StreamOpener
{
    private static InputStream emptyStream;
    /**
     * Maps URL strings to byte arrays; each cache hit wraps the same array in a new stream.
     */
    private Hashtable cache;
    
    static {
        CachingHttpLoader.emptyStream = null;
    }
    
    public CachingHttpLoader() {
        cache = new Hashtable();
    }
    
    public InputStream open(final ResourceUrl resourceUrl) {
        final String url = resourceUrl.getUrl();
        if (!cache.containsKey(url)) {
            try {
                final HttpConnection httpConnection = (HttpConnection)Connector.open(resourceUrl.getFullUrl(), Connector.READ_WRITE, false);
                final String query = resourceUrl.getQuery();
                String requestUrl = url;
                // requestUrl only feeds the cache key for x-3dsoc responses; for a GET it gets the
                // query appended, so "a/b" with "x=1" gives "a/b?x=1".
                if (!resourceUrl.isOmitQuery() && query != null && !query.equals("")) {
                    requestUrl = new StringBuffer().append(requestUrl).append("?").append(query).toString();
                }
                // In POST mode the query is sent as the form body, with its byte length as
                // Content-Length.
                if (resourceUrl.isOmitQuery()) {
                    httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    httpConnection.setRequestMethod("POST");
                    final byte[] bytes = query.getBytes();
                    httpConnection.setRequestProperty("Content-Length", "" + bytes.length);
                    final OutputStream outputStream = httpConnection.openOutputStream();
                    outputStream.write(bytes);
                    outputStream.close();
                }
                final int statusCode = httpConnection.getResponseCode();
                // Any 3xx with a Location header restarts open with the reparsed URL, which may
                // then hit the cache; a 3xx without Location is read as a normal response.
                if (statusCode / 100 == 3) {
                    final String location = httpConnection.getHeaderField("Location");
                    if (location != null) {
                        httpConnection.close();
                        resourceUrl.parse(location);
                        return this.open(resourceUrl);
                    }
                }
                final String contentType;
                final boolean isCachedContent = ((contentType = httpConnection.getHeaderField("content-type")) != null) ? contentType.equalsIgnoreCase("application/x-3dsoc") : false;
                if (isCachedContent) {
                    // The server points at content that was put into the cache beforehand
                    final int index = requestUrl.indexOf("?");
                    // The key is the request URL up to "?" when there is one; otherwise it is cut
                    // at the first "&" and kept up to and including the last "/", so "a/b/c&x=1"
                    // gives "a/b/".
                    final String key;
                    if (index >= 0) {
                        key = requestUrl.substring(0, index);
                    }
                    else {
                        final int amp = requestUrl.indexOf("&");
                        final String prefix = (amp >= 0) ? requestUrl.substring(0, amp) : requestUrl;
                        key = prefix.substring(0, prefix.lastIndexOf('/') + 1);
                    }
                    return new ByteArrayInputStream((byte[]) cache.get(key));
                }
                final byte[] all = readAll(httpConnection);
                httpConnection.close();
                // An empty or missing body gives null rather than an empty stream.
                if (((all != null) ? all.length : 0) > 0) {
                    return new ByteArrayInputStream(all);
                }
                return null;
            }
            catch (IOException ex) {
                ProgressCallback.logError(ex);
                return null;
            }
        }
        return new ByteArrayInputStream((byte[]) cache.get(url));
    }
    
    /**
     * Reads the whole body in 512-byte chunks until read returns zero or less; on any failure it
     * closes both streams and rethrows the error.
     */
    private static byte[] readAll(final HttpConnection httpConnection) throws IOException {
        final byte[] buffer = new byte[512];
        ByteArrayOutputStream out = null;
        InputStream inputStream = null;
        try {
            inputStream = httpConnection.openInputStream();
            out = new ByteArrayOutputStream();
            while (true) {
                final int read;
                if ((read = inputStream.read(buffer)) <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        }
        catch (Throwable ex) {
            if (inputStream != null) {
                inputStream.close();
            }
            if (out != null) {
                out.close();
            }
            throw ex;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        out.close();
        return out.toByteArray();
    }
    
    public final void clearCache() {
        cache.clear();
    }
    
    /**
     * Replaces any existing entry for the same url.
     */
    public final void putCache(final String url, final byte[] data) {
        if (cache.containsKey(url)) {
            cache.remove(url);
        }
        cache.put(url, data);
    }
}
