package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Steps of the share jobs as a user takes them (taps on the touch screen, keys, commands), for the share tests.
 */
final class ShareSteps {

    private ShareSteps() {
    }

    /** The n-th component of exactly this class (depth first) on the current form, or null. */
    static Component find(Class type, int n) {
        // n is a counter shared across the whole recursion.
        return find(AppHarness.current().getContentPane(), type, null, new int[] { n });
    }

    /** The first component of exactly this class whose text is text, or null. */
    static Component find(Class type, String text) {
        return find(AppHarness.current().getContentPane(), type, text, new int[] { 0 });
    }

    private static Component find(Component c, Class type, String text, int[] n) {
        // Only an exact class match counts, and text is compared only on Label types. The counter
        // drops only on a full match: for n = 1 the first match leaves 0, the second is returned.
        if (c != null && c.getClass() == type && (text == null || text.equals(((Label) c).getText())) && n[0]-- == 0) {
            return c;
        }
        if (c instanceof Container) {
            Container b = (Container) c;
            for (int i = 0; i < b.getComponentCount(); i++) {
                Component r = find(b.getComponent(i), type, text, n);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Waits until the shown form has such a component laid out (a page, list or menu built), and returns it. */
    static Component waitFor(Class type, String text) throws InterruptedException {
        // 200 tries of 50 ms: at most 10 s before failing.
        for (int i = 0; i < 200; i++) {
            Component c = BaseScreen.isWaiting() ? null : find(type, text);
            // Width 0 means not laid out yet; a component on a form not yet showing cannot take a
            // tap.
            if (c != null && c.getWidth() > 0 && c.getForm() != null && c.getForm().isShowing()) {
                AppHarness.settle();
                return c;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName() + " " + text + " on " + AppHarness.current());
    }

    /** Taps the middle of the component with a finger. */
    static void tap(Component c) throws InterruptedException {
        int x = c.getAbsoluteX() + c.getWidth() / 2;
        int y = c.getAbsoluteY() + c.getHeight() / 2;
        // Press and release at one point make a tap.
        DeviceInfo.getInstance().getGraphics().getScreen().pointerPressed(x, y);
        DeviceInfo.getInstance().getGraphics().getScreen().pointerReleased(x, y);
        AppHarness.settle();
    }

    /** From the launch screen: Create, then the first theme; returns the new card. */
    static CardScreen openCard() throws Exception {
        tap(waitFor(BadgeItem.class, null));
        AppHarness.waitFor(ModelBrowserScreen.class);
        tap(waitFor(IndexedItem.class, null));
        return (CardScreen) AppHarness.waitFor(CardScreen.class);
    }

    /** From a card: Cardz, then Home; returns the launch screen. */
    static void home() throws Exception {
        AppHarness.fire("Cardz");
        AppHarness.waitFor(ModelBrowserScreen.class);
        AppHarness.fire("Home");
        AppHarness.waitFor(LaunchScreen.class);
    }

    /** Share on the card, then the Send dialog's button with this label. */
    static void share(String channel) throws Exception {
        AppHarness.settle(); // a card reload started by the last step shows its wait form first
        AppHarness.waitFor(CardScreen.class);
        AppHarness.waitForCommand("Share");
        AppHarness.fire("Share");
        AppHarness.waitFor(DefaultItemFactory.class);
        tap(waitFor(IndexedItem.class, channel));
    }

    /** Moves the focus down to the number field and types the text with the phone's keys. */
    static void typeNumbers(String text) throws InterruptedException {
        AppHarness.waitFor(ShareScreen.class);
        // The list must be built before the key moves focus to the number field.
        waitFor(RecipientList.class, null);
        AppHarness.press(-2);
        for (int i = 0; i < text.length(); i++) {
            AppHarness.press(text.charAt(i));
        }
    }

    /** Ticks the first entry of the shown friend or contact list (focus, then FIRE). */
    static void tickFirst() throws InterruptedException {
        ListItemContext list = (ListItemContext) waitFor(ListItemContext.class, null);
        ContactModel items = (ContactModel) list.getModel();
        // Contacts may fill in after the list shows; this waits up to 10 s, and a list still empty
        // then fails on the check below.
        for (int i = 0; i < 200 && items.size() == 0; i++) {
            Thread.sleep(50);
        }
        tap(list);
        // The tap may only focus the entry; FIRE then ticks it.
        if (items.getMarkedItems().size() == 0) {
            AppHarness.press(-5);
        }
        if (items.getMarkedItems().size() != 1) {
            throw new AssertionError("not ticked: " + items.getMarkedItems());
        }
    }

    /** A second app id with its user, as another phone registers it through the server. */
    static String otherApp() throws Exception {
        String appid = AppHarness.field(AppHarness.serverRequest("app/createid?appname=Other&version=3.0.0", null, null),
                "appid");
        AppHarness.serverRequest("auth/userid?appid=" + appid, null, null);
        return appid;
    }

    /** The messages in the outbox (header lines, blank line, text), oldest first. */
    static List<String> outbox() throws Exception {
        List<String> list = new ArrayList<String>();
        File[] files = new File(AppHarness.home, "outbox").listFiles();
        // No outbox folder yet gives an empty list.
        if (files != null) {
            // Oldest first only as far as the file names sort in sending order.
            Arrays.sort(files);
            for (File f : files) {
                if (f.getName().endsWith(".txt")) {
                    list.add(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
                }
            }
        }
        return list;
    }
}
