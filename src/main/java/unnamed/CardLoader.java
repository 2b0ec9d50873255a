/*
 * Loads a card named by the id= parameter of a request URL. It fetches the card's metadata over
 * HTTP and, depending on mode, either builds a card ticket and installs it as the application's
 * current or saved theme, or downloads the URL itself as an image and uses it as the current
 * theme. load is the only public entry point. It uses buildSenderInfo for sender details and
 * buildCard, which relies on parseCardInfo, for the ticket, both read from the same card map. Any
 * failure is logged and reported as a false result rather than thrown.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.m3g.Transform;

import com.zenrelia.mobile.main.AppInfo;
import com.zenrelia.mobile.main.CardzApplication;

public class CardLoader {

    /**
     * mode chooses the branch in load: c3d and c3n set the current theme, p3d sets the saved
     * theme, and any other value downloads requestUrl as an image.
     */
    public CardLoader(String requestUrl, String mode) {
        this.mode = mode;
        this.requestUrl = requestUrl;
    }

    private String mode;
    private String requestUrl;

    /**
     * Returns true only when a theme was installed from a response whose result has status 200 and
     * code 1. A null URL, a URL without id=, a null response, a missing result or any exception
     * gives false, because each branch assigns loaded as its last step.
     */
    public final boolean load() {
        boolean loaded = false;
        if (requestUrl != null) {
            final int index = requestUrl.indexOf("id=");
            String id;
            if (index >= 0) {
                // The id is everything after the first id=, including anything that follows it,
                // e.g. card?id=42 yields 42.
                id = requestUrl.substring(index + 3);
            } else {
                id = null;
            }

            if (id != null) {
                try {
                    final String url = ActionHandler.getCardMetaUrl(id);
                    final HttpResponse response = HttpRequest.get(url,
                            null, null, null);
                    if (response != null) {
                        final ParamMap body = response.getBody().toParamMap();
                        final ParamMap result = body.getMap("result");

                        if (result != null) {
                            final int status = result.getInt("status");
                            final int code = result.getInt("code");

                            if (status == 200 && code == 1) {
                                final CardzApplication app = (CardzApplication) CardzApplication.getInstance();
                                final ParamMap data = result.getMap("data");
                                // The card entry is keyed by the id itself inside data. A missing
                                // data map leaves card null, and both buildSenderInfo and
                                // buildCard then return null.
                                final ParamMap card = data != null ? data.getMap(id) : null;
                                final AppInfo info = buildSenderInfo(card);

                                // Sender info is applied for every mode except p3d, and the card
                                // id is set on it after it is handed to the application.
                                if (info != null && !mode.equals("p3d")) {
                                    app.setAppInfo(info);
                                    info.setCardId(id);
                                }

                                // The current theme is set to whatever buildCard returned,
                                // including null.
                                if (mode.equals("c3d") || mode.equals("c3n")) {
                                    final RequestTicket theme = buildCard(card);

                                    app.setCurrentTheme(theme);

                                    loaded = theme != null;
                                } else if (mode.equals("p3d")) {
                                    final RequestTicket theme = buildCard(card);
                                    // Unlike the c3d and c3n branch, a null ticket here leaves the
                                    // saved theme untouched.
                                    if (theme != null) {
                                        app.setSavedTheme(theme);
                                    }
                                    loaded = theme != null;
                                }
                                else {
                                    // Any other mode downloads the full request URL, not the
                                    // metadata URL, and decodes it as an image.
                                    byte[] bytes = download(requestUrl);
                                    Image2 image = bytes != null ? Image2.fromBytes(bytes, 0, bytes.length) : null;

                                    if (image != null) {
                                        app.setCurrentTheme(new RequestTicket(image));
                                    } else {
                                        app.setCurrentTheme((RequestTicket) null);
                                    }

                                    loaded = image != null;
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // Logs the class name at level 1; loaded is still false here.
                    Log.log(CardLoader.class.getName(), 1);
                }
            }
        }
        return loaded;
    }

    /**
     * Turns the card map into a ticket and requests one archive holding the model, background and
     * audio assets that CardIdList does not already have, plus the message texture whenever it is
     * present. Ids are sent as lowercase hex, e.g. model id 255 becomes ff. An exception after
     * parsing is logged, and the ticket set up so far is still returned.
     */
    private RequestTicket buildCard(ParamMap card) {
        final RequestTicket info = parseCardInfo(card);
        if (info != null) {
            try {
                final CardIdList history = new CardIdList();
                final Vector list = new Vector();

                // -1 marks an absent asset, so it is never requested.
                if (info.getModelId() != -1 && ! history.hasModel(info.getModelId())) {
                    list.addElement(Integer.toHexString(info.getModelId()));
                }

                if (info.getBackgroundId() != -1) {
                    if (! history.hasBackground(info.getBackgroundId())) {
                        list.addElement(Integer.toHexString(info.getBackgroundId()));
                    }
                }

                if (info.getAudioId() != -1) {
                    if (! history.hasAudio(info.getAudioId())) {
                        list.addElement(Integer.toHexString(info.getAudioId()));
                    }
                }

                final int textureId = info.getImageId();

                if (textureId != -1) {
                    // The texture id skips the history check, so it is requested each time the
                    // card is built.
                    list.addElement(Integer.toHexString(textureId));
                }

                if (list.size() > 0) {
                    String[] ids = new String[list.size()];

                    for (int i = 0; i < list.size(); i++) {
                        ids[i] = (String) list.elementAt(i);
                    }

                    // All missing ids go in a single archive request, and nothing is requested
                    // when the list is empty.
                    PageParser.load(ActionHandler.getArchiveUrl(ids), null, false);
                }

                info.setMessage(info.getMessage(), textureId);

                final ParamMap cardInfo = card.getMap("cardinfo");
                final String rotation = cardInfo.has("orientation") ?
                        cardInfo.getString("orientation") : null;

                if (rotation != null) {
                    final String[] values = StringUtil.split(rotation, ",");
                    // Orientation is a comma-separated list and is used only when it has exactly
                    // 16 values, which form the 4x4 matrix of an m3g Transform. Any other count is
                    // ignored, and a non-numeric entry throws into the catch below, leaving no
                    // saved transform.
                    if (values.length == 16) {
                        final float[] matrix = new float[16];
                        for (int i = 0; i < values.length; i++) {
                            matrix[i] = Float.parseFloat(values[i]);
                        }

                        final Transform transform = new Transform();
                        transform.set(matrix);

                        info.setSavedTransform(transform);
                    }
                }
            }
            catch (Exception e) {
                ProgressCallback.logError(e);
            }
            return info;
        } else {
            return null;
        }
    }

    /**
     * Reads the whole HTTP response body into memory, or returns null on any exception. The output
     * buffer starts at input.available() but at least 1024 bytes, e.g. 200 available gives 1024.
     * Reading goes in 4096-byte chunks until read returns 0 or -1. The stream and connection are
     * closed in finally, and errors from closing are ignored.
     */
    private static byte[] download(String url) {
        HttpConnection connection = null;
        InputStream input = null;

        try {
            connection = (HttpConnection) Connector.open(url);
            input = connection.openInputStream();

            int bufferSize = input.available();
            if (bufferSize < 1024) {
                bufferSize = 1024;
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream(bufferSize);

            byte[] buffer = new byte[4096];
            int length;

            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            return output.toByteArray();
        }
        catch (Exception exception) {
            ProgressCallback.logError(exception);
        }
        finally {
            try {
                if (input != null) {
                    input.close();
                }

                if (connection != null) {
                    connection.close();
                }
            }
            catch (IOException nothing) {
            }
        }
        return null;
    }

    /**
     * Builds sender details only when the card map has cardinfo, a cnvid other than "-1" and a
     * senderinfo map. Channel, channelid and name are copied from senderinfo. Any missing piece or
     * exception gives null.
     */
    private static AppInfo buildSenderInfo(ParamMap map) {
        if (map == null) {
            return null;
        } else {
            try {
                ParamMap card = map.has("cardinfo") ? map.getMap("cardinfo") : null;
                if (card != null) {
                    String conversationId = map.has("cnvid") ? map.getString("cnvid") : null;
                    ParamMap info = null;

                    if (conversationId != null && !conversationId.equals("-1")) {
                        info = map.has("senderinfo") ? map.getMap("senderinfo") : null;

                        if (info != null) {
                            AppInfo appInfo = new AppInfo();
                            appInfo.setConversationId(conversationId);
                            appInfo.setChannel(info.getString("channel"));
                            appInfo.setChannelId(info.getString("channelid"));
                            appInfo.setName(info.getString("name"));

                            return appInfo;
                        }
                    }
                }
            }
            catch (Exception exception) {
                Log.log(CardLoader.class.getName(), 1);
            }

            return null;
        }
    }

    /**
     * Reads cardinfo into a new ticket. Model, background and message texture ids and the
     * customized byte are parsed unconditionally, while the audio id defaults to -1 when absent. A
     * parse failure in any field read here, including the font, colour and size fields near the
     * end, is logged and makes the result null.
     */
    private static RequestTicket parseCardInfo(ParamMap map) {
        if (map == null) {
            return null;
        }

        // Dumps the raw card map to the log at level 2 before parsing.
        Log.log(map.toString(), 2);

        try {
            final ParamMap info = map.has("cardinfo") ? map.getMap("cardinfo") : null;

            if (info == null) {
                return null;
            }

            final RequestTicket card = new RequestTicket(-1);

            card.setModelId(Ints.parse(info.getString("modelid")));

            card.setBackgroundId(Ints.parse(info.getString("bgid")));

            final int textureId =
                    Ints.parse(info.getString("msgtextureid"));

            final int audioId = info.has("audioid") ?
                    Ints.parse(info.getString("audioid")) : -1;

            card.setAudioId(audioId);

            final String message = info.getString("msg");

            card.setMessage(message, textureId);

            final byte customized = Byte.parseByte(info.getString("customized"));

            card.setCustomized(customized, true);

            final String orientation = info.getString("orientation");
            final int fontColor = Integer.parseInt(info.getString("fontcolor"));
            final int fontSize = Integer.parseInt(info.getString("fontsize"));
            final String fontName = info.getString("fontname");
            final int bgColor = Integer.parseInt(info.getString("bgcolor"));
            final int textureSize = Integer.parseInt(info.getString("texturesize"));

            return card;
        }
        catch (Exception exception) {
            ProgressCallback.logError(exception);
        }
        return null;
    }
}
