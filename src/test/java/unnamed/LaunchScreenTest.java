/*
 * Walks the launch screen of a registered user through the full app harness: its tiles and Options
 * menu, Synchronise, Help and Exit. Methods run in name order, and the letter prefixes fix it: b's
 * Inbox visit sets the point the server counts new cards from, and d ends the MIDlet, so it has to
 * come last. Screens are reached with AppHarness key presses and command fires, and steps wait for
 * the expected screen class before going on.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** J3 main menu, J4 Synchronise, J12 Help and J22 Exit on the launch screen of a registered user. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LaunchScreenTest {

    @BeforeClass
    public static void up() throws Exception {
        // The harness starts the app and registers a user once for the whole class, so the launch
        // screen is there from the first test.
        AppHarness.start();
        AppHarness.register();
    }

    /** The launch screen's tile for a command id (0 Create, 1 Inbox, 2 Channel). */
    private static BadgeItem tile(FormBase launch, int id) {
        // The first child of the content pane holds two grids. Create sits alone in the first;
        // Inbox and Channel sit in the second at position id - 1.
        Container grids = (Container) launch.getContentPane().getComponent(0);
        return (BadgeItem) (id == 0 ? (Container) grids.getComponent(0) : (Container) grids.getComponent(1))
                .getComponent(id == 0 ? 0 : id - 1);
    }

    private static String badge(BadgeItem tile) throws Exception {
        // badgeText is private, so it is read by reflection.
        Field f = BadgeItem.class.getDeclaredField("badgeText");
        f.setAccessible(true);
        return (String) f.get(tile);
    }

    /** Opens Options and picks the n-th entry (0 Synchronise, 1 Recommend, 2 Help) with the keys. */
    private static void option(int n) throws Exception {
        AppHarness.fire("Options");
        AppHarness.waitFor(OptionsForm.class);
        // Key -4 steps to the next menu entry n times, then -5 picks the entry.
        for (int i = 0; i < n; i++) {
            AppHarness.press(-4);
        }
        AppHarness.press(-5);
    }

    @Test
    public void a_launchScreenHasThreeTilesAndAnOptionsMenu() throws Exception {
        FormBase launch = AppHarness.waitFor(LaunchScreen.class);
        for (int id = 0; id < 3; id++) {
            // Each tile reports its command id as its index.
            assertEquals(id, tile(launch, id).getIndex());
        }
        // The second command is Exit. Options is fired by its label.
        assertEquals("Exit", launch.getCommand(1).getLabel());
        AppHarness.fire("Options");
        FormBase menu = AppHarness.waitFor(OptionsForm.class);
        assertTrue(menu.isVisible());
        String[] labels = { "Synchronise", "Recommend", "Help" };
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((IndexedItem) menu.getContentPane().getComponent(i)).getText());
        }
        // Cancel closes the menu and must return to the same launch screen instance.
        AppHarness.fire("Cancel");
        assertSame(launch, AppHarness.waitFor(LaunchScreen.class));
    }

    @Test
    public void b_synchroniseShowsTheServersCountOfNewInboxCards() throws Exception {
        FormBase first = AppHarness.waitFor(LaunchScreen.class);
        // Key -2 moves focus until the Inbox tile has it, with at most four presses.
        for (int i = 0; i < 4 && first.getFocused() != tile(first, 1); i++) {
            AppHarness.press(-2);
        }
        AppHarness.press(-5); // the Inbox tile; its Back records the visit
        AppHarness.waitForPage(BrowserScreen.class);
        AppHarness.fire("Back");
        FormBase launch = AppHarness.waitFor(LaunchScreen.class);
        Thread.sleep(1100); // the server counts cards newer than the visit, in whole seconds
        // Bob's card arrives after the visit, so Synchronise must show 1 on the Inbox tile. The
        // test expects the Create tile's badge to read -1.
        AppHarness.sendCardToThisUser("Bob");
        option(0);
        AppHarness.waitFor(LaunchScreen.class);
        assertEquals("1", badge(tile(launch, 1)));
        assertEquals("-1", badge(tile(launch, 0)));
    }

    @Test
    public void c_helpShowsTheServersHelpPageAndBackReturnsToTheLaunchScreen() throws Exception {
        option(2);
        BrowserScreen help = AppHarness.waitForPage(BrowserScreen.class);
        assertTrue(AppStartTest.pageText(help).indexOf("Inbox: cards sent to you.") >= 0);
        AppHarness.fire("Back");
        AppHarness.waitFor(LaunchScreen.class);
    }

    @Test
    public void d_exitAnsweredNoStaysAndYesEndsTheMidlet() throws Exception {
        FormBase launch = AppHarness.waitFor(LaunchScreen.class);
        AppHarness.fire("Exit");
        AppHarness.waitForCommand("No");
        AppHarness.fire("No");
        assertSame(launch, AppHarness.waitFor(LaunchScreen.class));
        AppHarness.fire("Exit");
        AppHarness.waitForCommand("Yes");
        AppHarness.fire("Yes");
        // Polls up to 100 times, 50 ms apart, for the emulator's current MIDlet to stop being the
        // app's MIDlet after Yes.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == MidletApp.getInstance().getMidlet(); i++) {
            Thread.sleep(50);
        }
        assertNotSame(MidletApp.getInstance().getMidlet(), MIDletBridge.getCurrentMIDlet());
    }
}
