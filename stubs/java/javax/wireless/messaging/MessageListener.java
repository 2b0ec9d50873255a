/*
 * Stand-in for WMA's javax.wireless.messaging.MessageListener (incoming SMS), which the emulator's
 * classpath lacks. The stand-in connections receive nothing, so no listener is ever called.
 */
package javax.wireless.messaging;

public interface MessageListener {

    void notifyIncomingMessage(MessageConnection conn);
}
