/*
 * Checks the app's data layer with the emulator running: server reply envelopes are parsed into an
 * app id, page-link parameters are split into a table, settings survive a reopened store, and a
 * theme index is fed through ThemeAssetLoader and read back by CardIdList. It also checks how work
 * handed to the EDT and to WorkerTask is ordered and recovered. Replies are built by a helper that
 * sets the status and decodes JSON into the body, so parsing is tested without a network. The
 * emulator starts once before any test, so RMS and the device singleton exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The app's side of its data: server replies read into app data, the settings store, a
 * downloaded theme index kept in RMS and read back through CardIdList, and the background
 * threads that hand work on.
 */
public class CardDataTest {

    @BeforeClass
    public static void startEmulator() {
        // The emulator supplies the in-memory RecordStore and display that the settings and theme
        // tests use. start() returns at once if it is already up.
        Emulator.start();
    }

    /**
     * Builds a reply as the fetcher would get it. A null json leaves the body null, as in the 500
     * case below.
     */
    private static HttpResponse reply(int status, String json) throws IOException {
        HttpResponse response = new HttpResponse();
        response.statusCode = status;
        response.body = json != null ? Decoder.decode(json, "application/json") : null;
        return response;
    }

    @Test
    public void appIdIsReadFromTheReplyEnvelope() throws IOException {
        // The app id is read from result.data.appid. The passing envelope carries code 1.
        assertEquals("id-42", AppIdFetcher.parseAppId(
                reply(200, "{\"result\":{\"status\":200,\"code\":1,\"data\":{\"appid\":\"id-42\"}}}")));
    }

    @Test
    public void failedRepliesGiveNoAppId() throws IOException {
        // Four failing replies, in order: a 500 status with no body, JSON cut off mid-object, an
        // envelope with no data, and code 0 even though data holds an appid.
        assertNull(AppIdFetcher.parseAppId(reply(500, null)));
        assertNull(AppIdFetcher.parseAppId(reply(200, "{\"result\":{\"status\":200,\"code\":1,")));
        assertNull(AppIdFetcher.parseAppId(reply(200, "{\"result\":{\"status\":200,\"code\":1}}")));
        assertNull(AppIdFetcher.parseAppId(reply(200, "{\"result\":{\"status\":200,\"code\":0,\"data\":{\"appid\":\"x\"}}}")));
    }

    /**
     * The timeout makes a parser stuck in a loop fail the test instead of hanging the run.
     */
    @Test(timeout = 10000)
    public void pageLinkParamsKeepQuotedAmpersandsAndSkipEmptyPairs() {
        // The leading '&' and the '&&' give empty pairs that must be skipped. The single quotes
        // keep Tom & Ann as one value, so it is not split at its inner '&', and the quotes
        // themselves are dropped.
        Hashtable p = StringUtil.parseParams("&number=5550&message='Tom & Ann'&&x=1", '&', '=');
        assertEquals("5550", p.get("number"));
        assertEquals("Tom & Ann", p.get("message"));
        assertEquals("1", p.get("x"));
    }

    @Test
    public void settingsSurviveReopening() {
        // Opening the tracker again with the same two arguments must see what the first one wrote.
        AnalyticsTracker settings = AnalyticsTracker.create("CardDataTest", "3");
        settings.put("appId", "A1");
        settings.put("themes", "100");
        // Putting null removes the key, so the reopened store answers null for themes rather than
        // 100.
        settings.put("themes", null);
        AnalyticsTracker reopened = AnalyticsTracker.create("CardDataTest", "3");
        assertEquals("A1", reopened.get("appId"));
        assertNull(reopened.get("themes"));
    }

    @Test
    public void downloadedThemeIndexIsReadBackThroughCardIdList() {
        // The index is keyed by hex ids. Theme 9000f01 lists its parts under the item keys 5, 6, 7
        // and b, and each part's id maps to its own attributes. Model 6000f01 carries texture_node
        // 12 and basecolor 65280, which are checked below.
        String index = "{\"9000f01\":{\"attributes\":{\"name\":\"Love\",\"description\":\"d\"},"
                + "\"items\":{\"5\":[],\"6\":[\"6000f01\"],\"7\":[\"7000f01\"],\"b\":[\"b000f01\"]},"
                + "\"6000f01\":{\"attributes\":{\"name\":\"heart\"},\"items\":{\"1\":[\"1000001\"],\"3\":[\"3000001\"]},"
                + "\"1000001\":{\"attributes\":[{\"name\":\"heart\",\"format\":\"m3g\",\"texture_node\":\"12\","
                + "\"initial_orientation\":\"90,0,1,0\",\"initial_translation\":\"0,0,0\",\"texture_x_min\":\"0.1\","
                + "\"texture_y_min\":\"0.2\",\"texture_x_max\":\"0.9\",\"texture_y_max\":\"0.8\",\"fontcolor\":255,\"basecolor\":65280}]},"
                + "\"3000001\":{\"attributes\":[{\"name\":\"heart\",\"format\":\"png\"}]}},"
                + "\"7000f01\":{\"attributes\":{\"name\":\"sky\"},\"items\":{\"2\":[\"2000001\"],\"3\":[\"3000002\"]},"
                + "\"2000001\":{\"attributes\":[{\"name\":\"sky\",\"format\":\"png\"}]},"
                + "\"3000002\":{\"attributes\":[{\"name\":\"sky\",\"format\":\"png\"}]}},"
                + "\"b000f01\":{\"attributes\":[{\"name\":\"tune\",\"format\":\"mid\"}]}}}";
        // The loader is fed straight through its callbacks. The index goes in under 2, then the
        // greetings for theme bid under 1 with a params table, and last onStatus(0), after which
        // the test expects everything to be stored.
        ThemeAssetLoader loader = new ThemeAssetLoader(true);
        loader.onData(2, new Hashtable(), index.getBytes());
        Hashtable messages = new Hashtable();
        messages.put("bid", "9000f01");
        messages.put("uid", "5000001");
        loader.onData(1, messages, "{\"messages\":[\"Hello\",\"Bye\"]}".getBytes());
        loader.onStatus(0);

        // A fresh CardIdList reads what the loader stored, and the downloaded theme is expected
        // last in its ids. String ids are read as hex, so 9000f01 becomes 0x09000f01.
        CardIdList list = new CardIdList();
        int[] ids = list.getIds();
        assertEquals(0x09000f01, ids[ids.length - 1]);
        ResponseHolder theme = list.getThemeInfo(0x09000f01);
        // The model id comes from the theme's 6 entry and the audio id from its b entry. Greetings
        // keep the order of the messages array, so index 1 is Bye.
        assertEquals(0x06000f01, theme.getModelId());
        assertEquals(0x0b000f01, theme.getAudioId());
        assertEquals("Bye", theme.greetings[1]);
        NodeConfig model = list.getModelInfo(theme.getModelId());
        // texture_node, given as the string 12, comes back as the int 12, and the numeric
        // basecolor 65280 is kept as is.
        assertEquals(12, model.getMessageNode());
        assertEquals(65280, model.getBaseColor());
        // 7000f01 is the theme's 7 entry, so it counts as a background. 6000f02 appears nowhere in
        // the index, so hasModel answers false.
        assertTrue(list.hasBackground(0x07000f01));
        assertFalse(list.hasModel(0x06000f02));
    }

    @Test
    public void styleEventsPostedFromAnotherThreadEachReachTheListener() throws Exception {
        // The UI boot gives DeviceInfo its EDT, which callSerially below posts to.
        Emulator.startUi();
        final Vector got = new Vector();
        ListenerList list = new ListenerList();
        list.addListener(new StringEventListener() {
            public void onStringEvent(String property, Style source) {
                got.addElement(property);
            }
        });
        // The latch holds the EDT for up to 10 seconds, so both dispatches below queue behind it.
        // The test then checks that they arrive once each and in posting order.
        final CountDownLatch hold = new CountDownLatch(1);
        DeviceInfo.getInstance().callSerially(new Runnable() {
            public void run() {
                try {
                    hold.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
        });
        list.dispatchStringEvent("font", null);
        list.dispatchStringEvent("fgColor", null);
        hold.countDown();
        // Waiting on an empty runnable after the latch opens means everything queued before it,
        // including both events, has run.
        DeviceInfo.getInstance().callSeriallyAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals("[font, fgColor]", got.toString());
    }

    @Test
    public void backgroundWorkQueuedAfterFailedTasksStillRuns() throws Exception {
        // Nothing here catches, so WorkerTask.invokeAndBlock is expected not to pass the task's
        // exception on to this thread.
        for (int i = 0; i < 3; i++) {
            WorkerTask.invokeAndBlock(new Runnable() {
                public void run() {
                    throw new IllegalStateException("task fails");
                }
            });
        }
        final CountDownLatch ran = new CountDownLatch(1);
        WorkerTask.invokeAndBlock(new Runnable() {
            public void run() {
                ran.countDown();
            }
        });
        // The fourth task, queued after three failures, must still run within 10 seconds.
        assertTrue(ran.await(10, TimeUnit.SECONDS));
    }
}
