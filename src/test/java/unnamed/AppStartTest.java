/*
 * Walks a first-time user through start and sign-up, then restarts the app. JUnit runs the tests
 * in name order on one shared app, and each test starts from the screen the previous one left. The
 * sign-up page's text is read by collecting its labels. Sign-up is made to fail by pointing the
 * HTTP proxy at a closed port, and is then done by SMS.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.DeviceFactory;

import com.zenrelia.mobile.main.CardzApplication;
import com.zenrelia.mobile.main.CardzCreatorMIDlet;

/** J1 start and J2 sign-up, as a first-time user goes through them, then a second start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppStartTest {

    /**
     * AppHarness.start returns at once once the server is up, so the app starts only once per JVM.
     */
    @BeforeClass
    public static void up() throws Exception {
        AppHarness.start();
    }

    /** The words and links of the page a browser screen shows. */
    static String pageText(BrowserScreen screen) {
        // Labels come in depth-first order, each followed by a space, which is why the expected
        // texts end with a space.
        Vector all = new Vector();
        collect(screen.page, all);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < all.size(); i++) {
            b.append(((Label) all.elementAt(i)).getText()).append(' ');
        }
        return b.toString();
    }

    private static void collect(Component c, Vector out) {
        // A Label is taken whole and its children are not searched; components that are neither
        // Labels nor Containers are skipped.
        if (c instanceof Label) {
            out.addElement(c);
        } else if (c instanceof Container) {
            for (int i = 0; i < ((Container) c).getComponentCount(); i++) {
                collect(((Container) c).getComponent(i), out);
            }
        }
    }

    @Test
    public void a_startGetsAnAppIdAndShowsTheServersSignUpPage() throws Exception {
        BrowserScreen form = AppHarness.waitForPage(RegistrationForm.class);
        // By the time the page has loaded, the start has already obtained an app id.
        assertNotNull(MidletApp.getInstance().getAppId());
        assertEquals("Sign up with one of: fbook gmail sms ", pageText(form));
        // the canvas is in full screen mode: the form and its soft key bar fill the whole display
        assertEquals(DeviceFactory.getDevice().getDeviceDisplay().getFullHeight(), form.getHeight());
    }

    @Test
    public void b_failedSignUpOffersARetry() throws Exception {
        // The component shown now; the loop after Continue waits until the retry replaces it.
        AppContext page = ((BrowserScreen) AppHarness.current()).page;
        Component shown = page.getComponent(0);
        String port = System.getProperty("http.proxyPort");
        // Port 0 binds any free port; closing the socket leaves that port with nothing listening,
        // so the app's proxied sign-up request cannot connect.
        ServerSocket free = new ServerSocket(0);
        System.setProperty("http.proxyPort", Integer.toString(free.getLocalPort()));
        free.close();
        try {
            AppHarness.press(-5); // the focused "fbook" link
            AppHarness.waitForCommand("Next");
            AppHarness.fire("Next");
            // Continue is offered only after the sign-up request has failed.
            AppHarness.waitForCommand("Continue");
        } finally {
            // Restored even when a wait fails, so later tests reach the server again.
            System.setProperty("http.proxyPort", port);
        }
        // The failed attempt stored no user id.
        assertNull(MidletApp.getInstance().getUserId());
        AppHarness.fire("Continue");
        // The RegistrationForm stays current during the retry, so waitForPage alone would return
        // the old page at once; this waits up to 10 s (200 × 50 ms) for new content.
        for (int i = 0; i < 200 && page.getComponent(0) == shown; i++) {
            Thread.sleep(50);
        }
        BrowserScreen form = AppHarness.waitForPage(RegistrationForm.class);
        assertEquals("Sign up with one of: fbook gmail sms ", pageText(form));
    }

    @Test
    public void c_smsSignUpThenNextStoresTheUserIdAndOpensTheLaunchScreen() throws Exception {
        String appId = MidletApp.getInstance().getAppId();
        // Two -2 presses move the focus on from the first link before -5 selects it.
        AppHarness.press(-2);
        AppHarness.press(-2);
        AppHarness.press(-5); // "sms"
        AppHarness.waitForCommand("Next");
        // The emulated phone writes each sent SMS as a numbered file in the outbox folder that
        // AppHarness.start configured; the first file must end with the registration line and the
        // app id.
        File sms = new File(AppHarness.home, "outbox/message-0001.txt");
        assertTrue(new String(Files.readAllBytes(sms.toPath()), "UTF-8").endsWith("\nREG " + appId));
        AppHarness.fire("Next");
        AppHarness.waitFor(LaunchScreen.class);
        // Asks the server directly for the user id it gave this app id; it must match the one the
        // app stored.
        String userId = AppHarness.field(AppHarness.serverRequest("auth/userid?appid=" + appId, null, null), "userid");
        assertEquals(userId, MidletApp.getInstance().getUserId());
    }

    @Test
    public void d_aSecondStartWithTheStoredIdsGoesStraightToTheLaunchScreen() throws Exception {
        MidletApp first = MidletApp.getInstance();
        FormBase before = AppHarness.current();
        ((CardzCreatorMIDlet) first.getMidlet()).startApp();
        MidletApp second = MidletApp.getInstance();
        assertNotSame(first, second);
        // Waits up to 10 s for a LaunchScreen that replaces the earlier one; the sign-up form must
        // not appear at any point.
        for (int i = 0; i < 200 && (AppHarness.current() == before || !(AppHarness.current() instanceof LaunchScreen)); i++) {
            assertFalse(AppHarness.current() instanceof RegistrationForm);
            Thread.sleep(50);
        }
        assertTrue(AppHarness.current() instanceof LaunchScreen);
        assertNotSame(before, AppHarness.current());
        assertEquals(0, second.getScreenIndex());
        assertEquals(first.getUserId(), second.getUserId());
        assertTrue(second instanceof CardzApplication);
    }
}
