/*
 * Turns form-urlencoded text back into a string. decode scans the input once and writes bytes to a
 * buffer: '+' becomes a space, a valid %XX pair becomes one byte, and any other character becomes
 * its UTF-8 bytes. It then reads the whole buffer as UTF-8, so a character whose bytes span
 * several escapes is rebuilt. hex supplies each digit's value.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Decodes application/x-www-form-urlencoded text ('+' and %XX, UTF-8).
 */
public final class UrlDecoder {

    private UrlDecoder() {
    }

    /**
     * @return the decoded text, or null for null
     */
    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        // Input with neither sign needs no decoding and is returned as it is, with no buffer
        // built.
        if (s.indexOf('%') < 0 && s.indexOf('+') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                // Two hex digits follow, e.g. "%4A" gives 4*16+10 = 74; a '%' without two digits
                // after it falls to the next branch and stays a literal '%'.
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                // Skips both digits; the loop's i++ then moves past the second.
                i += 2;
            } else if (c < 0x80) {
                out.write(c);
            } else {
                // already decoded text passes through as UTF-8
                try {
                    byte[] b = String.valueOf(c).getBytes("UTF-8");
                    out.write(b, 0, b.length);
                } catch (UnsupportedEncodingException e) {
                    out.write('?');
                }
            }
        }
        try {
            return new String(out.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(out.toByteArray());
        }
    }

    /**
     * Either case of letter is accepted; -1 tells decode the escape is malformed.
     */
    private static int hex(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }
}
