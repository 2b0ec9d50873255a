/*
 * Runs the share screen in name order on one registered app with a card already open. Lite gets
 * the upgrade prompt for MMS and Save. After the server marks the app paid, activation through the
 * store enables both. A final test sends an SMS with the server stopped. Results are read from the
 * outbox, a count of files in the emulator's pictures folder, and the server's MMS log.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.zenrelia.mobile.main.CardzApplication;

/**
 * J18b MMS and J18f Save to gallery: Lite gets the upgrade prompt and nothing is sent or saved; once the server's
 * store page activates Plus (for an app the billing stand-in was told is paid) both work. Last, a send while the
 * server is down.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SharePlusTest {

    @BeforeClass
    public static void up() throws Exception {
        AppHarness.start();
        AppHarness.register();
        // Every test starts from this open card.
        ShareSteps.openCard();
    }

    private static int pictures() {
        // Counts the files in the emulator's pictures folder, treating a missing folder as zero.
        String[] names = new File(AppHarness.home, ".microemulator/filesystem/c/pictures").list();
        return names == null ? 0 : names.length;
    }

    @Test
    public void a_liteMmsAndSaveOnlyOfferTheUpgrade() throws Exception {
        // Takes the picture count before the attempt, so the check can show that nothing was
        // saved.
        int saved = pictures();
        ShareSteps.share("MMS");
        AppHarness.waitForCommand("No");
        assertEquals("Info", AppHarness.current().getTitle());
        AppHarness.fire("No");
        ShareSteps.share("Save");
        AppHarness.waitForCommand("No");
        AppHarness.fire("No");
        AppHarness.waitForCommand("Share");
        assertEquals(0, ShareSteps.outbox().size());
        assertEquals(saved, pictures());
    }

    @Test
    public void b_plusSendsTheCardByMmsAndSavesIt() throws Exception {
        // The server must see the app as paid before the store's Activate link is tapped.
        AppHarness.server.setPaid(MidletApp.getInstance().getAppId(), true);
        AppHarness.fire("Cardz");
        AppHarness.waitFor(ModelBrowserScreen.class);
        ShareSteps.tap(ShareSteps.waitFor(Button.class, null)); // More: the store
        ShareSteps.tap(ShareSteps.waitFor(HtmlLinkItem.class, "Activate"));
        assertTrue(((CardzApplication) MidletApp.getInstance()).isPlus());
        AppHarness.fire("Back");
        AppHarness.waitFor(ModelBrowserScreen.class);
        AppHarness.fire("Back");
        AppHarness.waitForCommand("Share");

        ShareSteps.share("MMS");
        ShareSteps.typeNumbers("5550777");
        AppHarness.fire("Send");
        AppHarness.waitForCommand("Ok");
        AppHarness.fire("Ok");
        List<String> out = ShareSteps.outbox();
        assertEquals(1, out.size());
        assertTrue(out.get(0), out.get(0).startsWith("kind: mms\nto: mms://5550777\n"));
        assertTrue(out.get(0), out.get(0).indexOf("part: 1 type=image/jpeg") > 0);
        MmsStore.flushRecords(); // as the next server send does: the server counts the MMS
        // The server's MMS log reports a total of 1 once the records are flushed.
        assertEquals("1", AppHarness.field(AppHarness.serverRequest("mms/log?count=0", null, null), "total"));
        AppHarness.waitFor(ShareScreen.class);
        AppHarness.fire("Back");
        AppHarness.waitForCommand("Share");

        int saved = pictures();
        ShareSteps.share("Save");
        AppHarness.waitForCommand("Ok");
        AppHarness.fire("Ok");
        // Saving must add exactly one picture.
        assertEquals(saved + 1, pictures());
    }

    @Test
    public void c_smsWhileTheServerIsDownSendsNothing() throws Exception {
        AppHarness.waitForCommand("Share");
        ShareSteps.share("SMS");
        ShareSteps.typeNumbers("5550123");
        // The server is stopped after the number is typed but before Send.
        AppHarness.server.stop();
        AppHarness.fire("Send");
        AppHarness.waitForCommand("OK");
        AppHarness.fire("OK");
        AppHarness.waitForCommand("Ok");
        assertEquals("Unable to send SMS", AppHarness.current().getTitle());
        AppHarness.fire("Ok");
        AppHarness.waitFor(ShareScreen.class);
        // The outbox still holds only the MMS from the previous test, so this send added nothing.
        assertEquals(1, ShareSteps.outbox().size());
    }
}
