/*
 * Starts a local HTTP server over a temporary folder of theme assets and points the JVM's http
 * proxy at it, then calls it through the app's own request and parsing code. One test checks the
 * order in which an archive response reaches the parser's callback. The other checks a background
 * request to the demo URL. The proxy settings are set when the server starts and cleared when it
 * stops.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cardzserver.CardzServer;

/**
 * The app's own HTTP code (HttpRequest, PageParser) against the
 * server stand-in, reached as http://greetings.example/... through the JVM's http proxy setting.
 */
public class ServerProtocolTest {

    private static final String BASE = "http://greetings.example/lc/v300/";
    private static CardzServer server;
    private static File themes;

    @BeforeClass
    public static void startServer() throws IOException {
        // Creating then deleting the temp file yields a fresh unique path. `part` recreates it as
        // a directory through `mkdirs`.
        themes = File.createTempFile("themes", "");
        themes.delete();
        // Each asset is a directory named by its hex id, holding asset.json and its part files.
        asset("6000001", "{\"attributes\":{\"name\":\"heart\"},\"items\":{\"1\":[\"1000001\"],\"3\":[\"3000001\"]}}");
        part("6000001", "1000001.m3g", "scene");
        part("6000001", "3000001.png", "thumb");
        asset("b000001", "{\"attributes\":[{\"name\":\"tune\",\"format\":\"mid\"}]}");
        part("b000001", "b000001.mid", "midi");
        server = CardzServer.start(0, themes, null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is read back from the started server, so the requests to
        // greetings.example reach it.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // The proxy settings are cleared after the server stops, so later tests in the same JVM do
        // not route through a closed port.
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
        // Writes the text as UTF-8, matching how the test reads the bodies back.
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static String query(String appid) {
        return "version=3.0.0&appid=" + appid + "&appname=CardzCreator&platform=1123&edition=lite";
    }

    @Test
    public void archiveFeedsIndexThenPartsThenCommits() throws Exception {
        HttpResponse r = HttpRequest.get(BASE + "/content/archive?ids=6000001,b000001&" + query("x"), null, null, null);
        final Vector calls = new Vector();
        assertTrue(PageParser.read(r.getBody().getBytes(), new DataCallback() {
            public void onData(int code, Hashtable p, byte[] data) {
                // Records code, bid and uid for each call, and for code 2 the data as text, so the
                // order of calls can be asserted.
                calls.addElement(code + ":" + p.get("bid") + ":" + p.get("uid") + (code == 2 ? ":" + new String(data) : ""));
            }

            public void onStatus(int state) {
                calls.addElement("status" + state);
            }
        }));
        // The first call is code 2, carrying the index JSON, with neither bid nor uid set.
        assertTrue(((String) calls.elementAt(0)).startsWith("2:null:null:{\"6000001\":"));
        assertEquals("1:6000001:1000001", calls.elementAt(1));
        assertEquals("1:6000001:3000001", calls.elementAt(2));
        // audio at top level goes without bid, as ThemeAssetLoader stores it
        assertEquals("1:null:b000001", calls.elementAt(3));
        // The parse ends with status 0, reported after all the data calls.
        assertEquals("status0", calls.lastElement());
    }

    @Test
    public void backgroundGetOfTheDemoUrlAnswersWithItsFirstParam() throws Exception {
        final LinkedBlockingQueue<HttpResponse> done = new LinkedBlockingQueue<HttpResponse>();
        // For the demo URL, the response body is the value of the first key given, here a JSON
        // result with code 1.
        HttpRequest.getInBackground("demo://", new CacheKey[] { new CacheKey("body", "{\"result\":{\"code\":1}}") }, null,
                new ResponseCallback() {
                    public void onProgress(HttpRequest request, int bytesDone, int bytesTotal) {
                    }

                    public void onResponse(Object token, HttpResponse response) {
                        done.offer(response);
                    }
                }, null);
        // Waits up to 10 s for the callback to hand over the response.
        HttpResponse r = done.poll(10, TimeUnit.SECONDS);
        assertNull(r.getError());
        assertEquals(1, r.getBody().toParamMap().getMap("result").getInt("code"));
    }
}
