/*
 * Stand-in for WMA's javax.wireless.messaging.MessageConnection (the phone's SMS/MMS sending), which
 * the emulator's classpath lacks. Connector.open("sms://..."/"mms://...") gives the stand-in
 * org.microemu.cldc.sms.Connection / org.microemu.cldc.mms.Connection, which write every sent message
 * to the outbox folder named by the system property cardz.outbox.
 */
package javax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";
    String BINARY_MESSAGE = "binary";
    String MULTIPART_MESSAGE = "multipart";

    Message newMessage(String type);

    Message newMessage(String type, String address);

    void send(Message msg) throws IOException, InterruptedIOException;

    Message receive() throws IOException, InterruptedIOException;

    void setMessageListener(MessageListener listener) throws IOException;
}
