package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.m3g.Transform;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import com.zenrelia.mobile.main.CardzApplication;

/**
 * Two roles: the static helpers that talk to the server's card/send and send SMS, and (as an
 * instance) the UI resource bundle: a text file of "name=image path" lines, e.g. /uires/default.res.
 */
public class MessageSender {

    /** name -> image path, from the bundle file */
    private Hashtable paths = new Hashtable();
    /** name -> Image2 already loaded */
    private Hashtable images = new Hashtable();

    /**
     * Reads the bundle at path; preload loads every image at once instead of on first use.
     */
    public MessageSender(String path, boolean preload) {
        // A missing bundle leaves paths empty, and loadImage then returns null for every name.
        InputStream in = getClass().getResourceAsStream(path);
        if (in != null) {
            try {
                StringBuffer text = new StringBuffer();
                int c;
                while ((c = in.read()) != -1) {
                    // Each byte becomes one char, so non-ASCII text in the file is not decoded as
                    // UTF-8.
                    text.append((char) c);
                }
                String all = text.toString();
                int start = 0;
                while (start < all.length()) {
                    // The last line may lack a newline; trim also removes a trailing carriage
                    // return.
                    int end = all.indexOf('\n', start);
                    if (end < 0) {
                        end = all.length();
                    }
                    String line = all.substring(start, end).trim();
                    int eq = line.indexOf('=');
                    // Lines with no key before '=' and lines starting with "#" are skipped. With a
                    // duplicate key the later line wins.
                    if (eq > 0 && !line.startsWith("#")) {
                        paths.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                    start = end + 1;
                }
            } catch (IOException e) {
                ProgressCallback.logError(e);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        if (preload) {
            for (java.util.Enumeration e = paths.keys(); e.hasMoreElements();) {
                // Images that fail to load here are not cached and are tried again on use.
                loadImage((String) e.nextElement());
            }
        }
    }

    /**
     * The image named in the bundle, or null when the name is unknown or the image is missing.
     */
    public Image2 loadImage(String name) {
        Image2 image = (Image2) images.get(name);
        String path = (String) paths.get(name);
        // A failed load is not cached, so each call for that name tries the path again.
        if (image == null && path != null) {
            image = UiResources.loadImage(path);
            if (image != null) {
                images.put(name, image);
            }
        }
        return image;
    }

    /**
     * The sender's part of a card/send request: app id, user id, sender name and the current
     * card's settings. Null when there is no app id or no card.
     */
    public static ParamMap createParams() throws ServiceException {
        CardzApplication app = (CardzApplication) MidletApp.getInstance();
        RequestTicket card = app != null ? app.getCurrentTheme() : null;
        if (card == null || app.getAppId() == null) {
            return null;
        }
        ParamMap info = new ParamMap();
        info.put("modelid", Integer.toString(card.getModelId()));
        info.put("bgid", Integer.toString(card.getBackgroundId()));
        // An image id of 0 or less is sent as -1.
        info.put("msgtextureid", Integer.toString(card.getImageId() > 0 ? card.getImageId() : -1));
        // The audio id key is left out entirely when the card has none.
        if (card.getAudioId() != -1) {
            info.put("audioid", Integer.toString(card.getAudioId()));
        }
        info.put("msg", card.getMessage() != null ? card.getMessage() : "");
        info.put("customized", Integer.toString(card.getCustomized()));
        Transform transform = card.getSavedTransform();
        StringBuffer sb = new StringBuffer();
        if (transform != null) {
            float[] m = new float[16];
            transform.get(m);
            // The 16 matrix values joined by commas; an identity transform gives
            // "1.0,0.0,0.0,0.0,0.0,1.0,...".
            for (int i = 0; i < 16; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(m[i]);
            }
        }
        // the receiver (CardLoader.parseCardInfo) requires the key: empty when no view was saved
        info.put("orientation", sb.toString());
        info.put("fontcolor", Integer.toString(card.getTextColor()));
        info.put("fontsize", Integer.toString(card.getTextFont()));
        info.put("fontname", "default");
        // These card settings are sent as fixed values; 16777215 is 0xFFFFFF.
        info.put("bgcolor", "16777215");
        info.put("texturesize", "256");

        ParamMap params = new ParamMap();
        params.put("appid", app.getAppId());
        // userid is sent only once the user id is known.
        if (app.getUserId() != null) {
            params.put("userid", app.getUserId());
        }
        params.put("sender", card.getSenderName() != null ? card.getSenderName() : "");
        params.put("cardinfo", info);
        return params;
    }

    /**
     * One recipient of a card/send request.
     */
    public static ParamMap createEntry(String address, String name, String channel) throws ServiceException {
        ParamMap entry = new ParamMap();
        entry.put("channelid", address != null ? address : "");
        entry.put("name", name != null ? name : "");
        entry.put("channel", channel);
        return entry;
    }

    /**
     * Posts the card JPEG with the sender params and the recipients (address -> entry) to url
     * as multipart form data; null when there is no url or the request failed.
     */
    public static HttpResponse upload(byte[] jpeg, ParamMap params, ParamMap recipients, String url)
            throws ServiceException {
        if (url == null || jpeg == null || params == null) {
            return null;
        }
        // This adds recipients to the caller's params map; without recipients an empty map is
        // sent.
        params.put("recipients", recipients != null ? recipients : new ParamMap());
        ParamMap args = new ParamMap();
        args.put("cardargs", params);
        // The current time in hex plus "--", e.g. 1000000 ms gives "f4240--".
        String boundary = Long.toString(System.currentTimeMillis(), 16) + "--";
        try {
            MultipartBody body = new MultipartBody(new ModelPart[] {
                new ModelPart(args.toString().getBytes("UTF-8"), new CacheKey[] {
                    new CacheKey("content-disposition", "form-data; name=cardargs")
                }),
                new ModelPart(jpeg, new CacheKey[] {
                    new CacheKey("content-disposition", "form-data; name=card; filename=card.jpg"),
                    new CacheKey("content-type", "image/jpeg")
                })
            }, boundary);
            return HttpRequest.post(url, null, new CacheKey[] {
                new CacheKey("MIME-Version", "1.0"),
                new CacheKey("content-type", "multipart/form-data; boundary=" + boundary)
            }, null, body);
        } catch (Exception e) {
            ProgressCallback.logError(e);
            return null;
        }
    }

    /**
     * The post link per recipient address from a card/send reply; null when the send was refused.
     */
    public static Hashtable parseResult(HttpResponse response) throws ServiceException {
        // A successful reply without "posts" gives an empty table, not null.
        return getData(response) != null ? parseSection(response, "posts") : null;
    }

    /**
     * A section of the card/send reply's data as address -> text; empty when absent.
     */
    public static Hashtable parseSection(HttpResponse response, String name) throws ServiceException {
        Hashtable table = new Hashtable();
        ParamMap data = getData(response);
        if (data != null && data.has(name)) {
            ParamMap section = data.getMap(name);
            KeyList keys = section.keys();
            for (int i = 0; i < keys.size(); i++) {
                table.put(keys.get(i), section.getString(keys.get(i)));
            }
        }
        return table;
    }

    /**
     * The page the server shows after a send, or null.
     */
    public static String getShareUrl(HttpResponse response) throws ServiceException {
        ParamMap data = getData(response);
        return data != null && data.has("url") ? data.getString("url") : null;
    }

    /** The data of a reply with status 200 and code 1, else null. */
    private static ParamMap getData(HttpResponse response) throws ServiceException {
        // A reply that is not 200, has no body, has a code other than 1 or has no data counts as
        // refused.
        if (response == null || response.getStatusCode() != 200 || response.getBody() == null) {
            return null;
        }
        ParamMap json = response.getBody().toParamMap();
        ParamMap result = json != null && json.has("result") ? json.getMap("result") : null;
        if (result == null || result.getInt("code") != 1 || !result.has("data")) {
            return null;
        }
        return result.getMap("data");
    }

    /**
     * Sends an SMS through WMA to number, on port when given (null or "0": the phone's inbox).
     */
    public static void send(String number, String text, String port) {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + number
                    + (port != null && !port.equals("0") ? ":" + port : ""));
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
        } catch (IOException e) {
            // Only IOException is wrapped; the finally closes the connection on every path.
            throw new RuntimeException("SMS not sent: " + e.getMessage());
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
