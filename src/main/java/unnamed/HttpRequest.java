package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HttpRequest represents a single asynchronous HTTP request. The request can
 * have an optional response listener to receive progress and completion
 * callbacks.<br />
 * You should note that this class also supports the 'demo://' url scheme. If
 * you use it, the value of the first parameter is decoded as the response body.
 */
public final class HttpRequest implements Runnable
{

    /** optional request info */
    private Object token;
    
    /** http request type */
    private String url, method;
    
    /** http request headers */
    private CacheKey[] headers, params;
    
    /** multipart post info */
    private MultipartBody multipart;
    
    /** callback listener */
    private ResponseCallback listener;
    
    /** asynchronous support vars */
    private Thread thread;
    /**
     * Set from cancel(); the loops and the checks between phases read it to stop early.
     */
    private boolean cancelled;
    
    /** byte counters */
    private int contentLength, expectedLength, bytesSent, bytesReceived;
    
    
    /**
     * Send a synchronous GET request to the server and return the body contents
     * 
     * @param url
     *            The URL to request.
     * @param params
     *            Not used.
     * @param headers
     *            Not used.
     * @param callback
     *            An optional request listener or null
     * @return The ServerResponse object.
     */
    public static HttpResponse get(String url, CacheKey[] params, CacheKey[] headers, ResponseCallback callback)
    {
        // The params and headers passed in are dropped; nothing is appended to the URL.
        return send("GET", url, null, null, callback, null);
    }

    /**
     * Send a synchronous POST request to the server with the given headers
     * and body contents.
     * 
     * @param url
     *            The URL to post the contents to.
     * @param params
     *            Not used.
     * @param headers
     *            A key-value pair array representing the optional request
     *            headers, or null.
     * @param callback
     *            Not used.
     * @param contents
     *            The multipart body to send.
     * 
     * @return The ServerResponse object.
     */
    public static HttpResponse post(String url, CacheKey[] params, CacheKey[] headers, ResponseCallback callback, MultipartBody contents)
    {
        // The callback is dropped and params are passed as null, so the body comes from contents
        // alone; with null contents writeBody throws.
        return send("POST", url, null, headers, null, contents);
    }

    /**
     * Internally performs a synchronous GET or POST request to the server with
     * given params.<br />
     * You should note that the request is executed on the same thread as the
     * caller.
     * 
     * @param url
     *            The URL to post the contents to.
     * @param params
     *            An array of optional request parameters, or null.
     * @param headers
     *            A key-value pair array representing the optional request
     *            headers, or null.
     * @param callback
     *            An optional request listener or null.
     * @param contents
     *            The multipart body to send, or null.
     * @param method
     *            GET or POST.
     * 
     * @return The ServerResponse object.
     */
    private static HttpResponse send(String method, String url, 
            CacheKey[] params, CacheKey[] headers, ResponseCallback callback, 
            MultipartBody contents)
    {
        HttpRequest request = new HttpRequest();
        request.method = method;      
        request.url = url;      
        request.params = params;
        request.headers = headers;      
        request.listener = callback;        
        request.multipart = contents;
        
        final HttpResponse response = new HttpResponse();        
        try
        {
            request.performRequest(response);
        }
        catch (IOException e)
        {
            // passed on unchecked, the public methods declare no exceptions
            throw HttpRequest.<RuntimeException>rethrowUnchecked(e);
        }
        return response;
    }

    /**
     * Send an asynchronous GET request with the ability to be notified on
     * completion.
     * 
     * @param url
     *            The requested full URL, e.g http://host.example:8080/txt/items.
     * @param params
     *            An array of optional request parameters, or null; for the
     *            demo URL the first one's value is the response body.
     * @param headers
     *            Not used.
     * @param listener
     *            An optional callback object for notifications or null to
     *            disable them.
     * @param token
     *            Optional state/request info passed to the request handler.
     */
    public static void getInBackground(String url, CacheKey[] params, CacheKey[] headers, ResponseCallback listener, Object token)
    {
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.token = token;      
        request.listener = listener;
        request.url = url;      
        request.headers = null;      
        request.params = params;        
        request.multipart = null;
        
        // The request runs on its own thread, and run() reports the result through the listener.
        request.thread = new Thread(request);
        request.thread.start();
    }

    // only created through the static factory methods
    private HttpRequest()
    {
        // addresses
        token = null;
        url = method = null;
        
        // data
        headers = params = null;
        multipart = null;
        
        // callback
        listener = null;
        
        // worker
        thread = null;
        cancelled = false;
        
        contentLength = expectedLength = bytesSent = bytesReceived = 0;
    }
    
    
    /**
     * Whether the running request should be cancelled at the next opportunity.
     */
    public final void cancel()
    {
        // Interrupting the worker can break a blocking read; the cancelled flag stops the loops at
        // their next check.
        cancelled = true;
        
        if (thread != null)
            thread.interrupt();
        
    }


    /**
     * Execute this HTTP request synchronously. <br />
     * The completion callback (if a listener is installed) is notified
     * after the Response object has been populated, also on failure.
     */
    public final void run()
    {
        final HttpResponse response = new HttpResponse();
        
        try
        {
            if (url.equals("demo://"))
            {
                // check for valid args
                if (params == null || params.length <= 0 || params[0] == null || params[0].getValue() == null)
                {
                    throw new IOException("Invalid demo args");
                }

                // decode the first param's value as a javascript response
                response.charset = "utf-8";
                response.contentType = "text/javascript";
                response.statusCode = 200;
                // The demo body is decoded from the first param's value as utf-8 javascript.
                response.body = Decoder.decode(params[0].getValue(), response.contentType);
            }
            else
            {
                // perform it directly
                performRequest(response);
            }
            
        }
        catch (Exception e)
        {
            // any error whatsoever results in a generic network error.
            response.error = new Exception("Network Connection Error");
        }
        finally
        {

            /* fire off the completion listener callback */
            if (listener != null)
            {
                try
                {
                    // Called exactly once per run, on success, error or cancellation.
                    listener.onResponse(token, response);
                }
                catch (Throwable t)
                {
                    /* don't let the caller kill the request handler */
                    ProgressCallback.logError(t);
                }
            }
        }
    }

    /**
     * Writes the buffer, in chunks of at most 512 bytes if it is longer.
     * 
     * @param output
     *            The output stream to send the bytes to.
     * @param buffer
     *            The buffer to send (split up if longer than 512 bytes).
     * @throws IOException Comm error.
     */
    private void writeBytes(OutputStream output, byte[] buffer)
            throws IOException
    {
        if (cancelled)
        {
            return;
        }
        
        // Splits large buffers into chunks of up to 512 bytes so cancellation is checked between
        // chunks. A 1300-byte buffer goes out as 512, 512 and 276.
        if (buffer.length > 512)
        {
            // split it up
            int cursor = 0, sent;
            do
            {
                sent = Math.min(512, buffer.length - cursor);
                if (sent > 0)
                {
                    output.write(buffer, cursor, sent);
                    bytesSent += sent;
                    cursor += sent;
                }
            } while (!cancelled && sent > 0);
        }
        else
        {
            // write directly
            output.write(buffer);
            bytesSent += buffer.length;
        }
    }
    
    
    /**
     * Execute the HTTP request synchronously.
     * 
     * @param httpResponse The response to fill in.
     * @throws IOException
     */
    private void performRequest(HttpResponse httpResponse) throws IOException
    {    
        // build up the request URL (if we're doing a GET)
        StringBuffer sbReq = new StringBuffer();
        if (params != null && params.length > 0)
        {
            // append all the pairs of params
            int i = 0;
            while (i < params.length)
            {
                // process those that are valid params 
                if (params[i] != null)
                {
                    sbReq.append(urlEncode(params[i].getKey()));
                    sbReq.append("=");
                    sbReq.append(urlEncode(params[i].getValue()));
                    
                    // don't flag multiple '&' or an '&' on the end
                    if (i + 1 < params.length && params[i + 1] != null)
                    {
                        sbReq.append("&");
                    }
                }
                
                i++;
            }
        }
        
        final StringBuffer requestUrl = new StringBuffer(url);
                                    
        // if using GET, append the params as query parameters
        if ("GET".equals(method) && sbReq.length() > 0)
        {
            requestUrl.append("?");
            requestUrl.append(sbReq.toString());
        }
        
        HttpConnection request = null;
        
        try
        {                     
            // attempt to open the connection
            request = (HttpConnection) Connector.open(requestUrl.toString());
            // Any early return below still closes the connection in the finally block.
            request.setRequestMethod(method);
            
            // set the headers
            if (headers != null)
            {
                // apply all the headers, ignoring any (key,null) pairs
                for (int i = 0; i < headers.length; i++)
                {
                    String value;
                    // Headers with a null value are skipped; a null entry in the array is skipped
                    // too.
                    if (headers[i] != null && (value = headers[i].getValue()) != null)
                    {
                        request.setRequestProperty(headers[i].getKey(), value);
                    }
                }
            }
            
            if (cancelled)
            {
                return;
            }
            
            if ("POST".equals(method))
            {
                OutputStream post = null;
                
                try
                {
                    post = request.openOutputStream();
                    writeBody(sbReq, post);
                }
                finally
                {
                    if (post != null)
                    {
                        try
                        {
                            post.close();
                        }
                        catch (IOException e)
                        {
                            // discard
                        }
                    }
                }
            }
            
            if (cancelled)
            {
                return;
            }
            
            // read the response headers
            readHeaders(request, httpResponse);
            
            // force the request to be sent now
            httpResponse.statusCode = request.getResponseCode();
            // Non-200 responses keep their status and headers but get no body, and no error is
            // set.
            if (httpResponse.statusCode != 200)
            {
                // only a 200 response has a body to read
                return;
            }
            
            if (cancelled)
            {
                return;
            }

            httpResponse.contentType = request.getHeaderField("content-type");
            // A missing content type is taken to mean utf-8 XML.
            if (httpResponse.contentType == null)
            {
                // assume utf-8 xml when the server sends no content type
                httpResponse.contentType = "application/xml";
                httpResponse.charset = "utf-8";
            }
            else
            {
                int separatorIndex = httpResponse.contentType.indexOf(';');
                if (separatorIndex >= 0)
                {
                    // Parse out the encoding value.
                    httpResponse.charset = httpResponse.contentType.substring(separatorIndex + 1).trim();
                    
                    int equalsIndex = httpResponse.charset.indexOf('=');
                    if (equalsIndex < 0)
                    {
                        throw new IOException("Missing charset value: " + httpResponse.charset);
                    }
                    
                    httpResponse.charset = httpResponse.charset.substring(equalsIndex + 1).trim();
                    
                    // Trim off any leading and trailing quotes (shouldn't be
                    // there, but just in case).
                    if ((httpResponse.charset.startsWith("\"") && httpResponse.charset.endsWith("\"")) || (httpResponse.charset.startsWith("'") && httpResponse.charset.endsWith("'")))
                    {
                        httpResponse.charset = httpResponse.charset.substring(1, httpResponse.charset.length() - 1);
                    }
                    
                    httpResponse.contentType = httpResponse.contentType.substring(0, separatorIndex).trim();
                }
                
                // Only utf-8 (in any case) passes; when no charset parameter is given the check is
                // skipped.
                if (httpResponse.charset != null && !"utf-8".equals(httpResponse.charset.toLowerCase()))
                {
                    throw new IOException("Unsupported charset: " + httpResponse.charset);
                }
            }
            
            // read the raw reply
            readBody(request, httpResponse);
        }
        finally
        {
            if (request != null)
            {
                request.close();
            }
        }
    }

    
    private void writeBody(StringBuffer argResult, OutputStream post) throws IOException
    {
        if (multipart != null)
        {
            // prepare all the boundary headers (we need their bytes length to
            // set the content length)
            final byte[] midboundary = multipart.getBoundary().getBytes();
            final byte[] newline = "\r\n".getBytes();
            final byte[] slashes = "--".getBytes();
            
            // get all parts
            ModelPart[] parts = multipart.getParts();
            for (int i = 0; i < parts.length; i++)
            {
                CacheKey[] headers = parts[i].getHeaders();
                // tally the headers
                for (int j = 0; j < headers.length; j++)
                {
                    // name .: . CRLF) and value + CRLF
                    contentLength += headers[j].getKey().getBytes().length;
                    contentLength += headers[j].getValue().getBytes().length;
                    // For each header this adds a boundary line's worth of bytes, so the total
                    // does not match the bytes written later.
                    contentLength += midboundary.length + slashes.length + (3 * newline.length);
                }
                
                // account for the file's data in the body
                contentLength += parts[i].getData().length;
            }
            
            // account for the closing boundary
            contentLength += midboundary.length + slashes.length * 2 + 2 * newline.length;
            for (int i = 0; i < parts.length; i++)
            {
                // When cancelled, the loop stops, but the closing boundary below is still passed
                // to writeBytes, which writes nothing once cancelled.
                if (cancelled)
                {
                    break;
                }
                
                // prefix all the filtered fields with --bound CRLF
                writeBytes(post, newline);
                writeBytes(post, slashes);
                writeBytes(post, midboundary);
                writeBytes(post, newline);
                
                // write all the 0+ headers for the part
                CacheKey[] headers = parts[i].getHeaders();
                boolean headersExist = false;
                for (int j = 0; j < headers.length; j++)
                {
                    // format the header and append the data
                    StringBuffer sbHeader = new StringBuffer().append(headers[j].getKey());
                    sbHeader.append(": ");
                    sbHeader.append(headers[j].getValue());
                    
                    writeBytes(post, sbHeader.toString().getBytes());
                    writeBytes(post, newline);
                    headersExist = true;
                }
                
                // spacer line between headers and the file data
                if (headersExist)
                {
                    writeBytes(post, newline);
                }
                
                // write the data itself
                writeBytes(post, parts[i].getData());
            }

            // close off the headers
            writeBytes(post, newline);
            writeBytes(post, slashes);
            writeBytes(post, midboundary);
            
            // append the closing --
            writeBytes(post, slashes);
            
            // terminate the data section
            writeBytes(post, newline);
        }
        else if (params != null)
        {
            // if there are no multi-part files, simply write URL-encoded pairs out
            final byte[] bytes = argResult.toString().getBytes();
            contentLength = bytes.length;
            writeBytes(post, bytes);
        }
        else
        {
            // A POST with neither multipart nor params fails before any body is written.
            throw new IOException("No data to POST - either input args or multipart must be non-null");
        }
    }

    private void readBody(HttpConnection request, HttpResponse httpResponse) throws IOException
    {
        // Zero when the server sends no content-length; it is only passed on in progress
        // callbacks.
        expectedLength = request.getHeaderFieldInt("content-length", 0);
        
        // Read the body in 512 byte chunks, reporting progress as we go.
        ByteArrayOutputStream baos = null;
        InputStream dis = null;
        
        try
        {
            final byte[] ioBuffer = new byte[512];
            
            // read the response body
            dis = request.openInputStream();

            // reusable buffer for data
            baos = new ByteArrayOutputStream();

            // prepare to read the response (in 512 byte reads)
            int read;
            // A read of 0 bytes also ends the loop, not only -1.
            while ((read = dis.read(ioBuffer)) > 0 && !cancelled)
            {
                baos.write(ioBuffer, 0, read);
                bytesReceived += read;
                
                // notify the listener of http progress
                if (listener != null)
                {
                    try
                    {
                        listener.onProgress(this, bytesReceived, expectedLength);
                    }
                    catch (Throwable t)
                    {
                        /* don't let the caller kill the request handler */
                        ProgressCallback.logError(t);
                    }
                }
            }
        }
        finally
        {
            if (dis != null)
            {
                dis.close();
            }
        }

        // immediately close the baos output buffer
        baos.close();

        if (cancelled)
        {
            return;
        }

        // binary content types are decoded from the raw bytes
        if (httpResponse.contentType.equalsIgnoreCase("application/x-3dsoc")
                || httpResponse.contentType.equalsIgnoreCase("application/x-3dsoc-archive"))
        {
            httpResponse.body = Decoder.decode(baos.toByteArray());
        }
        else
        {
            // assume a plain text payload, in the utf-8 checked above
            httpResponse.body = Decoder.decode(new String(baos.toByteArray(), "utf-8").trim(), httpResponse.contentType);
        }
    }

    /**
     * Copies the response headers into the response.
     */
    private static void readHeaders(HttpConnection request, HttpResponse httpResponse) throws IOException
    {
        // count the headers present
        int count = 0;
        // Header indices are probed until the first missing key or value; the cap stops a bad
        // connection from looping forever.
        for (int i = 0; i < Short.MAX_VALUE; i++)
        {
            if (request.getHeaderFieldKey(i) == null || request.getHeaderField(i) == null)
            {
                break;
            }
            else
            {
                // they exist
                count++;
            }
        }
        
        // size the response
        httpResponse.headers = new CacheKey[count];
        
        // now that we've confirmed the count, populate everything.
        for (int i = 0; i < Short.MAX_VALUE; i++)
        {
            // extract the values
            final String k = request.getHeaderFieldKey(i);
            final String v = request.getHeaderField(i);
            
            if (k == null || v == null)
            {
                break;
            }
            
            // store as a name/value pair
            httpResponse.headers[i] = new CacheKey(k, v);
        }
    }
    

    /**
     * This method encodes the given parameter as required for parameter names
     * and values in an HTTP request. This works on all MIDP platforms.
     * 
     * @return The encoded data, or null if data is null.
     */
    private static String urlEncode(String data) throws UnsupportedEncodingException
    {
        if (data == null)
        {
            return null;
        }

        // encode the data value as a UTF-8 byte stream
        final byte[] dataBytes = data.getBytes("utf-8");

        // prepare the encoded string buffer
        final StringBuffer sbuf = new StringBuffer(dataBytes.length * 3);

        // now, examine each byte and append...
        for (int i = 0; i < dataBytes.length; i++)
        {
            // if it's alphanumeric, it's okay
            byte b = dataBytes[i];
            // Unreserved characters pass through unchanged; spaces become '+'.
            if ((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.' || b == '~')
            {
                sbuf.append((char) b);
            }
            else if (b == ' ')
            {
                // if it's a space, it becomes a plus:
                sbuf.append('+');
            }
            else
            {
                // append a % followed by the two-digit hex value of the low byte
                sbuf.append('%');

                // coerce byte to 0-255 and convert to hex.
                if ((b & 0xFF) < 0x10)
                {
                    sbuf.append('0');
                }
                sbuf.append(Integer.toHexString(b & 0xFF));
            }
        }

        return sbuf.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
    
}
