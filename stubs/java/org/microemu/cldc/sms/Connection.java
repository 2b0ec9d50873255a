/*
 * Stand-in for the phone's SMS (and, through the mms subclass, MMS) sending: the WMA connection that
 * MicroEmulator's Connector opens for "sms://..." by the class name org.microemu.cldc.sms.Connection
 * (this class shadows MicroEmulator's no-op one when the stubs jar comes first on the classpath).
 * "sms://<number>[:port]" / "mms://<number>[:appId]" is a client connection to that address;
 * "sms://:port" is a server connection with no address. newMessage(TEXT_MESSAGE) on sms: and
 * newMessage(MULTIPART_MESSAGE) on mms: give messages; send() appends each one to the outbox, the
 * folder named by the system property cardz.outbox (default ./outbox): one file message-NNNN.txt
 * per message, holding header lines "kind:", "to:" (one per address, also "cc:"/"bcc:"),
 * "subject:", one "part: <n> type=.. id=.. location=.. encoding=.. bytes=.. file=.." line per part
 * (the part's bytes saved beside it as message-NNNN-part<n>.<subtype>), then a blank line and the
 * text. Nothing is ever received: receive() on a server connection waits until it is closed.
 */
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    private static final Object OUTBOX_LOCK = new Object();

    private String protocol;
    private String address;
    private boolean closed;
    private MessageListener listener;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        int colon = name.indexOf("://");
        if (colon < 0) {
            throw new IllegalArgumentException("not a message URL: " + name);
        }
        protocol = name.substring(0, colon);
        String rest = name.substring(colon + 3);
        address = rest.length() == 0 || rest.charAt(0) == ':' ? null : name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        Message msg;
        if ("sms".equals(protocol) && TEXT_MESSAGE.equals(type)) {
            msg = new Text();
        } else if ("mms".equals(protocol) && MULTIPART_MESSAGE.equals(type)) {
            msg = new Multipart();
        } else {
            throw new IllegalArgumentException("message type " + type + " not supported on " + protocol + ":");
        }
        if (address != null) {
            msg.setAddress(address);
        }
        return msg;
    }

    public void send(Message msg) throws IOException, InterruptedIOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        if (msg.getAddress() == null) {
            throw new IllegalArgumentException("message has no address");
        }
        writeToOutbox(msg);
    }

    public synchronized Message receive() throws IOException, InterruptedIOException {
        if (address != null) {
            throw new IOException("a client connection receives nothing");
        }
        while (!closed) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new InterruptedIOException("receive interrupted");
            }
        }
        throw new InterruptedIOException("connection closed");
    }

    /**
     * The listener is stored with no checks, unlike WMA, where setMessageListener throws
     * IOException on a client connection or on a closed connection; as this connection receives
     * nothing, the stored listener is never called.
     */
    public void setMessageListener(MessageListener listener) throws IOException {
        this.listener = listener;
    }

    public synchronized void close() throws IOException {
        closed = true;
        notifyAll();
    }

    private void writeToOutbox(Message msg) throws IOException {
        synchronized (OUTBOX_LOCK) {
            File dir = new File(System.getProperty("cardz.outbox", "outbox"));
            dir.mkdirs();
            int n = 1;
            while (new File(dir, name(n) + ".txt").exists()) {
                n++;
            }
            StringBuffer head = new StringBuffer();
            String body = "";
            head.append("kind: ").append(protocol).append('\n');
            if (msg instanceof TextMessage) {
                head.append("to: ").append(msg.getAddress()).append('\n');
                String text = ((TextMessage) msg).getPayloadText();
                body = text == null ? "" : text;
            } else {
                MultipartMessage mm = (MultipartMessage) msg;
                addresses(head, mm, "to");
                addresses(head, mm, "cc");
                addresses(head, mm, "bcc");
                head.append("subject: ").append(mm.getSubject()).append('\n');
                MessagePart[] parts = mm.getMessageParts();
                for (int i = 0; parts != null && i < parts.length; i++) {
                    String file = name(n) + "-part" + (i + 1) + "." + extension(parts[i].getMIMEType());
                    head.append("part: ").append(i + 1).append(" type=").append(parts[i].getMIMEType())
                            .append(" id=").append(parts[i].getContentID())
                            .append(" location=").append(parts[i].getContentLocation())
                            .append(" encoding=").append(parts[i].getEncoding())
                            .append(" bytes=").append(parts[i].getLength())
                            .append(" file=").append(file).append('\n');
                    OutputStream out = new FileOutputStream(new File(dir, file));
                    try {
                        if (parts[i].getContent() != null) {
                            out.write(parts[i].getContent());
                        }
                    } finally {
                        out.close();
                    }
                }
            }
            Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, name(n) + ".txt")), "UTF-8");
            try {
                w.write(head.append('\n').append(body).toString());
            } finally {
                w.close();
            }
        }
    }

    private static void addresses(StringBuffer head, MultipartMessage mm, String type) {
        String[] list = mm.getAddresses(type);
        for (int i = 0; list != null && i < list.length; i++) {
            head.append(type).append(": ").append(list[i]).append('\n');
        }
    }

    private static String name(int n) {
        String digits = "000" + n;
        return "message-" + digits.substring(digits.length() - 4);
    }

    private static String extension(String mimeType) {
        String sub = mimeType == null ? "" : mimeType.substring(mimeType.indexOf('/') + 1);
        return sub.matches("[A-Za-z0-9]+") ? sub : "bin";
    }

    /** A text SMS. */
    static class Text implements TextMessage {
        private String address, text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String data) {
            text = data;
        }
    }

    /** An MMS: "to"/"cc"/"bcc" addresses, subject and parts; its address is its first "to". */
    static class Multipart implements MultipartMessage {
        private final Vector to = new Vector(), cc = new Vector(), bcc = new Vector(), parts = new Vector();
        private String subject;

        private Vector list(String type) {
            if ("to".equalsIgnoreCase(type)) {
                return to;
            } else if ("cc".equalsIgnoreCase(type)) {
                return cc;
            } else if ("bcc".equalsIgnoreCase(type)) {
                return bcc;
            }
            throw new IllegalArgumentException("address type " + type);
        }

        public String getAddress() {
            return to.isEmpty() ? null : (String) to.elementAt(0);
        }

        public void setAddress(String address) {
            if (to.isEmpty()) {
                to.addElement(address);
            } else {
                to.setElementAt(address, 0);
            }
        }

        public Date getTimestamp() {
            return null;
        }

        public boolean addAddress(String type, String address) {
            list(type).addElement(address);
            return true;
        }

        public String[] getAddresses(String type) {
            Vector v = list(type);
            if (v.isEmpty()) {
                return null;
            }
            String[] result = new String[v.size()];
            v.copyInto(result);
            return result;
        }

        public void addMessagePart(MessagePart part) {
            parts.addElement(part);
        }

        public MessagePart[] getMessageParts() {
            if (parts.isEmpty()) {
                return null;
            }
            MessagePart[] result = new MessagePart[parts.size()];
            parts.copyInto(result);
            return result;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }
}
