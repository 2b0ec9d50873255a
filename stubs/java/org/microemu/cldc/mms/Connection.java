/*
 * Stand-in for the phone's MMS sending: the connection MicroEmulator's Connector opens for "mms://..."
 * by the class name org.microemu.cldc.mms.Connection. It is the stand-in SMS connection (see
 * org.microemu.cldc.sms.Connection), which gives multipart messages on mms: and writes them to the outbox.
 */
package org.microemu.cldc.mms;

public class Connection extends org.microemu.cldc.sms.Connection {
}
