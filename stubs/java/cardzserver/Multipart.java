/*
 * Part of the stand-in for the app's own server (see CardzServer): reads a multipart/form-data body as the
 * app's HttpRequest writes it ("\r\n--B\r\n" headers "\r\n" data ... "\r\n--B--\r\n") into field name -> bytes.
 */
package cardzserver;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class Multipart {

    private Multipart() {
    }

    static Map<String, byte[]> parse(String contentType, byte[] body) throws UnsupportedEncodingException {
        Map<String, byte[]> fields = new HashMap<String, byte[]>();
        String boundary = param(contentType, "boundary");
        if (boundary == null) {
            return fields;
        }
        byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipCrlf(body, start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes("ISO-8859-1"), start);
            int end = next >= 0 ? next : body.length;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            String name = null;
            int dataStart = start;
            if (headerEnd >= 0 && headerEnd < end) {
                String headers = new String(body, start, headerEnd - start, "UTF-8");
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) {
                        name = param(line, "name");
                    }
                }
                dataStart = headerEnd + 4;
            }
            if (name != null) {
                fields.put(name, Arrays.copyOfRange(body, dataStart, end));
            }
            at = next >= 0 ? next + 2 : -1;
        }
        return fields;
    }

    /** A header parameter value (name=value or name="value"), or null. */
    static String param(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith(key + "=")) {
                String v = p.substring(key.length() + 1).trim();
                if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipCrlf(byte[] b, int i) {
        return i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n' ? i + 2 : i;
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (b[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
