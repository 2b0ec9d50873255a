package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;

public final class MmsSender
{
    /**
     * Null when no recipients were given, which makes send return false without opening anything.
     */
    private String[] recipientUrls;

    // for MMS only
    private String subject;    //for MMS only

    private Vector parts;

    public MmsSender(String[] recipients, String subject)
    {
        parts = new Vector();

        int len = (recipients != null) ? recipients.length : 0;
        if (len > 0)
        {
            recipientUrls = new String[len];
            for (int i = 0; i < recipients.length; ++i)
            {
                recipientUrls[i] = "mms://" + recipients[i];
            }
            this.subject = subject;
        }

    }

    public final boolean send()
    {
        if (recipientUrls == null)
        {
            return false;
        }
        MessageConnection connection = null;
        boolean sent = false;
        try
        {
            // The first address is the connection target and so is already a recipient, which is
            // why the loop below starts at index 1.
            connection = (MessageConnection) Connector.open(recipientUrls[0]);

            MultipartMessage msg = (MultipartMessage) connection.newMessage(MessageConnection.MULTIPART_MESSAGE);
            if (msg != null)
            {
                msg.setSubject(subject);
                for (int i = 1; i < recipientUrls.length; ++i)
                {
                    msg.addAddress("to", recipientUrls[i]);
                }
                MessagePart part;

                for (int i = 0; i < parts.size(); ++i)
                {
                    part = (MessagePart) parts.elementAt(i);
                    msg.addMessagePart(part);
                }

                // The result becomes true only after connection.send returns. An IOException is
                // logged and leaves the result false, and failures while closing are ignored.
                if (msg.getMessageParts() != null)
                {
                    connection.send(msg);
                    sent = true;
                }
            }
        }
        catch (IOException ex)
        {
            ProgressCallback.logError(ex);
        }
        finally
        {
            if (connection != null)
            {
                try
                {
                    connection.close();
                }
                catch (Exception ex)
                {}
            }
        }
        return sent;
    }

    public final void addPart(byte[] data, String type, String id, String location, String encoding)
    {
        parts.addElement(new MessagePart(data, type, id, location, encoding));
    }
}
