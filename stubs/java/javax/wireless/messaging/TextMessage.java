/*
 * Stand-in for WMA's javax.wireless.messaging.TextMessage (a text SMS), which the emulator's classpath
 * lacks. Sent messages land in the outbox folder (see org.microemu.cldc.sms.Connection).
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    String getPayloadText();

    void setPayloadText(String data);
}
