/*
 * Drives the running app through its sharing and server-page links, with tests run in name order
 * because each one starts on the screen the previous one left. They cover sending a recommendation
 * by SMS, opening a channel card from a home-screen badge, ccx links clicked on the help page, a
 * refused theme download, and a browser screen with no home URL. Results are read from the app's
 * outbox, its current screen and the page text. The app is started and registered once for the
 * whole class.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.URLEncoder;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J13 Recommend by SMS, J11 the Channel and its cards, J9 what a server page's ccx links do. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerLinksTest {

    @BeforeClass
    public static void up() throws Exception {
        // Starting and registering happen once, and every test then runs on that same app state.
        AppHarness.start();
        AppHarness.register();
    }

    @Test
    public void a_recommendTextsEachNumberTheDownloadLink() throws Exception {
        AppHarness.fire("Options");
        AppHarness.waitFor(OptionsForm.class);
        ShareSteps.tap(ShareSteps.waitFor(IndexedItem.class, "Recommend"));
        AppHarness.waitFor(RecommendScreen.class);
        // The comma is typed like any other key, giving two numbers and so two messages.
        for (char c : "5550101,5550102".toCharArray()) {
            AppHarness.press(c);
        }
        AppHarness.fire("Send");
        AppHarness.waitForCommand("Ok");
        AppHarness.fire("Ok");
        AppHarness.waitFor(LaunchScreen.class);
        List<String> out = ShareSteps.outbox();
        assertEquals(2, out.size());
        // The download link carries the app id and ends with a space, which `endsWith` must match
        // exactly.
        String link = "http://download.example/moblc.php?rid=" + MidletApp.getInstance().getAppId() + " ";
        assertTrue(out.get(0), out.get(0).startsWith("kind: sms\nto: sms://5550101\n") && out.get(0).endsWith(link));
        assertTrue(out.get(1), out.get(1).startsWith("kind: sms\nto: sms://5550102\n") && out.get(1).endsWith(link));
    }

    @Test
    public void b_channelLinkShowsTheCardWithViewOnlyCommands() throws Exception {
        // Waits until any badge exists, then taps the one at index 2.
        ShareSteps.waitFor(BadgeItem.class, null);
        ShareSteps.tap(ShareSteps.find(BadgeItem.class, 2));
        AppHarness.waitForPage(BrowserScreen.class);
        ShareSteps.tap(ShareSteps.waitFor(HtmlLinkItem.class, "Flowers"));
        // Polls for up to 200 × 50 ms = 10 s, dismissing a one-command Info note whenever it
        // appears, until the card screen is current.
        for (int i = 0; i < 200 && !(AppHarness.current() instanceof CardScreen); i++) {
            if ("Info".equals(AppHarness.current().getTitle()) && AppHarness.current().getCommandCount() == 1) {
                AppHarness.fire("Ok"); // the note that files may not be readable or writable
            }
            Thread.sleep(50);
        }
        AppHarness.waitForCommand("Back");
        assertEquals(4, CardScreen.cardType);
        assertNotNull(((com.zenrelia.mobile.main.CardzApplication) MidletApp.getInstance()).getCurrentTheme());
        AppHarness.fire("Back");
        AppHarness.waitFor(LaunchScreen.class);
    }

    /** Clicks a link with this target on the shown page, as HtmlLinkItem does. */
    private static void click(final BrowserScreen screen, final String url) throws Exception {
        // Runs the link handling on the display's serial queue, then waits for the app to settle
        // so that callers see its result.
        DeviceInfo.getInstance().callSerially(new Runnable() {
            public void run() {
                screen.shouldOverrideUrl(screen.page, url);
            }
        });
        AppHarness.settle();
    }

    @Test
    public void c_smsLinkTextsThePagesMessageThenItsOnsuccessPageLoadsInPlace() throws Exception {
        AppHarness.fire("Options");
        AppHarness.waitFor(OptionsForm.class);
        ShareSteps.tap(ShareSteps.waitFor(IndexedItem.class, "Help"));
        BrowserScreen help = AppHarness.waitForPage(BrowserScreen.class);
        // The parameters are URL-encoded so the onsuccess URL's own ':', '/', '?', '&' and '='
        // stay inside its value.
        click(help, "ccx:sms://number=5550999&message=" + URLEncoder.encode("Join me", "UTF-8") + "&onsuccess="
                + URLEncoder.encode(ActionHandler.getChannelUrl(), "UTF-8"));
        // `assertSame` checks that the onsuccess page loads into the existing help screen, not a
        // new one.
        assertSame(help, AppHarness.waitForPage(BrowserScreen.class));
        ShareSteps.waitFor(HtmlLinkItem.class, "Flowers");
        List<String> out = ShareSteps.outbox();
        assertTrue(out.get(out.size() - 1), out.get(out.size() - 1).equals("kind: sms\nto: sms://5550999\n\nJoin me"));

        // This link has a message but no number, so the onerror page should load instead.
        click(help, "ccx:sms://message=nobody&onerror=" + URLEncoder.encode(ActionHandler.getHelpUrl(), "UTF-8"));
        assertSame(help, AppHarness.waitForPage(BrowserScreen.class));
        // Polls for up to 100 × 50 ms = 5 s for the help text to show.
        for (int i = 0; i < 100 && AppStartTest.pageText(help).indexOf("Inbox: cards sent to you.") < 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(AppStartTest.pageText(help).indexOf("Inbox: cards sent to you.") >= 0);
        // The outbox size must be unchanged since the previous link, meaning the failed link sent
        // nothing.
        assertEquals(out.size(), ShareSteps.outbox().size());
    }

    /** A store link to a theme the server does not hand out (unpaid): the claim reports the failure. */
    @Test
    public void d_aThemeDownloadTheServerRefusesIsNotReportedDone() throws Exception {
        // Relies on the previous test leaving the help page as the current screen.
        BrowserScreen help = (BrowserScreen) AppHarness.current();
        String url = "ccx:ccp://url=" + URLEncoder.encode(ActionHandler.getThemeDownloadUrl(0x9000102), "UTF-8");
        // `handleUrl` returns false for a download the server refuses. The model browser then
        // becomes the current screen.
        assertFalse(new ActionHandler(help).handleUrl(url, null));
        AppHarness.waitFor(ModelBrowserScreen.class);
    }

    /** A browser screen made with no home URL shows the store and loads a link clicked on it. */
    @Test
    public void e_aScreenWithNoHomeUrlLoadsTheLinkClicked() throws Exception {
        // The null second argument is the missing home URL.
        BrowserScreen store = new BrowserScreen("Browse Themes", null, "Select Theme");
        store.show();
        assertSame(store, AppHarness.waitForPage(BrowserScreen.class));
        click(store, ActionHandler.getHelpUrl());
        for (int i = 0; i < 100 && AppStartTest.pageText(store).indexOf("Inbox: cards sent to you.") < 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(AppStartTest.pageText(store).indexOf("Inbox: cards sent to you.") >= 0);
    }
}
