/*
 * Seven tests run in name order on one registered app, and each starts where the one before it
 * stopped. The theme downloaded in b is what c finds already held, d's preview closes back to b's
 * card, and f starts from that card. The picker, the store and a preview are reached by taps and
 * commands, and lists checks the themes the app holds through CardIdList. Test e calls the
 * server's archive URL itself and parses a truncated copy, checking that no theme or file is left
 * behind.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.zenrelia.mobile.main.CardzApplication;

/**
 * Themes as a user gets them: the theme picker (J5), the store and a download (J6), a premium theme's preview
 * and purchase (J7), and the rules the download rests on (a theme already held, a broken archive).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ThemeStoreTest {

    /**
     * Ids of the two bundled themes and the two store themes.
     */
    static final int GIFT = 0x9000001, FLOWER = 0x9000002, STORE_FLOWERS = 0x9000101, STORE_GIFT = 0x9000102;

    @BeforeClass
    public static void up() throws Exception {
        AppHarness.start();
        AppHarness.register();
    }

    static CardzApplication app() {
        return (CardzApplication) MidletApp.getInstance();
    }

    /** The theme cells of the picker shown (its list holds them and the More button). */
    static int themeCells() throws Exception {
        AppHarness.waitFor(ModelBrowserScreen.class);
        ShareSteps.waitFor(Button.class, null);
        // The list's last child is the More button; for example, two bundled themes give three
        // children and so two cells.
        return ((ModelBrowserScreen) AppHarness.current()).modelList.getComponentCount() - 1;
    }

    /** Taps the picker's n-th theme (0 first) and waits for the card. */
    static CardScreen pickTheme(int n) throws Exception {
        themeCells();
        // find counts matches depth first from 0, so n = 2 is the third theme cell.
        ShareSteps.tap(ShareSteps.find(IndexedItem.class, n));
        return (CardScreen) AppHarness.waitFor(CardScreen.class);
    }

    /** From the card: Cardz, then More in the picker; waits for the store page. */
    static BrowserScreen store() throws Exception {
        AppHarness.waitForCommand("Cardz");
        AppHarness.fire("Cardz");
        themeCells();
        // The picker's first Button, counted from 0, is More.
        ShareSteps.tap(ShareSteps.find(Button.class, 0));
        return AppHarness.waitForPage(BrowserScreen.class);
    }

    static boolean lists(int themeId) {
        // The match is a search in the decimal text of the id array, so 0x9000101 is looked for as
        // 150995201.
        return Arrays.toString(new CardIdList().getIds()).indexOf(Integer.toString(themeId)) >= 0;
    }

    @Test
    public void a_pickerListsBundledThemesAndOpensOrReloadsTheCard() throws Exception {
        // The launch screen's badge is Create, which opens the picker.
        ShareSteps.tap(ShareSteps.waitFor(BadgeItem.class, null));
        assertEquals("the two bundled themes", 2, themeCells());
        CardScreen card = pickTheme(0);
        assertEquals(GIFT, app().getCurrentTheme().getId());
        assertNotNull(CardScreen.getCardView(card));

        AppHarness.waitForCommand("Cardz");
        AppHarness.fire("Cardz");
        AppHarness.waitForCommand("Back");
        themeCells();
        AppHarness.press(-4); // the keys reach the second theme
        // -5 is the FIRE key, as tickFirst also uses it.
        AppHarness.press(-5);
        // Picking from an open card reloads that same screen instead of making a new one.
        assertSame("the theme picked loads into the card shown", card, AppHarness.waitFor(CardScreen.class));
        AppHarness.waitForCommand("Share");
        assertEquals(FLOWER, app().getCurrentTheme().getId());

        AppHarness.fire("Cardz");
        AppHarness.waitForCommand("Back");
        // Back from the picker returns to the card without changing its theme.
        AppHarness.fire("Back");
        AppHarness.waitFor(CardScreen.class);
        AppHarness.waitForCommand("Share");
        assertEquals("Back shows the card again", FLOWER, app().getCurrentTheme().getId());
    }

    @Test
    public void b_storeLinkDownloadsTheThemeAndThePickerListsIt() throws Exception {
        store();
        assertFalse(lists(STORE_FLOWERS));
        ShareSteps.tap(ShareSteps.waitFor(HtmlLinkItem.class, "Flowers"));
        // MicroEmulator answers "unknown" for the file permissions: the app tells the user, then goes on
        AppHarness.waitForCommand("Ok");
        AppHarness.fire("Ok");
        // The downloaded theme is added after the two bundled ones.
        assertEquals("the bundled themes and the downloaded one", 3, themeCells());
        assertTrue(lists(STORE_FLOWERS));
        assertNotNull("the model file is in the theme folder",
                ThemeStore.getInstance().openStream("model/6000101/6000101"));
        // Index 2 is the downloaded theme, the third cell.
        pickTheme(2);
        AppHarness.waitForCommand("Share");
        assertEquals(STORE_FLOWERS, app().getCurrentTheme().getId());
    }

    @Test
    public void c_aThemeAlreadyHeldIsNotDownloadedAgain() throws Exception {
        store();
        ShareSteps.tap(ShareSteps.waitFor(HtmlLinkItem.class, "Flowers"));
        // A theme already held gives an alert instead of a download.
        AppHarness.waitFor(AlertDialog.class);
        AppHarness.fire("Ok");
        assertTrue("the store stays", AppHarness.waitForPage(BrowserScreen.class) instanceof BrowserScreen);
        // Still two bundled themes plus one download, so no second copy.
        assertEquals(3, new CardIdList().getIds().length);
    }

    @Test
    public void d_premiumThemeShowsItsPreviewOpensThePurchasePageAndCloses() throws Exception {
        // The store page left by test c is still shown; an unpaid premium theme's link opens a
        // preview with a purchase URL.
        ShareSteps.tap(ShareSteps.waitFor(HtmlLinkItem.class, "Golden"));
        PurchaseScreen preview = (PurchaseScreen) AppHarness.waitFor(PurchaseScreen.class);
        assertNotNull("the 3D preview", ShareSteps.waitFor(Model3DView.class, null));
        // While previewing, the saved theme carries the premium theme's model.
        assertEquals(0x6000102, app().getSavedTheme().getModelId());

        // The loop waits, up to 100 × 50 ms, for one more URL than were already asked for.
        int asked = AppHarness.browserUrls.size();
        AppHarness.fire("Purchase");
        for (int i = 0; i < 100 && AppHarness.browserUrls.size() == asked; i++) {
            Thread.sleep(50);
        }
        assertTrue(AppHarness.browserUrls.lastElement(),
                AppHarness.browserUrls.lastElement().indexOf("/purchase/theme?uid=9000102") > 0);
        assertFalse("billing answers unpaid: the theme stays a preview", lists(STORE_GIFT));
        assertFalse(app().isPlus());

        // Three soft buttons are checked, and the one labelled Back is tapped.
        for (int i = 0; i < 3; i++) {
            if ("Back".equals(preview.getSoftButton(i).getText())) {
                ShareSteps.tap(preview.getSoftButton(i)); // a finger on the soft key
            }
        }
        AppHarness.waitForPage(BrowserScreen.class);
        ShareSteps.tap(ShareSteps.waitFor(HtmlLinkItem.class, "Golden"));
        // Each tap on the link builds a fresh preview screen.
        assertNotSame(preview, AppHarness.waitFor(PurchaseScreen.class));
        ShareSteps.waitFor(Model3DView.class, null);
        AppHarness.fire("Close");
        AppHarness.waitFor(CardScreen.class);
        AppHarness.waitForCommand("Share");
        // The card held since test b, with STORE_FLOWERS, is shown again.
        assertEquals("Close goes back to the card", STORE_FLOWERS, app().getCurrentTheme().getId());
    }

    @Test
    public void e_aBrokenArchiveLeavesNothingBehind() throws Exception {
        // Proxy.NO_PROXY makes the request go straight to the server's port. The server's
        // content/archive does not check payment, so the premium theme's archive comes back.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHarness.server.getPort()
                + "/lc/v300/content/archive?ids=9000102&appid=" + MidletApp.getInstance().getAppId())
                .openConnection(Proxy.NO_PROXY);
        InputStream in = c.getInputStream();
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        for (int n; (n = in.read()) >= 0;) {
            archive.write(n);
        }
        in.close();
        // Dropping the last 10 bytes ends the data inside a record, so the parser must fail.
        byte[] cut = Arrays.copyOf(archive.toByteArray(), archive.size() - 10);
        try {
            PageParser.read(cut, new ThemeAssetLoader(true));
            fail("a cut archive is an error");
        } catch (PageParseException e) {
            // expected
        }
        // A failed parse must not add the theme to the list.
        assertFalse(lists(STORE_GIFT));
        assertNull("the files written are deleted again", ThemeStore.getInstance().openStream("model/6000102/6000102"));
    }

    @Test
    public void f_homeLeavesTheCard() throws Exception {
        AppHarness.waitForCommand("Cardz");
        AppHarness.fire("Cardz");
        themeCells();
        AppHarness.fire("Home");
        AppHarness.waitFor(LaunchScreen.class);
        // Going home clears the greeting and the current theme.
        assertNull(app().getGreeting());
        assertNull(app().getCurrentTheme());
    }

    @Test
    public void g_closeOnAPreviewWithNoCardGoesToTheMainMenu() throws Exception {
        // Test f left the launch screen shown, so this starts a picker with no card.
        ShareSteps.tap(ShareSteps.waitFor(BadgeItem.class, null));
        themeCells();
        ShareSteps.tap(ShareSteps.find(Button.class, 0));
        AppHarness.waitForPage(BrowserScreen.class);
        ShareSteps.tap(ShareSteps.waitFor(HtmlLinkItem.class, "Golden"));
        AppHarness.waitFor(PurchaseScreen.class);
        AppHarness.waitForCommand("Close");
        AppHarness.fire("Close");
        // With no card to return to, Close ends on the launch screen.
        AppHarness.waitFor(LaunchScreen.class);
    }
}
