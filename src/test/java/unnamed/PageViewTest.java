/*
 * Renders an XHTML page from a cache, without a network, and checks its layout, title, status
 * events and link handling, plus the pixels of a square bullet. CachingHttpLoader is primed with
 * the page bytes under the URL before loadPage is called. The page sits in a form made current on
 * the EDT, and the test polls the listener until status 4 is seen. A FIRE key on the focused link
 * must reach shouldOverrideUrl once, with the &amp; entity decoded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class PageViewTest {

    private static final String URL = "http://greetings.example/lc/v300/auth/register?appid=a1";

    private static final Runnable NOTHING = new Runnable() {
        public void run() {
        }
    };

    @BeforeClass
    public static void up() {
        Emulator.startUi();
    }

    /** Records what the page tells; like BrowserScreen it takes every link itself. */
    static final class PageListener implements PageEventListener {
        /**
         * Statuses in arrival order, boxed as Integer so contains() can find them.
         */
        final Vector statuses = new Vector();
        final Vector links = new Vector();
        String title;

        public void onPageStatus(int status, String url) {
            statuses.addElement(new Integer(status));
        }

        public boolean shouldOverrideUrl(AppContext page, String url) {
            links.addElement(url);
            return false;
        }

        public String prepareUrl(String url) {
            return url;
        }

        public void onTitleChanged(String title) {
            this.title = title;
        }

        public boolean onPageError(String message) {
            return true;
        }
    }

    @Test
    public void squareBulletFillsItsCorners() {
        // A 30-pixel black square painted on a white 30x30 image must cover the inner points
        // (10,10) and (19,19). Pixels are row-major, so a point's index is y*30+x.
        ShapeItem square = new ShapeItem(ShapeItem.indexOfShape("square"), 30, 0x000000, null);
        square.setWidth(30);
        square.setHeight(30);
        Image2 image = Image2.create(30, 30, 0xffffff);
        square.paint(image.getGraphics());
        int[] px = image.copyPixels();
        assertEquals(0, px[10 * 30 + 10] & 0xffffff);
        assertEquals(0, px[19 * 30 + 19] & 0xffffff);
    }

    @Test
    public void pageIsLaidOutAndItsCcxLinkGoesToTheListener() throws Exception {
        CachingHttpLoader loader = new CachingHttpLoader();
        // The href's &amp; must come out as a plain & in the link the listener gets.
        loader.putCache(URL, ("<?xml version=\"1.0\"?><html><head><title>Registration</title></head><body>"
                + "<p>Sign up with one of:</p>"
                + "<p><a href=\"ccx:sms://number=5555&amp;message=REG+a1\">Sign up by SMS</a></p>"
                + "</body></html>").getBytes("UTF-8"));
        final AppContext page = new AppContext(loader);
        PageListener listener = new PageListener();
        page.setListener(listener);
        final Form form = new Form("Page");
        form.addComponent(page);
        // The form is made current on the EDT, and the call returns only after that has run,
        // before the page loads.
        DeviceInfo.getInstance().callSeriallyAndWait(new Runnable() {
            public void run() {
                DeviceInfo.getInstance().dispatch(form, false);
            }
        });

        page.loadPage(URL);
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms, for at most five seconds, until status 4 arrives. The EDT is then
        // flushed before the title and layout are read.
        while (!listener.statuses.contains(new Integer(4)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        DeviceInfo.getInstance().callSeriallyAndWait(NOTHING);
        assertTrue(listener.statuses.contains(new Integer(4)));
        assertEquals("Registration", listener.title);
        assertEquals(URL, page.getCurrentUrl());

        // the link's words flow on the second line, below the first paragraph; its first word
        // takes the focus
        HtmlLinkItem link = page.firstLink;
        assertNotNull(link);
        // Each word of Sign up by SMS becomes a child, giving three. The link item reports only
        // its first word as its text.
        assertEquals("Sign", link.getText());
        assertEquals(3, link.children.size());
        int lineHeight = ColorFactory.getDefault().getHeight();
        // The link starts at least one line below the top of the page, because the first paragraph
        // takes a line.
        assertTrue(link.getAbsoluteY() - page.getAbsoluteY() >= lineHeight);
        assertTrue(link.getWidth() > 0);
        assertTrue(page.getHeight() >= 2 * lineHeight);
        assertSame(link, form.getFocused());

        // Pressing and releasing FIRE on the canvas activates the focused link.
        int fire = DeviceInfo.getInstance().getKeyCode(8);
        DeviceInfo.getInstance().getGraphics().getScreen().keyPressed(fire);
        DeviceInfo.getInstance().getGraphics().getScreen().keyReleased(fire);
        DeviceInfo.getInstance().callSeriallyAndWait(NOTHING);
        assertEquals(1, listener.links.size());
        assertEquals("ccx:sms://number=5555&message=REG+a1", listener.links.elementAt(0));
        // the listener took the link: the page stays
        assertEquals(URL, page.getCurrentUrl());
    }
}
