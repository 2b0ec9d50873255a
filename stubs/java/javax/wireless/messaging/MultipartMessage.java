/*
 * Stand-in for WMA 2.0's javax.wireless.messaging.MultipartMessage (an MMS, JSR-205), which
 * MicroEmulator lacks. Sent messages land in the outbox folder (see org.microemu.cldc.sms.Connection).
 */
package javax.wireless.messaging;

public interface MultipartMessage extends Message {

    /** Adds an address of type "to", "cc" or "bcc". */
    boolean addAddress(String type, String address);

    /** The addresses of type "to", "cc" or "bcc"; null when none. */
    String[] getAddresses(String type);

    void addMessagePart(MessagePart part);

    /** The parts added; null when none. */
    MessagePart[] getMessageParts();

    String getSubject();

    void setSubject(String subject);
}
