package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Downloads a theme or card archive and feeds its records to a ThemeAssetLoader.
 * The archive is a stream of records: byte code (2 = JSON index, 1 = one part, 0 = end),
 * a UTF header "bid=..&uid=..&name=.." (hex ids), an int length and that many bytes.
 */
public final class PageParser {

    private PageParser() {
    }

    /**
     * Downloads theme assetId from the store and saves it as an owned theme.
     */
    public static boolean downloadTheme(int assetId, ProgressCallback progress) throws PageParseException {
        return load(ActionHandler.getThemeDownloadUrl(assetId), progress, true);
    }

    /**
     * Downloads the archive at url and stores its assets; visible marks them as owned themes
     * (false for the parts of a received card).
     */
    public static boolean load(String url, ProgressCallback progress, boolean visible) throws PageParseException {
        if (url == null) {
            throw new PageParseException("No archive URL");
        }
        HttpResponse response = HttpRequest.get(url, null, null, progress);
        // Any status other than 200, or a missing response or body, fails the whole download.
        if (response == null || response.getStatusCode() != 200 || response.getBody() == null) {
            throw new PageParseException("Archive download failed: " + url);
        }
        byte[] archive = response.getBody().getBytes();
        if (archive == null) {
            // the server answered with a message (e.g. an unpaid theme) instead of an archive
            throw new PageParseException("Not an archive: " + response.getBody().toString());
        }
        return read(archive, new ThemeAssetLoader(visible));
    }

    /**
     * Passes each record to callback.onData, then onStatus(0) when the archive ended properly,
     * or onStatus(1) (roll back what was written) when it is cut short or malformed.
     */
    static boolean read(byte[] archive, DataCallback callback) throws PageParseException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(archive));
        try {
            int code;
            // A stream that ends before the 0 code makes readByte throw, so a truncated archive
            // reaches the catch and is rolled back.
            while ((code = in.readByte()) != 0) {
                String header = in.readUTF();
                int length = in.readInt();
                // The length is checked before the array is allocated. A corrupt int larger than
                // the whole archive cannot make it reserve a huge buffer, and a negative one is
                // rejected here.
                if ((code != 1 && code != 2) || length < 0 || length > archive.length) {
                    throw new IOException("Bad archive record " + code);
                }
                byte[] data = new byte[length];
                in.readFully(data);
                callback.onData(code, parseHeader(header), data);
            }
        } catch (IOException e) {
            // The rollback is signalled before the throw, so parts already written are undone even
            // though the caller only sees the exception.
            callback.onStatus(1);
            throw new PageParseException("Broken archive: " + e.getMessage());
        }
        callback.onStatus(0);
        return true;
    }

    /**
     * Splits "a=1&b=2" into {a=1, b=2}. A pair without '=', or with an empty key such as "=x", is
     * dropped. An empty value is kept as "". A later duplicate key replaces the earlier one, and
     * nothing is URL-decoded.
     */
    private static Hashtable parseHeader(String header) {
        Hashtable params = new Hashtable();
        int start = 0;
        while (start < header.length()) {
            int end = header.indexOf('&', start);
            if (end < 0) {
                end = header.length();
            }
            int eq = header.indexOf('=', start);
            if (eq > start && eq < end) {
                params.put(header.substring(start, eq), header.substring(eq + 1, end));
            }
            start = end + 1;
        }
        return params;
    }
}
