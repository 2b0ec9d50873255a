/*
 * Four tests run in name order and share one session, each starting where the one before it left
 * off. The setup registers this app and creates a second app id through the server. It signs that
 * second id into fbook and twitter, writes a phone book and opens a card. Tests a and b share on a
 * channel, sign this app in, tick the first friend and post, then read the friend's Inbox page
 * from the server. Test c leaves the e-mail share screen open for test d.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J18c Facebook, J18d Twitter and J18e e-mail: a friend (a second user, registered through the server) receives the
 * card in the Inbox; e-mail goes to the phone book's addresses. Signing in on the service's page is what the phone's
 * browser does: here the test requests that page.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShareSocialTest {

    /**
     * This app's id, used for signing in as the sender.
     */
    private static String me;
    /**
     * The second app's id, whose user receives the cards.
     */
    private static String friend;

    @BeforeClass
    public static void up() throws Exception {
        AppHarness.start();
        AppHarness.register();
        me = MidletApp.getInstance().getAppId();
        // otherApp also asks for the user id, since the server lists only apps that have a user id
        // as friends.
        friend = ShareSteps.otherApp();
        // Signing the friend in to both services marks it on the server and binds its fb- and tw-
        // addresses, so it shows up in this app's friend lists.
        AppHarness.serverRequest("fbook/authorize?appid=" + friend, null, null);
        AppHarness.serverRequest("twitter/login?appid=" + friend, null, null);
        // Bob has only a phone number and Carol only an e-mail address; test d expects Carol to be
        // the first entry it ticks.
        Files.write(new File(AppHarness.home, "contacts.txt").toPath(),
                "Bob;;+15550002\nCarol;carol@example.org;\n".getBytes("UTF-8"));
        ShareSteps.openCard();
    }

    private static String friendsInbox() throws Exception {
        // The Inbox page lists, newest first, each card addressed to the friend's user as "sender
        // (channel)".
        return AppHarness.serverRequest("convbox?appid=" + friend, null, null);
    }

    /** Connect, the service's sign-in page in the browser, Continue: the friend list shows. */
    private static void signIn(String page) throws Exception {
        AppHarness.waitForCommand("Connect");
        AppHarness.fire("Connect");
        AppHarness.waitForCommand("Continue");
        // Requesting the page while Continue waits stands in for the browser sign-in, so this app
        // is authorized before Continue loads the friend list.
        AppHarness.serverRequest(page + "?appid=" + me, null, null);
        AppHarness.fire("Continue");
    }

    @Test
    public void a_facebookPostReachesTheFriendsInbox() throws Exception {
        ShareSteps.share("facebook");
        signIn("fbook/authorize");
        ShareSteps.tickFirst();
        AppHarness.fire("Post");
        BrowserScreen sent = AppHarness.waitForPage(AdvertisementScreen.class);
        // The sent page lists each address posted to; a facebook friend's address is "fb-" plus a
        // user id beginning with U.
        assertTrue(AppStartTest.pageText(sent).indexOf("fb-U") >= 0);
        assertTrue(friendsInbox().indexOf("(facebook)") > 0);
        AppHarness.fire("Back");
        // Waiting for Share leaves the card shown for the next test.
        AppHarness.waitForCommand("Share");
    }

    @Test
    public void b_tweetReachesTheFriendsInbox() throws Exception {
        ShareSteps.share("Twitter");
        signIn("twitter/login");
        ShareSteps.tickFirst();
        AppHarness.fire("Tweet");
        AppHarness.waitForPage(AdvertisementScreen.class);
        assertTrue(friendsInbox().indexOf("(twitter)") > 0);
        AppHarness.fire("Back");
        AppHarness.waitForCommand("Share");
    }

    @Test
    public void c_emailWithNoAddressTickedIsRefused() throws Exception {
        ShareSteps.share("Email");
        AppHarness.waitFor(ShareScreen.class);
        // Waiting until the contact list is built means the refusal comes from nothing being
        // ticked, not from a half-built screen.
        ShareSteps.waitFor(ListItemContext.class, null);
        AppHarness.fire("Send");
        AppHarness.waitForCommand("Ok");
        assertEquals("Error", AppHarness.current().getTitle());
        AppHarness.fire("Ok");
        // The share screen stays open, and test d goes on from it.
        AppHarness.waitFor(ShareScreen.class);
    }

    @Test
    public void d_emailGoesToTheTickedContactsAddress() throws Exception {
        ShareSteps.tickFirst();
        AppHarness.fire("Send");
        BrowserScreen sent = AppHarness.waitForPage(AdvertisementScreen.class);
        assertTrue(AppStartTest.pageText(sent).indexOf("carol@example.org:") >= 0);
    }
}
