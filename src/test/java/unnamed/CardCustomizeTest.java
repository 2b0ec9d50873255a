/*
 * Views and customises a card as a user would, through pointer events, key presses and soft-key
 * commands, and checks the outcome on the current theme ticket and the card's Model3DView. JUnit
 * runs the tests in name order on one shared app: the class setup writes the camera picture, signs
 * up and opens a card, and each test starts from the card screen the previous test left. Helpers
 * wait for commands and forms, read single pixels and send pointer events straight to the canvas.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.zenrelia.mobile.main.CardzApplication;

/**
 * A card as a user views and changes it: view and play (J14), a background (J15), a camera picture as the
 * background (J16), the message (J17, and an empty one), and the Plus-only buttons that offer the upgrade (J8).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CardCustomizeTest {

    @BeforeClass
    public static void up() throws Exception {
        AppHarness.start();
        // The camera picture is 320×240, with a red left half and a blue right half, so test c can
        // tell from two pixels which parts the crop kept.
        BufferedImage photo = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 240; y++) {
                photo.setRGB(x, y, x < 160 ? 0xff0000 : 0x0000ff);
            }
        }
        // This is the path AppHarness.start put in cardz.camera, which the emulated camera reads.
        ImageIO.write(photo, "png", new File(AppHarness.home, "camera.png"));
        AppHarness.register();
        ShareSteps.openCard();
    }

    /**
     * The theme that holds the open card's state: background id, dirty flag, message and text
     * colour.
     */
    static RequestTicket ticket() {
        return ((CardzApplication) MidletApp.getInstance()).getCurrentTheme();
    }

    static Model3DView view() throws Exception {
        // Share shows that the card screen is back and has its commands before its view is read.
        AppHarness.waitForCommand("Share");
        return CardScreen.getCardView((CardScreen) AppHarness.waitFor(CardScreen.class));
    }

    /** Customize, then the dialog's button with this label. */
    static void customize(String button) throws Exception {
        AppHarness.waitForCommand("Customize");
        AppHarness.fire("Customize");
        AppHarness.waitFor(DefaultItemFactory.class);
        ShareSteps.tap(ShareSteps.waitFor(IndexedItem.class, button));
    }

    static int pixel(Image2 image, int x, int y) {
        // copyPixels is row-major, so (x, y) is at y*width+x; e.g. at width 216, (2, 2) is index
        // 434. The mask drops alpha.
        return image.copyPixels()[y * image.getWidth() + x] & 0xffffff;
    }

    static void touch(int type, int x, int y) {
        GameScreen screen = DeviceInfo.getInstance().getGraphics().getScreen();
        // 0 presses, 1 drags, and any other type releases.
        if (type == 0) {
            screen.pointerPressed(x, y);
        } else if (type == 1) {
            screen.pointerDragged(x, y);
        } else {
            screen.pointerReleased(x, y);
        }
    }

    /** The view's animation plays about a second; view changes wait for its end. */
    static void waitForAnimationEnd(Model3DView view) throws InterruptedException {
        // Waits at most 5 s (100 × 50 ms) for playing to turn true, which test a asserts once the
        // animation has ended, then lets the UI thread catch up.
        for (int i = 0; i < 100 && !view.playing; i++) {
            Thread.sleep(50);
        }
        AppHarness.settle();
    }

    @Test
    public void a_viewTurnsAndResetsTheCardAndItPlays() throws Exception {
        Model3DView view = view();
        assertNotNull("the theme's background", view.getBuffer());
        assertNotNull("the message texture", view.getTexture());
        // The theme's own background before any change.
        assertEquals(0x7000001, ticket().getBackgroundId());
        waitForAnimationEnd(view);

        // A tap on the view starts a view change, which offers Done.
        touch(0, 88, 110);
        touch(2, 88, 110);
        AppHarness.waitForCommand("Done");
        assertTrue(view.isViewChangeActive());
        // A drag from x 60 to x 120 turns the card and marks the ticket dirty.
        touch(0, 60, 110);
        touch(1, 120, 110);
        touch(2, 120, 110);
        AppHarness.settle();
        assertTrue("turned", ticket().isDirty());
        // Done ends the view change but keeps the turn.
        AppHarness.fire("Done");
        AppHarness.waitForCommand("Share");
        assertFalse(view.isViewChangeActive());
        assertTrue("Done keeps the view", ticket().isDirty());

        touch(0, 88, 110);
        touch(2, 88, 110);
        AppHarness.waitForCommand("Reset");
        // The camera transform is compared element by element before and after the key press.
        float[] before = new float[16];
        view.getCameraTransform().get(before);
        AppHarness.press(-4);
        float[] after = new float[16];
        view.getCameraTransform().get(after);
        assertFalse("a key turns the card", java.util.Arrays.equals(before, after));
        // Reset undoes the turn, and the ticket is clean again.
        AppHarness.fire("Reset");
        AppHarness.waitForCommand("Share");
        assertFalse("Reset turns the card back", ticket().isDirty());

        // shown again (Cancel on the background choice), the card plays its animation until it ends
        customize("Background");
        AppHarness.waitFor(ThemeForm.class);
        AppHarness.fire("Cancel");
        view = view();
        assertFalse("playing: the stop icon shows", view.playing);
        waitForAnimationEnd(view);
        assertTrue("the animation ended", view.playing);
    }

    @Test
    public void b_backgroundPickedIsTheCards() throws Exception {
        customize("Background");
        AppHarness.waitFor(ThemeForm.class);
        // Waits until the background items are listed, then picks the one at index 1, the second.
        ShareSteps.waitFor(IndexedItem.class, null);
        ShareSteps.tap(ShareSteps.find(IndexedItem.class, 1));
        Model3DView view = view();
        assertEquals(0x7000002, ticket().getBackgroundId());
        // The top-left pixel of the card's buffer must come from the picked background.
        assertEquals(0xc2d8f4, pixel(view.getBuffer(), 0, 0));
    }

    @Test
    public void c_cameraPictureCroppedBecomesTheBackground() throws Exception {
        customize("Background");
        AppHarness.waitFor(ThemeForm.class);
        AppHarness.fire("Camera");
        AppHarness.waitFor(CameraScreen.class);
        // Back from the camera returns to the background choice; the second visit takes the
        // picture with Click.
        AppHarness.fire("Back");
        AppHarness.waitFor(ThemeForm.class);
        AppHarness.fire("Camera");
        AppHarness.waitFor(CameraScreen.class);
        AppHarness.fire("Click");
        Renderer crop = (Renderer) AppHarness.waitFor(Renderer.class);
        assertEquals("Crop Background", crop.getTitle());
        int x = crop.frameX;
        AppHarness.press(-4);
        // Key -4 moves the crop frame to the right.
        assertTrue("the frame moves", crop.frameX > x);
        AppHarness.fire("Done");
        Image2 background = view().getBuffer();
        // A cropped picture leaves the ticket with -1 rather than a theme background id.
        assertEquals(-1, ticket().getBackgroundId());
        // Pixel (2, 2) is red from the picture's left half and (213, 285) is blue from its right
        // half, so the cropped 216-wide background keeps both halves.
        assertEquals(216, background.getWidth());
        assertEquals(0xff0000, pixel(background, 2, 2));
        assertEquals(0x0000ff, pixel(background, 213, 285));
    }

    @Test
    public void d_messagePickedOrTypedIsOnTheCard() throws Exception {
        customize("Message");
        MessageEditForm form = (MessageEditForm) AppHarness.waitFor(MessageEditForm.class);
        AppHarness.press(-2);
        // One -2 press reaches the first preset message, which the editor then holds.
        assertEquals("Happy Birthday!", MessageEditForm.getEditor(form).getText());
        AppHarness.fire("Done");
        Image2 texture = view().getTexture();
        assertEquals("Happy Birthday!", ticket().getMessage());

        customize("Message");
        form = (MessageEditForm) AppHarness.waitFor(MessageEditForm.class);
        // Tapping the editor opens the platform's input box; the loop waits up to 5 s for it, and
        // the test then fills it and sends its OK command as the phone would.
        ShareSteps.tap(MessageEditForm.getEditor(form));
        GraphicsBackend backend = DeviceInfo.getInstance().getGraphics();
        for (int i = 0; i < 100 && backend.inputBox == null; i++) {
            Thread.sleep(50);
        }
        backend.inputBox.setString("See you soon");
        backend.getScreen().commandAction(GraphicsBackend.okCommand, backend.inputBox);
        AppHarness.settle();
        AppHarness.waitForCommand("Font");
        AppHarness.fire("Font"); // T9, Color, Size
        AppHarness.waitForCommand("Select");
        // -2 moves to Color, the second entry, and -5 selects it.
        AppHarness.press(-2);
        AppHarness.press(-5);
        // Color is chosen on a screen titled "Select Color", which can take a moment to appear.
        for (int i = 0; i < 100 && !"Select Color".equals(AppHarness.current().getTitle()); i++) {
            Thread.sleep(50);
        }
        AppHarness.press(-4); // the second swatch: orange
        AppHarness.press(-5);
        AppHarness.waitFor(MessageEditForm.class);
        AppHarness.fire("Done");
        // A new message draws a new texture object.
        assertNotSame("the texture is drawn again", texture, view().getTexture());
        assertEquals("See you soon", ticket().getMessage());
        // Alpha is masked off before comparing.
        assertEquals(0xffa500, ticket().getTextColor() & 0xffffff);
        // The typed message is stored first among the kept greetings.
        assertTrue(AnalyticsTracker.getInstance().get("lcgreetings").startsWith("See you soon"));
    }

    @Test
    public void e_anEmptyMessageIsNotKeptAsAGreeting() throws Exception {
        // Read before the change, so the test can show that an empty message leaves the stored
        // greetings as they were.
        String kept = AnalyticsTracker.getInstance().get("lcgreetings");
        customize("Message");
        MessageEditForm form = (MessageEditForm) AppHarness.waitFor(MessageEditForm.class);
        AppHarness.press(-2);
        AppHarness.press(-1);
        // The entry reached by -2 then -1 must hold no text.
        assertEquals("Custom starts empty", "", MessageEditForm.getEditor(form).getText());
        AppHarness.fire("Done");
        assertNotNull(view().getTexture());
        assertEquals("", ticket().getMessage());
        assertEquals(kept, AnalyticsTracker.getInstance().get("lcgreetings"));
    }

    @Test
    public void f_plusOnlyButtonsOpenTheUpgradePageAndTheAppStaysLite() throws Exception {
        String[] buttons = { "MMS", "Save" };
        for (int i = 0; i < buttons.length; i++) {
            // Counts the URLs so far, so the loop below can spot the new request.
            int asked = AppHarness.browserUrls.size();
            ShareSteps.share(buttons[i]);
            AppHarness.waitForCommand("Yes");
            AppHarness.fire("Yes");
            // Waits up to 5 s for the harness's message listener to catch the browser request.
            for (int j = 0; j < 100 && AppHarness.browserUrls.size() == asked; j++) {
                Thread.sleep(50);
            }
            String url = AppHarness.browserUrls.lastElement();
            // The upgrade URL must carry this app's id.
            assertTrue(url, url.indexOf("/app/upgrade?") > 0 && url.indexOf(MidletApp.getInstance().getAppId()) > 0);
            // Asking for the upgrade does not by itself make the app Plus.
            assertFalse(((CardzApplication) MidletApp.getInstance()).isPlus());
        }
    }
}
