/*
 * Sends a card by SMS to a number the server binds to this app, so it arrives back in the app's
 * own Inbox. The received card is then opened, liked and replied to, and a new card is checked to
 * start fresh. Tests run in name order, each on the screen the previous one left. Results come
 * from the outbox, `CardScreen.cardType`, the app's stored ids and server queries made through
 * `inbox` and the like count. The final test forces a 404 on the after-send page.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.zenrelia.mobile.main.CardzApplication;

/**
 * J18a share by SMS, J21 the page after sending, J10 the Inbox, J20 Like and J19 Reply. The app sends to a number
 * the server binds to this app's own user, so the card comes back into this user's Inbox.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShareSmsTest {

    private static String me;

    @BeforeClass
    public static void up() throws Exception {
        AppHarness.start();
        AppHarness.register();
        // The app's id is used both to bind the number and to query this user's Inbox.
        me = MidletApp.getInstance().getAppId();
        AppHarness.server.bindAddress(me, "5550123");
        // Two contacts, the second with no name, one per line.
        Files.write(new File(AppHarness.home, "contacts.txt").toPath(), "Alice;alice@example.org;+15550001\n;;+15550009\n".getBytes("UTF-8"));
    }

    private static String inbox() throws Exception {
        return AppHarness.serverRequest("convbox?appid=" + me, null, null);
    }

    @Test
    public void a_smsUploadsTheCardAndTextsEachNumberItsLink() throws Exception {
        ShareSteps.openCard();
        ShareSteps.share("SMS");
        ShareSteps.typeNumbers("5550123");
        ShareSteps.tap(ShareSteps.waitFor(Button.class, "Phonebook"));
        // Ticks the first contact, whose number +15550001 becomes the second message.
        ShareSteps.tickFirst();
        assertEquals("a contact with no name is listed too", 2,
                ((ListItemContext) ShareSteps.find(ListItemContext.class, 0)).getModel().size());
        AppHarness.fire("Done");
        AppHarness.waitFor(ShareScreen.class);
        AppHarness.fire("Send");
        BrowserScreen sent = AppHarness.waitForPage(AdvertisementScreen.class);
        assertTrue(AppStartTest.pageText(sent).indexOf("Your card was sent.") >= 0);
        List<String> out = ShareSteps.outbox();
        assertEquals(2, out.size());
        assertTrue(out.get(0), out.get(0).startsWith("kind: sms\nto: sms://5550123\n"));
        assertTrue(out.get(1), out.get(1).startsWith("kind: sms\nto: sms://+15550001\n"));
        for (String m : out) {
            // Every message, one per number, must carry the card link.
            assertTrue(m, m.indexOf("\n\n\"\". I have created a special card for you at http://greetings.example/lc/v300/card?id=C") > 0);
        }
        // The server's Inbox for this user must list a ccx:c3d link, which is the sent card coming
        // back.
        assertTrue(inbox().indexOf("ccx:c3d://") > 0);
    }

    @Test
    public void b_backOnTheSentPageShowsTheCardAgain() throws Exception {
        AppHarness.fire("Back");
        AppHarness.waitForCommand("Share");
        // Going back shows the card just sent, as a newly created card (type 0).
        assertEquals(0, CardScreen.cardType);
    }

    @Test
    public void c_inboxLinkOpensTheReceivedCardWithReplyLikeAndBack() throws Exception {
        ShareSteps.home();
        ShareSteps.waitFor(BadgeItem.class, null);
        // The badge at index 1 leads to the Inbox page.
        ShareSteps.tap(ShareSteps.find(BadgeItem.class, 1));
        AppHarness.waitForPage(BrowserScreen.class);
        ShareSteps.tap(ShareSteps.waitFor(HtmlLinkItem.class, null));
        AppHarness.waitForCommand("Reply");
        // A card opened from the Inbox has type 1, and its channel id is the sender's bound
        // number.
        assertEquals(1, CardScreen.cardType);
        assertEquals("5550123", ((CardzApplication) MidletApp.getInstance()).getAppInfo().getChannelId());
        AppHarness.waitForCommand("Back");
    }

    @Test
    public void d_likeIsCountedByTheServer() throws Exception {
        FormBase card = AppHarness.current();
        boolean touch = false;
        // Like appears either as a screen command or in the Options list, so the test looks for
        // the command first.
        for (int i = 0; i < card.getCommandCount(); i++) {
            touch |= "Like".equals(card.getCommand(i).getLabel());
        }
        if (touch) {
            AppHarness.fire("Like");
        } else {
            AppHarness.fire("Options");
            AppHarness.waitFor(DefaultItemFactory.class);
            ShareSteps.tap(ShareSteps.waitFor(IndexedItem.class, "Like"));
        }
        AppHarness.waitForCommand("Ok");
        AppHarness.fire("Ok");
        String id = ((CardzApplication) MidletApp.getInstance()).getAppInfo().getCardId();
        // Asks the server for the like count of the card now open.
        assertEquals("2", AppHarness.field(AppHarness.serverRequest("card/like?rcid=" + id, null, null), "likes"));
    }

    @Test
    public void e_replySendsANewCardToTheSendersNumber() throws Exception {
        AppHarness.waitForCommand("Reply");
        AppHarness.fire("Reply");
        AppHarness.waitFor(ModelBrowserScreen.class);
        ShareSteps.tap(ShareSteps.waitFor(IndexedItem.class, null));
        AppHarness.waitForCommand("Send");
        // A reply card has type 2.
        assertEquals(2, CardScreen.cardType);
        AppHarness.fire("Send");
        AppHarness.waitForPage(AdvertisementScreen.class);
        List<String> out = ShareSteps.outbox();
        assertEquals(3, out.size());
        assertTrue(out.get(2), out.get(2).startsWith("kind: sms\nto: sms://5550123\n"));
        String inbox = inbox();
        // Different first and last positions mean the Inbox now holds two card links.
        assertTrue(inbox, inbox.indexOf("ccx:c3d://") != inbox.lastIndexOf("ccx:c3d://"));
        AppHarness.fire("Back");
        AppHarness.waitFor(LaunchScreen.class);
    }

    @Test
    public void f_aCardCreatedAfterAReplyIsNew() throws Exception {
        ShareSteps.openCard();
        AppHarness.waitForCommand("Share");
        // The type is back to 0, so the reply state does not carry over to a new card.
        assertEquals(0, CardScreen.cardType);
    }

    /** The page after sending, as ShareScreen opens it, when the server answers 404: loading ends with the notice. */
    @Test
    public void g_anAfterSendPageTheServerRefusesStillEndsWithTheNotice() throws Exception {
        final BaseScreen card = (BaseScreen) AppHarness.current();
        // Builds and shows the page on the display's serial queue, using the current card screen
        // as the page to return to.
        DeviceInfo.getInstance().callSerially(new Runnable() {
            public void run() {
                AdvertisementScreen page = new AdvertisementScreen(null, null, "http://greetings.example/lc/v300/card/sent?id=none");
                // The notice is set before the page is shown, so it is there when the 404 ends
                // loading.
                page.notice = "SMS Sent.";
                ScreenManager.getInstance().goForward(card, page);
            }
        });
        // The notice appears as an Info dialog with an Ok command.
        AppHarness.waitForCommand("Ok");
        assertEquals("Info", AppHarness.current().getTitle());
    }
}
