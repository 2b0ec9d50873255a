package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cardzserver.CardzServer;

/**
 * The app's own HTTP code (HttpRequest, CachingHttpLoader, MessageSender, PageParser) against the
 * server stand-in, reached as http://greetings.example/... through the JVM's http proxy setting.
 */
public class ServerProtocolTest {

    private static final String BASE = "http://greetings.example/lc/v300/";
    private static CardzServer server;
    private static File themes;

    @BeforeClass
    public static void startServer() throws IOException {
        themes = File.createTempFile("themes", "");
        themes.delete();
        asset("9000001", "{\"attributes\":{\"name\":\"Hearts\",\"description\":\"Love\"},"
                + "\"items\":{\"6\":[\"6000001\"],\"7\":[\"7000001\"],\"b\":[\"b000001\"]}}");
        asset("9000002", "{\"attributes\":{\"name\":\"Gold\",\"description\":\"Premium\",\"premium\":\"1\"},"
                + "\"items\":{\"6\":[\"6000001\"],\"7\":[\"7000001\"]}}");
        asset("6000001", "{\"attributes\":{\"name\":\"heart\"},\"items\":{\"1\":[\"1000001\"],\"3\":[\"3000001\"]}}");
        part("6000001", "1000001.m3g", "scene");
        part("6000001", "3000001.png", "thumb");
        asset("7000001", "{\"attributes\":{\"name\":\"sky\"},\"items\":{\"2\":[\"2000001\"],\"3\":[\"3000002\"]}}");
        part("7000001", "2000001.png", "sky");
        asset("b000001", "{\"attributes\":[{\"name\":\"tune\",\"format\":\"mid\"}]}");
        part("b000001", "b000001.mid", "midi");
        server = CardzServer.start(0, themes, null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void asset(String hex, String json) throws IOException {
        part(hex, "asset.json", json);
    }

    private static void part(String hex, String name, String text) throws IOException {
        File dir = new File(themes, hex);
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static ParamMap result(String url) throws ServiceException {
        HttpResponse r = HttpRequest.get(url, null, null, null);
        assertEquals(200, r.getStatusCode());
        return r.getBody().toParamMap().getMap("result");
    }

    private static String newApp() throws ServiceException {
        return result(BASE + "app/createid?appname=CardzCreator&version=3.0.0&edition=lite&platform=1123"
                + "&phinfo=MicroEmulator&source=na").getMap("data").getString("appid");
    }

    private static String query(String appid) {
        return "version=3.0.0&appid=" + appid + "&appname=CardzCreator&platform=1123&edition=lite";
    }

    private static String page(String url) throws IOException {
        InputStream in = new CachingHttpLoader().open(new ResourceUrl(url));
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = in.read()) != -1) {
            sb.append((char) c);
        }
        return sb.toString();
    }

    @Test
    public void appIdsAndUserIdAreIssuedAndKept() throws Exception {
        String appid = newApp();
        assertNotNull(appid);
        ParamMap user = result(BASE + "auth/userid?" + query(appid));
        assertEquals(1, user.getInt("code"));
        String userid = user.getMap("data").getString("userid");
        assertEquals(userid, result(BASE + "auth/userid?" + query(appid)).getMap("data").getString("userid"));
        assertEquals(appid, result(BASE + "app/update?appname=CardzCreator&appid=" + appid).getMap("data").getString("appid"));
        assertEquals(0, result(BASE + "auth/userid?" + query("nosuchapp")).getInt("code"));
        // billing stand-in: upgrade answers unpaid
        assertEquals(0, result(BASE + "app/upgrade?appname=CardzCreator&appid=" + appid).getInt("code"));
        String signup = page(BASE + "auth/register?" + query(appid) + "&height=176&width=176");
        assertTrue(signup.indexOf("ccx:sms://") >= 0 && signup.indexOf("fbook") >= 0 && signup.indexOf("gmail") >= 0);
    }

    @Test
    public void friendsAreTheOtherSignedInUsers() throws Exception {
        String a = newApp();
        String b = newApp();
        assertEquals(0, result(BASE + "fbook/friends?appid=" + a).getInt("code"));
        page(BASE + "fbook/authorize?appid=" + a + "&appname=CardzCreator&action=2&version=3.0.0&platform=1123");
        page(BASE + "fbook/authorize?appid=" + b + "&appname=CardzCreator&action=2&version=3.0.0&platform=1123");
        String userB = result(BASE + "auth/userid?" + query(b)).getMap("data").getString("userid");
        JsonArray friends = result(BASE + "fbook/friends?appid=" + a).getMap("data").getArray("friends");
        boolean found = false;
        for (int i = 0; i < friends.size(); i++) {
            found |= ("fb-" + userB).equals(friends.getObject(i).getString("id"));
        }
        assertTrue(found);
        assertEquals(0, result(BASE + "twitter/friends?appid=" + a).getInt("code"));
    }

    @Test
    public void sentCardReachesTheRecipientsInbox() throws Exception {
        String sender = newApp();
        String recipient = newApp();
        page(BASE + "twitter/login?appid=" + recipient);
        String userB = result(BASE + "auth/userid?" + query(recipient)).getMap("data").getString("userid");

        ParamMap params = new ParamMap();
        params.put("appid", sender);
        params.put("sender", "Ann");
        ParamMap info = new ParamMap();
        info.put("modelid", "100663297");
        info.put("msg", "Hello");
        params.put("cardinfo", info);
        ParamMap recipients = new ParamMap();
        recipients.put("tw-" + userB, MessageSender.createEntry("tw-" + userB, "Bob", "twitter"));
        recipients.put("5550001", MessageSender.createEntry("5550001", "", "fax"));
        HttpResponse r = MessageSender.upload("JPEGDATA".getBytes(), params, recipients,
                BASE + "/card/send?" + query(sender) + "&height=176&width=176");

        Hashtable posts = MessageSender.parseResult(r);
        String post = (String) posts.get("tw-" + userB);
        assertNotNull(post);
        assertNull(posts.get("5550001"));
        assertNotNull(MessageSender.parseSection(r, "error").get("5550001"));
        assertTrue(page(MessageSender.getShareUrl(r)).indexOf("tw-" + userB) >= 0);

        String cardId = post.substring(post.indexOf("id=") + 3);
        ParamMap card = result(BASE + "/card/meta?id=" + cardId + "&" + query(recipient)).getMap("data").getMap(cardId);
        assertEquals("Hello", card.getMap("cardinfo").getString("msg"));
        assertEquals("Ann", card.getMap("senderinfo").getString("name"));
        assertTrue(page(BASE + "convbox?" + query(recipient)).indexOf("ccx:c3d://url=" + java.net.URLEncoder.encode(post, "UTF-8")) >= 0);
        assertFalse(page(BASE + "convbox?" + query(sender)).indexOf("ccx:c3d") >= 0);
        assertEquals(1, result(BASE + "/card/like?rcid=" + cardId + "&" + query(recipient)).getInt("code"));
    }

    @Test
    public void archiveFeedsIndexThenPartsThenCommits() throws Exception {
        HttpResponse r = HttpRequest.get(BASE + "/content/archive?ids=6000001,b000001&" + query("x"), null, null, null);
        final Vector calls = new Vector();
        assertTrue(PageParser.read(r.getBody().getBytes(), new DataCallback() {
            public void onData(int code, Hashtable p, byte[] data) {
                calls.addElement(code + ":" + p.get("bid") + ":" + p.get("uid") + (code == 2 ? ":" + new String(data) : ""));
            }

            public void onStatus(int state) {
                calls.addElement("status" + state);
            }
        }));
        assertTrue(((String) calls.elementAt(0)).startsWith("2:null:null:{\"6000001\":"));
        assertEquals("1:6000001:1000001", calls.elementAt(1));
        assertEquals("1:6000001:3000001", calls.elementAt(2));
        // audio at top level goes without bid, as ThemeAssetLoader stores it
        assertEquals("1:null:b000001", calls.elementAt(3));
        assertEquals("status0", calls.lastElement());
    }

    @Test
    public void cutArchiveRollsBack() throws Exception {
        byte[] whole = HttpRequest.get(BASE + "theme/download?uid=9000001&" + query("x"), null, null, null).getBody().getBytes();
        byte[] cut = new byte[whole.length - 3];
        System.arraycopy(whole, 0, cut, 0, cut.length);
        final int[] status = {-1};
        try {
            PageParser.read(cut, new DataCallback() {
                public void onData(int code, Hashtable p, byte[] data) {
                }

                public void onStatus(int state) {
                    status[0] = state;
                }
            });
            fail("cut archive accepted");
        } catch (PageParseException e) {
            assertEquals(1, status[0]);
        }
    }

    @Test
    public void premiumThemeNeedsPayment() throws Exception {
        String appid = newApp();
        try {
            PageParser.load(BASE + "theme/download?uid=9000002&" + query(appid), null, true);
            fail("unpaid premium theme downloaded");
        } catch (PageParseException e) {
            // billing stand-in answers unpaid
        }
        String store = page(BASE + "cardzstore?" + query(appid));
        assertTrue(store.indexOf("ccx:p3d://id=t9000002") >= 0);
        assertTrue(store.indexOf("ccx:act") < 0);
        server.setPaid(appid, true);
        store = page(BASE + "cardzstore?" + query(appid));
        assertTrue(store.indexOf("ccx:act") >= 0 && store.indexOf("ccx:p3d") < 0);
        // the preview card of a premium theme names its model in decimal, as Ints.parse reads it
        ParamMap meta = result(BASE + "card/meta?id=t9000002&" + query(appid)).getMap("data").getMap("t9000002");
        assertEquals(0x06000001, Ints.parse(meta.getMap("cardinfo").getString("modelid")));
    }

    @Test
    public void notificationsCountNewerItemsAndMmsLogTakesQueryInPath() throws Exception {
        String appid = newApp();
        String t = String.valueOf(System.currentTimeMillis() / 1000 - 1000000);
        String args = "{\"notificationargs\":{\"themes\":{\"name\":\"themes\",\"time\":\"" + t + "\"},"
                + "\"convbox\":{\"name\":\"convbox\",\"time\":\"" + t + "\"},\"channel\":{\"name\":\"channel\",\"time\":\"9999999999\"}}}";
        String boundary = Long.toString(System.currentTimeMillis(), 16) + "--";
        MultipartBody body = new MultipartBody(new ModelPart[] {new ModelPart(args.getBytes(), new CacheKey[] {
            new CacheKey("content-disposition", "form-data; name=notificationargs")})}, boundary);
        HttpResponse r = HttpRequest.post(BASE + "app/notifications?" + query(appid), null, new CacheKey[] {
            new CacheKey("MIME-Version", "1.0"), new CacheKey("content-type", "multipart/form-data; boundary=" + boundary)},
            null, body);
        ParamMap data = r.getBody().toParamMap().getMap("result").getMap("data");
        assertEquals("0", data.getMap("channel").getString("count"));
        assertTrue(Integer.parseInt(data.getMap("themes").getString("count")) >= 2);
        assertEquals("0", data.getMap("convbox").getString("count"));

        assertEquals(1, result(BASE + "mms/log/" + query(appid) + "&count=2").getInt("code"));
    }
}
