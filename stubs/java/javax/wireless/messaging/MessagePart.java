/*
 * Stand-in for WMA 2.0's javax.wireless.messaging.MessagePart (one part of an MMS, JSR-205), which
 * MicroEmulator lacks: holds the bytes and their MIME type, content id, location and encoding.
 */
package javax.wireless.messaging;

public class MessagePart {

    private final byte[] content;
    private final String mimeType, contentId, contentLocation, encoding;

    public MessagePart(byte[] contents, String mimeType, String contentId, String contentLocation, String enc) {
        // Unlike JSR-205, a null MIME type or content id is accepted.
        this.content = contents;
        this.mimeType = mimeType;
        this.contentId = contentId;
        this.contentLocation = contentLocation;
        this.encoding = enc;
    }

    public byte[] getContent() {
        return content;
    }

    public int getLength() {
        return content == null ? 0 : content.length;
    }

    public String getMIMEType() {
        return mimeType;
    }

    public String getContentID() {
        return contentId;
    }

    public String getContentLocation() {
        return contentLocation;
    }

    public String getEncoding() {
        return encoding;
    }
}
