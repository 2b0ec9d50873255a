package unnamed;

import java.io.IOException;

/**
 * A reply body: JSON or plain text (text/javascript, application/json, text/plain) or the raw
 * bytes of a binary reply.
 */
public final class Decoder {

    private final String text;
    private final byte[] bytes;

    private Decoder(String text, byte[] bytes) {
        this.text = text;
        this.bytes = bytes;
    }

    /**
     * A text body; content types other than JSON or plain text are refused.
     */
    static Decoder decode(String text, String contentType) throws IOException {
        // A null type becomes "" and is refused. The type is compared whole, so a value with
        // parameters such as "application/json; charset=utf-8" is refused too.
        String type = contentType != null ? contentType.toLowerCase() : "";
        if (!type.equals("text/javascript") && !type.equals("application/json") && !type.equals("text/plain")) {
            throw new IOException("Unsupported content type: " + contentType);
        }
        return new Decoder(text, null);
    }

    static Decoder decode(byte[] data) {
        return new Decoder(null, data);
    }

    /**
     * Parses the body as one JSON object.
     */
    public final ParamMap toParamMap() throws ServiceException {
        if (text == null) {
            // A binary body cannot be parsed; callers get a ServiceException, not a null map.
            throw new ServiceException("Binary reply is not JSON");
        }
        return new ParamMap(text);
    }

    /**
     * The raw bytes of a binary body, or null for a text body.
     */
    public final byte[] getBytes() {
        return bytes;
    }

    public final String toString() {
        // A binary body is turned into text with the platform's default charset.
        return text != null ? text : new String(bytes);
    }
}
