/*
 * Stand-in for the app's own server (http://greetings.example/lc/v300/...), which cannot be had. It runs on
 * 127.0.0.1 only; the app reaches it through the JVM's HTTP proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>), so it receives absolute request URIs and routes on the path. It keeps its state
 * (app ids, users, cards, likes, service sign-ins) in memory, and also in <cardz.data>/state.ser when the
 * system property cardz.data names a folder. Themes come from the folder named by cardz.themes (see
 * AssetLibrary). Billing is a stand-in that answers unpaid; only setPaid (a test's own call) makes an app paid.
 * Protocol: /work/dev/contracts/server-api.md.
 *
 * Usage: java -cp <stubs classes> [-Dcardz.themes=DIR] [-Dcardz.data=DIR] cardzserver.CardzServer [port]
 * (port also from -Dcardz.port; 0 or absent = any free port). main() prints "CardzServer port <n>".
 */
package cardzserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class CardzServer implements HttpHandler {

    static final String BASE = "http://greetings.example/lc/v300/";
    /** Number the sign-up SMS goes to (the stand-in receives none). */
    static final String SIGNUP_NUMBER = "55501";
    static final List<String> CHANNELS = java.util.Arrays.asList("sms", "mms", "facebook", "twitter", "email");

    // ---- kept state ----

    static final class App implements Serializable {
        private static final long serialVersionUID = 1L;
        String appid, userid, appname, version;
        boolean paid, facebook, twitter;
    }

    static final class Card implements Serializable {
        private static final long serialVersionUID = 1L;
        String id, sendId, toAddress, senderUser, senderName, channel, senderChannelId;
        Map<String, Object> cardinfo;
        byte[] image;
        long time;
        int likes;
    }

    static final class Send implements Serializable {
        private static final long serialVersionUID = 1L;
        String id;
        Map<String, String> posts = new LinkedHashMap<String, String>();
        Map<String, String> errors = new LinkedHashMap<String, String>();
    }

    static final class State implements Serializable {
        private static final long serialVersionUID = 1L;
        int seq = 1000;
        Map<String, App> apps = new LinkedHashMap<String, App>();
        /** address -> user id */
        Map<String, String> addresses = new HashMap<String, String>();
        Map<String, Card> cards = new LinkedHashMap<String, Card>();
        Map<String, Send> sends = new HashMap<String, Send>();
        long mmsTotal;

        String next(String prefix) {
            return prefix + (++seq);
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final AssetLibrary library;
    private final File dataDir;
    private State state;

    private CardzServer(int port, File themes, File data) throws IOException {
        this.library = new AssetLibrary(themes);
        this.dataDir = data;
        this.state = load(data);
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this);
        this.executor = Executors.newCachedThreadPool();
        this.server.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). themes/data may be null. */
    public static CardzServer start(int port, File themes, File data) throws IOException {
        CardzServer s = new CardzServer(port, themes, data);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("cardz.port", "0"));
        String themes = System.getProperty("cardz.themes");
        String data = System.getProperty("cardz.data");
        CardzServer s = start(port, themes != null ? new File(themes) : null, data != null ? new File(data) : null);
        System.out.println("CardzServer port " + s.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Billing outcome for an app, set by a test's own call; the stand-in never sets it itself. */
    public synchronized void setPaid(String appid, boolean paid) {
        App a = state.apps.get(appid);
        if (a != null) {
            a.paid = paid;
            save();
        }
    }

    /** Binds an address (phone number, e-mail) to the user of that app, as a sign-in with it would. */
    public synchronized void bindAddress(String appid, String address) {
        App a = state.apps.get(appid);
        if (a != null) {
            state.addresses.put(address, userOf(a));
            save();
        }
    }

    // ---- HTTP ----

    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Reply r;
            synchronized (this) {
                r = route(ex, body);
            }
            if (r == null) {
                r = new Reply(404, "text/plain", "not found".getBytes("UTF-8"));
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(r.body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private Reply route(HttpExchange ex, byte[] body) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        while (path.indexOf("//") >= 0) {
            path = path.replace("//", "/");
        }
        if (!path.startsWith("/lc/v300/")) {
            return null;
        }
        path = path.substring("/lc/v300/".length());
        String query = uri.getRawQuery();
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, String> q = parseQuery(query);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> form = new HashMap<String, byte[]>();
        if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
            form = Multipart.parse(ct, body);
        } else if (ct != null && ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            q.putAll(parseQuery(new String(body, "UTF-8")));
        }

        if (path.equals("app/createid") || path.equals("app/migrate") || path.equals("app/update")) {
            return appId(path.substring(4), q);
        } else if (path.equals("app/upgrade")) {
            return upgrade(q);
        } else if (path.equals("app/notifications")) {
            return notifications(q, form);
        } else if (path.equals("auth/register")) {
            return registerPage(q);
        } else if (path.equals("auth/userid")) {
            return userId(q);
        } else if (path.equals("auth/gmail") || path.equals("fbook/authorize") || path.equals("twitter/login")) {
            return signIn(path, q);
        } else if (path.equals("fbook/authorized") || path.equals("twitter/authorized")) {
            App a = app(q);
            boolean on = a != null && (path.startsWith("fbook") ? a.facebook : a.twitter);
            return json(on ? 1 : 0, Json.map("message", on ? "authorized" : "not authorized"));
        } else if (path.equals("fbook/friends") || path.equals("twitter/friends")) {
            return friends(path.startsWith("fbook"), q);
        } else if (path.equals("card/send")) {
            return send(q, form);
        } else if (path.equals("card/meta")) {
            return meta(q);
        } else if (path.equals("card/like")) {
            Card c = state.cards.get(q.get("rcid"));
            if (c == null) {
                return json(0, Json.map("message", "No such card"));
            }
            c.likes++;
            save();
            return json(1, Json.map("likes", String.valueOf(c.likes)));
        } else if (path.equals("card")) {
            Card c = state.cards.get(q.get("id"));
            if (c == null || c.image == null) {
                return null;
            }
            return new Reply(200, "image/jpeg", c.image);
        } else if (path.equals("card/sent")) {
            return sentPage(q);
        } else if (path.equals("convbox")) {
            return convbox(q);
        } else if (path.equals("cardzchannel")) {
            return channel(q);
        } else if (path.equals("cardzstore")) {
            return store(q);
        } else if (path.equals("content/archive")) {
            List<AssetLibrary.Asset> list = new ArrayList<AssetLibrary.Asset>();
            String ids = q.get("ids");
            for (String h : ids == null ? new String[0] : ids.split(",")) {
                AssetLibrary.Asset a = library.get(h);
                if (a != null) {
                    list.add(a);
                }
            }
            return archive(list);
        } else if (path.equals("theme/download")) {
            AssetLibrary.Asset a = library.get(q.get("uid"));
            if (a == null) {
                return json(0, Json.map("message", "No such theme"));
            }
            App app = app(q);
            if (a.isPremium() && (app == null || !app.paid)) {
                return json(0, Json.map("message", "Payment not completed"));
            }
            List<AssetLibrary.Asset> list = new ArrayList<AssetLibrary.Asset>();
            list.add(a);
            return archive(list);
        } else if (path.equals("help")) {
            return page("Help", "<p>Create: pick a theme, write your message and send the card by SMS, MMS, "
                    + "fbook, twitter or e-mail.</p><p>Inbox: cards sent to you. Channel: public cards.</p>"
                    + "<p>Store: more themes for your phone.</p>");
        } else if (path.startsWith("purchase")) {
            App a = app(q);
            return page("Purchase", a != null && a.paid ? "<p>Already purchased.</p>"
                    : "<p>Payment not completed: billing is not available here.</p>");
        } else if (path.equals("mms/log")) {
            long n = 0;
            try {
                n = Long.parseLong(q.get("count"));
            } catch (RuntimeException e) {
                return json(0, Json.map("message", "Missing count"));
            }
            state.mmsTotal += n;
            save();
            return json(1, Json.map("total", String.valueOf(state.mmsTotal)));
        }
        return null;
    }

    // ---- app ids, sign-up ----

    private Reply appId(String kind, Map<String, String> q) {
        String old = q.get("appid");
        App a = old != null ? state.apps.get(old) : null;
        if (a == null) {
            a = new App();
            // a migrating install keeps its legacy id as its app id
            a.appid = kind.equals("migrate") && isId(old) ? old : state.next("A");
            state.apps.put(a.appid, a);
        }
        a.appname = q.get("appname");
        a.version = q.get("version");
        save();
        return json(1, Json.map("appid", a.appid));
    }

    private Reply upgrade(Map<String, String> q) {
        App a = app(q);
        if (a == null) {
            return json(0, Json.map("message", "Unknown app"));
        }
        if (!a.paid) {
            return json(0, Json.map("appid", a.appid, "edition", "lite", "message", "Payment not completed"));
        }
        return json(1, Json.map("appid", a.appid, "edition", "plus"));
    }

    private Reply registerPage(Map<String, String> q) {
        App a = app(q);
        if (a == null) {
            return page("Registration", "<p>This application is not known to the server.</p>");
        }
        String id = a.appid;
        StringBuilder b = new StringBuilder("<p>Sign up with one of:</p>");
        b.append("<p><a href=\"ccx:ext://url=").append(enc(BASE + "fbook/authorize?appid=" + id + "&action=1"))
                .append("\">fbook</a></p>");
        b.append("<p><a href=\"ccx:ext://url=").append(enc(BASE + "auth/gmail?appid=" + id))
                .append("\">gmail</a></p>");
        b.append("<p><a href=\"ccx:sms://number=").append(SIGNUP_NUMBER).append("&amp;message=")
                .append(enc("REG " + id)).append("&amp;errormessage=").append(enc("Could not send the sign-up SMS."))
                .append("\">sms</a></p>");
        return page("Registration", b.toString());
    }

    private Reply userId(Map<String, String> q) {
        App a = app(q);
        if (a == null) {
            return json(0, Json.map("message", "Unknown app"));
        }
        return json(1, Json.map("userid", userOf(a)));
    }

    private Reply signIn(String path, Map<String, String> q) {
        App a = app(q);
        if (a == null) {
            return page("Sign in", "<p>Unknown application.</p>");
        }
        String user = userOf(a);
        String service;
        if (path.startsWith("fbook")) {
            a.facebook = true;
            state.addresses.put("fb-" + user, user);
            service = "fbook";
        } else if (path.startsWith("twitter")) {
            a.twitter = true;
            state.addresses.put("tw-" + user, user);
            service = "twitter";
        } else {
            String email = q.get("email");
            if (email != null && email.length() > 0) {
                state.addresses.put(email, user);
            }
            service = "gmail";
        }
        save();
        return page("Signed in", "<p>Signed in with " + service + ". Return to the application.</p>");
    }

    /** The app's user id, issued on first need. */
    private String userOf(App a) {
        if (a.userid == null) {
            a.userid = state.next("U");
            state.addresses.put("u-" + a.userid, a.userid);
        }
        return a.userid;
    }

    private Reply friends(boolean facebook, Map<String, String> q) {
        App a = app(q);
        if (a == null || !(facebook ? a.facebook : a.twitter)) {
            return json(0, Json.map("message", "Not authorized"));
        }
        List<Object> list = new ArrayList<Object>();
        for (App o : state.apps.values()) {
            if (o != a && o.userid != null && (facebook ? o.facebook : o.twitter)) {
                list.add(Json.map("id", (facebook ? "fb-" : "tw-") + o.userid, "name", "User " + o.userid));
            }
        }
        return json(1, Json.map("friends", list));
    }

    // ---- cards ----

    @SuppressWarnings("unchecked")
    private Reply send(Map<String, String> q, Map<String, byte[]> form) throws IOException {
        byte[] args = form.get("cardargs");
        byte[] image = form.get("card");
        if (args == null || image == null || image.length == 0) {
            return json(0, Json.map("message", "Missing card or card data"));
        }
        Map<String, Object> m;
        try {
            m = Json.parseObject(new String(args, "UTF-8"));
        } catch (RuntimeException e) {
            return json(0, Json.map("message", "Bad card data"));
        }
        if (m.get("cardargs") instanceof Map) {
            m = (Map<String, Object>) m.get("cardargs");
        }
        App sender = state.apps.get(m.get("appid") != null ? m.get("appid").toString() : q.get("appid"));
        if (sender == null) {
            return json(0, Json.map("message", "Unknown app"));
        }
        String senderUser = userOf(sender);
        Object recipients = m.get("recipients");
        Send s = new Send();
        s.id = state.next("S");
        long now = System.currentTimeMillis() / 1000;
        if (recipients instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) recipients).entrySet()) {
                String address = e.getKey();
                Map<String, Object> entry = e.getValue() instanceof Map ? (Map<String, Object>) e.getValue()
                        : new HashMap<String, Object>();
                String channel = entry.get("channel") == null ? "" : entry.get("channel").toString();
                if (address == null || address.length() == 0 || address.equals("null")) {
                    s.errors.put(String.valueOf(address), "No address given");
                    continue;
                }
                if (!CHANNELS.contains(channel)) {
                    s.errors.put(address, "Unknown channel " + channel);
                    continue;
                }
                Card c = new Card();
                c.id = state.next("C");
                c.sendId = s.id;
                c.toAddress = address;
                c.senderUser = senderUser;
                c.senderName = m.get("sender") == null ? "" : m.get("sender").toString();
                c.channel = channel;
                c.senderChannelId = senderAddress(senderUser, channel);
                c.cardinfo = m.get("cardinfo") instanceof Map ? (Map<String, Object>) m.get("cardinfo") : null;
                c.image = image;
                c.time = now;
                state.cards.put(c.id, c);
                s.posts.put(address, BASE + "card?id=" + c.id);
            }
        }
        state.sends.put(s.id, s);
        save();
        return json(1, Json.map("posts", s.posts, "error", s.errors, "url", BASE + "card/sent?id=" + s.id));
    }

    /** The sender's own address on the channel, so that a reply can reach the sender. */
    private String senderAddress(String user, String channel) {
        String prefix = channel.equals("facebook") ? "fb-" : channel.equals("twitter") ? "tw-" : null;
        if (prefix != null && state.addresses.containsKey(prefix + user)) {
            return prefix + user;
        }
        for (Map.Entry<String, String> e : state.addresses.entrySet()) {
            String k = e.getKey();
            boolean email = k.indexOf('@') > 0;
            boolean phone = k.matches("\\+?[0-9]+");
            if (e.getValue().equals(user) && (channel.equals("email") ? email : !channel.equals("facebook")
                    && !channel.equals("twitter") && phone)) {
                return k;
            }
        }
        return "u-" + user;
    }

    private Reply meta(Map<String, String> q) {
        String id = q.get("id");
        Card c = id != null ? state.cards.get(id) : null;
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        if (c != null) {
            // a plain picture card has no cardinfo: the app then shows the card?id= image (c2d)
            if (c.cardinfo != null) {
                card.put("cardinfo", c.cardinfo);
            }
            card.put("cnvid", c.sendId);
            card.put("senderinfo", Json.map("channel", c.channel, "channelid", c.senderChannelId, "name", c.senderName));
        } else {
            AssetLibrary.Asset theme = id != null && id.startsWith("t") ? library.get(id.substring(1)) : null;
            if (theme == null || theme.type != AssetLibrary.THEME) {
                return json(0, Json.map("message", "No such card"));
            }
            card.put("cardinfo", showcase(theme));
            card.put("cnvid", "-1");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put(id, card);
        return json(1, data);
    }

    /** cardinfo of the server's own showcase card for a theme: its first model, background and audio. */
    private Map<String, Object> showcase(AssetLibrary.Asset theme) {
        List<String> models = theme.items("6"), bgs = theme.items("7"), audio = theme.items("b");
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("modelid", models.isEmpty() ? "-1" : idString(models.get(0)));
        info.put("bgid", bgs.isEmpty() ? "-1" : idString(bgs.get(0)));
        info.put("msgtextureid", "-1");
        if (!audio.isEmpty()) {
            info.put("audioid", idString(audio.get(0)));
        }
        String desc = theme.attr("description");
        info.put("msg", desc != null ? desc : theme.attr("name"));
        info.put("customized", "0");
        info.put("orientation", "1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1");
        info.put("fontcolor", "0");
        info.put("fontsize", "0");
        info.put("fontname", "default");
        info.put("bgcolor", "16777215");
        info.put("texturesize", "256");
        return info;
    }

    /** An asset id as the app writes ids in cardinfo (MessageSender.createParams): decimal. */
    static String idString(String hex) {
        return Integer.toString((int) Long.parseLong(hex, 16));
    }

    private Reply archive(List<AssetLibrary.Asset> assets) throws IOException {
        return new Reply(200, "application/x-3dsoc-archive", library.archive(assets));
    }

    private Reply notifications(Map<String, String> q, Map<String, byte[]> form) throws IOException {
        App a = app(q);
        byte[] raw = form.get("notificationargs");
        Map<String, Object> args = null;
        try {
            args = raw == null ? null : Json.parseObject(new String(raw, "UTF-8"));
        } catch (RuntimeException e) {
            args = null;
        }
        if (a == null || args == null || !(args.get("notificationargs") instanceof Map)) {
            return new Reply(200, "application/json", Json.write(Json.map("result",
                    Json.map("status", 200, "code", "0", "data", Json.map()))).getBytes("UTF-8"));
        }
        Map<?, ?> n = (Map<?, ?>) args.get("notificationargs");
        long themes = 0, convbox = 0, channel = 0;
        long tThemes = since(n, "themes"), tConv = since(n, "convbox"), tChannel = since(n, "channel");
        for (AssetLibrary.Asset t : library.themes()) {
            if (t.added > tThemes) {
                themes++;
            }
            if (t.added > tChannel) {
                channel++;
            }
        }
        for (Card c : state.cards.values()) {
            if (c.time > tConv && isInbox(a, c)) {
                convbox++;
            }
            if (c.time > tChannel && isPublic(c)) {
                channel++;
            }
        }
        Map<String, Object> data = Json.map("themes", Json.map("count", String.valueOf(themes)),
                "convbox", Json.map("count", String.valueOf(convbox)),
                "channel", Json.map("count", String.valueOf(channel)));
        return new Reply(200, "application/json", Json.write(Json.map("result",
                Json.map("status", 200, "code", "1", "data", data))).getBytes("UTF-8"));
    }

    private static long since(Map<?, ?> n, String key) {
        Object e = n.get(key);
        Object t = e instanceof Map ? ((Map<?, ?>) e).get("time") : null;
        try {
            return Long.parseLong(String.valueOf(t));
        } catch (RuntimeException x) {
            return Long.MAX_VALUE;
        }
    }

    private boolean isInbox(App a, Card c) {
        return a.userid != null && a.userid.equals(state.addresses.get(c.toAddress));
    }

    private static boolean isPublic(Card c) {
        return c.channel.equals("facebook") || c.channel.equals("twitter");
    }

    // ---- pages ----

    private Reply convbox(Map<String, String> q) {
        App a = app(q);
        StringBuilder b = new StringBuilder();
        List<Card> cards = new ArrayList<Card>(state.cards.values());
        for (int i = cards.size() - 1; i >= 0; i--) {
            Card c = cards.get(i);
            if (a != null && isInbox(a, c)) {
                b.append("<p><a href=\"ccx:").append(c.cardinfo != null ? "c3d" : "c2d").append("://url=")
                        .append(enc(BASE + "card?id=" + c.id)).append("\">").append(esc(c.senderName))
                        .append(" (").append(esc(c.channel)).append(")</a></p>");
            }
        }
        return page("Inbox", b.length() > 0 ? b.toString() : "<p>No cards yet.</p>");
    }

    private Reply channel(Map<String, String> q) {
        StringBuilder b = new StringBuilder();
        for (AssetLibrary.Asset t : library.themes()) {
            b.append("<p><a href=\"ccx:c3n://url=").append(enc(BASE + "card?id=t" + t.hex)).append("\">")
                    .append(esc(t.attr("name"))).append("</a></p>");
        }
        List<Card> cards = new ArrayList<Card>(state.cards.values());
        for (int i = cards.size() - 1; i >= 0; i--) {
            Card c = cards.get(i);
            if (isPublic(c) && c.cardinfo != null) {
                b.append("<p><a href=\"ccx:c3n://url=").append(enc(BASE + "card?id=" + c.id)).append("\">")
                        .append(esc(c.senderName)).append(" (").append(esc(c.channel)).append(")</a></p>");
            }
        }
        return page("Channel", b.length() > 0 ? b.toString() : "<p>Nothing here yet.</p>");
    }

    private Reply store(Map<String, String> q) {
        App a = app(q);
        String appid = a != null ? a.appid : "";
        boolean paid = a != null && a.paid;
        StringBuilder b = new StringBuilder();
        if (paid) {
            b.append("<p><a href=\"ccx:act://edition=plus\">Activate Plus</a></p>");
        }
        for (AssetLibrary.Asset t : library.themes()) {
            b.append("<p>");
            if (!t.isPremium() || paid) {
                b.append("<a href=\"ccx:ccp://url=").append(enc(BASE + "theme/download?uid=" + t.hex + "&appid=" + appid))
                        .append("\">");
            } else {
                b.append("<a href=\"ccx:p3d://id=t").append(t.hex).append("&amp;purchaseurl=")
                        .append(enc(BASE + "purchase/theme?uid=" + t.hex + "&appid=" + appid)).append("\">");
            }
            b.append(esc(t.attr("name"))).append("</a>");
            if (t.attr("description") != null) {
                b.append(" ").append(esc(t.attr("description")));
            }
            b.append(t.isPremium() && !paid ? " (premium)" : "").append("</p>");
        }
        return page("Cardz Store", b.length() > 0 ? b.toString() : "<p>No themes.</p>");
    }

    private Reply sentPage(Map<String, String> q) {
        Send s = state.sends.get(q.get("id"));
        if (s == null) {
            return null;
        }
        StringBuilder b = new StringBuilder("<p>Your card was sent.</p>");
        for (Map.Entry<String, String> e : s.posts.entrySet()) {
            // the link opens the card in the app, as the Inbox's links do
            Card c = state.cards.get(e.getValue().substring(e.getValue().indexOf("card?id=") + 8));
            b.append("<p>").append(esc(e.getKey())).append(": <a href=\"ccx:")
                    .append(c != null && c.cardinfo == null ? "c2d" : "c3d").append("://url=").append(enc(e.getValue()))
                    .append("\">").append(esc(e.getValue())).append("</a></p>");
        }
        for (Map.Entry<String, String> e : s.errors.entrySet()) {
            b.append("<p>").append(esc(e.getKey())).append(": ").append(esc(e.getValue())).append("</p>");
        }
        return page("Card sent", b.toString());
    }

    // ---- helpers ----

    private App app(Map<String, String> q) {
        String id = q.get("appid");
        return id != null ? state.apps.get(id) : null;
    }

    private static boolean isId(String s) {
        return s != null && s.matches("[A-Za-z0-9_-]+");
    }

    private static Reply json(int code, Map<String, Object> data) {
        Map<String, Object> result = Json.map("status", 200, "code", code, "data", data);
        return new Reply(200, "application/json; charset=utf-8", utf8(Json.write(Json.map("result", result))));
    }

    private static Reply page(String title, String body) {
        String html = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML Basic 1.1//EN\" \"http://www.w3.org/TR/xhtml-basic/xhtml-basic11.dtd\">\n"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", utf8(html));
    }

    static byte[] utf8(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Query pairs; values are taken raw, with %xx decoded only where it forms a valid escape. */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (query == null) {
            return m;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(pair.substring(0, eq), unescape(pair.substring(eq + 1)));
            }
        }
        return m;
    }

    static String unescape(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- persistence ----

    private static State load(File data) {
        File f = data != null ? new File(data, "state.ser") : null;
        if (f != null && f.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                return (State) in.readObject();
            } catch (Exception e) {
                System.err.println("CardzServer: cannot read " + f + ": " + e);
            }
        }
        return new State();
    }

    private void save() {
        if (dataDir == null) {
            return;
        }
        dataDir.mkdirs();
        File tmp = new File(dataDir, "state.ser.tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(state);
        } catch (IOException e) {
            System.err.println("CardzServer: cannot save state: " + e);
            return;
        }
        tmp.renameTo(new File(dataDir, "state.ser"));
    }
}
