/*
 * Stand-in for WMA's javax.wireless.messaging.Message (the phone's SMS/MMS messaging), which the
 * emulator's classpath lacks. Sent messages land in the outbox folder (see org.microemu.cldc.sms.Connection).
 */
package javax.wireless.messaging;

import java.util.Date;

public interface Message {

    String getAddress();

    void setAddress(String address);

    Date getTimestamp();
}
