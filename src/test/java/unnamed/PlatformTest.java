/*
 * Checks the platform layer under the app: key delivery on the EDT, invokeAndBlock and error
 * handling on the event loop, the native text box, jar images, clipping, a glyph-strip font, and
 * the animated, zooming and sprite images. Work that must happen on the EDT is posted with
 * callSerially or callSeriallyAndWait. Tests that post work wait on an empty runnable before
 * asserting. Images are checked pixel by pixel through copyPixels: index y*width+x gives a point,
 * and the top byte is masked off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlatformTest {

    private static final Runnable NOTHING = new Runnable() {
        public void run() {
        }
    };

    @BeforeClass
    public static void up() {
        Emulator.startUi();
    }

    private static DeviceInfo device() {
        return DeviceInfo.getInstance();
    }

    /** A form that records the keys it gets and whether they came on the EDT. */
    static final class KeyForm extends Form {
        final Vector keys = new Vector();
        boolean offEdt;

        public void keyPressed(int keyCode) {
            // ORed in, so that a single key arriving off the EDT stays recorded.
            offEdt |= !DeviceInfo.getInstance().isEdt();
            keys.addElement(new Integer(keyCode));
        }
    }

    private static void showOnEdt(final FormBase f) {
        device().callSeriallyAndWait(new Runnable() {
            public void run() {
                // Makes f current from inside the EDT and returns once that has run.
                device().dispatch(f, false);
            }
        });
    }

    @Test
    public void fireKeyReachesCurrentFormOnEdt() {
        KeyForm f = new KeyForm();
        showOnEdt(f);
        int fire = device().getKeyCode(8);
        device().getGraphics().getScreen().keyPressed(fire);
        device().callSeriallyAndWait(NOTHING);
        assertSame(f, device().getCurrent());
        assertEquals(1, f.keys.size());
        assertEquals(fire, ((Integer) f.keys.elementAt(0)).intValue());
        assertTrue(!f.offEdt);
        // The FIRE key code maps back to game action 8.
        assertEquals(8, device().getGameAction(fire));
        // digit keys stay text even where the phone maps them to game actions
        assertEquals(0, device().getGameAction('5'));
    }

    @Test
    public void invokeAndBlockKeepsEdtRunningAndRethrows() {
        final boolean[] postedRan = new boolean[1];
        final RuntimeException[] thrown = new RuntimeException[1];
        device().callSeriallyAndWait(new Runnable() {
            public void run() {
                // the blocked work waits for a call it posts: only an EDT that keeps running runs it
                device().invokeAndBlock(new Runnable() {
                    public void run() {
                        device().callSerially(new Runnable() {
                            public void run() {
                                postedRan[0] = true;
                            }
                        });
                        long end = System.currentTimeMillis() + 5000;
                        while (!postedRan[0] && System.currentTimeMillis() < end) {
                            Thread.yield();
                        }
                    }
                });
                // The second blocked task throws. invokeAndBlock must hand the exception back to
                // its caller on the EDT, where it is caught and kept.
                try {
                    device().invokeAndBlock(new Runnable() {
                        public void run() {
                            throw new IllegalStateException("from worker");
                        }
                    });
                } catch (IllegalStateException e) {
                    thrown[0] = e;
                }
            }
        });
        assertTrue(postedRan[0]);
        assertNotNull(thrown[0]);
    }

    @Test
    public void edtFailureGoesToErrorListenerAndLoopGoesOn() {
        final Object[] got = new Object[1];
        // The listener gets the thrown exception as the event source and consumes the event.
        device().setErrorListener(new ActionListener() {
            public void onAction(ActionEvent ev) {
                got[0] = ev.getSource();
                ev.consume();
            }
        });
        final RuntimeException boom = new RuntimeException("boom");
        device().callSerially(new Runnable() {
            public void run() {
                throw boom;
            }
        });
        // Returns only if the loop went on to run the next task after the failure.
        device().callSeriallyAndWait(NOTHING);
        assertSame(boom, got[0]);
    }

    @Test
    public void nativeTextBoxOkStoresTextInComponent() throws Exception {
        final BaseNode node = new BaseNode();
        final GraphicsBackend backend = device().getGraphics();
        device().callSerially(new Runnable() {
            public void run() {
                // showDialog is posted to the EDT. The test then polls until the backend has
                // opened its input box holding old.
                device().showDialog(node, "Title", 0, "old");
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (backend.inputBox == null) {
            if (System.currentTimeMillis() > end) {
                fail("text box not opened");
            }
            Thread.sleep(10);
        }
        assertEquals("old", backend.inputBox.getString());
        backend.inputBox.setString("typed");
        // Pressing OK on the native box must write its string into the node on the EDT and bring
        // the display back to the app's canvas.
        backend.getScreen().commandAction(GraphicsBackend.okCommand, backend.inputBox);
        device().callSeriallyAndWait(NOTHING);
        assertEquals("typed", node.getText());
        end = System.currentTimeMillis() + 5000;
        while (GraphicsBackend.display.getCurrent() != backend.getScreen() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertSame(backend.getScreen(), GraphicsBackend.display.getCurrent());
    }

    @Test
    public void jarImageLoadsAndMissingOneIsNull() {
        // A path inside the jar loads, while a missing one gives null rather than throwing.
        Image2 star = UiResources.loadImage("/uires/star.png");
        assertNotNull(star);
        assertTrue(star.getWidth() > 0 && star.getHeight() > 0);
        assertNull(UiResources.loadImage("/uires/no-such-image.png"));
    }

    @Test
    public void savedClipRestoresUnderTranslation() {
        Image2 image = Image2.create(20, 20, 0xffffff);
        OffsetCanvas g = image.getGraphics();
        // The clip is read back in translated coordinates. clipRect(0,0,4,4) after translate(5,5)
        // covers pixels 5 to 8, and restoring it with setClip must give the same area, not one
        // shifted by another 5.
        g.translate(5, 5);
        g.clipRect(0, 0, 4, 4);
        int x = g.getClipX();
        int y = g.getClipY();
        int w = g.getClipWidth();
        int h = g.getClipHeight();
        g.clipRect(1, 1, 1, 1);
        g.setClip(x, y, w, h);
        g.setColor(0);
        g.fillRect(-5, -5, 20, 20);
        int[] px = image.copyPixels();
        assertEquals(0, px[5 * 20 + 5] & 0xffffff);
        assertEquals(0, px[8 * 20 + 8] & 0xffffff);
        assertEquals(0xffffff, px[9 * 20 + 9] & 0xffffff);
        assertEquals(0xffffff, px[4 * 20 + 4] & 0xffffff);
    }

    @Test
    public void glyphFontDrawsMeasuresAndTintsFromTheGivenOffset() {
        // glyph 'a' is a stroke and a gap (columns 0-1), 'b' is half coverage (columns 2-4)
        int[] strip = { 0xffff0000, 0xff000000, 0xff800000, 0xff800000, 0xff800000,
                0xffff0000, 0xff000000, 0xff800000, 0xff800000, 0xff800000 };
        // Glyph a starts at column 0 and is 2 wide; b starts at column 2 and is 3 wide.
        GlyphFont font = new GlyphFont(Image2.fromPixels(strip, 5, 2), new int[] { 0, 2 }, new int[] { 2, 3 }, "ab");
        // Offset 1 and length 1 measure only b, giving 3.
        assertEquals(3, font.measureString("ab", 1, 1));
        Image2 image = Image2.create(8, 2, 0xffffff);
        OffsetCanvas g = image.getGraphics();
        g.setColor(0x0000ff);
        // Draws only the a from ba (offset 1, length 1) at x 0. On row 1, its stroke in column 0
        // takes the colour, its gap in column 1 stays white, and column 2 is untouched.
        font.drawChars(g, "ba".toCharArray(), 1, 1, 0, 0);
        int[] px = image.copyPixels();
        assertEquals(0x0000ff, px[8] & 0xffffff);
        assertEquals(0xffffff, px[9] & 0xffffff);
        assertEquals(0xffffff, px[10] & 0xffffff);
        // After tint(0x7f), b drawn at x 2 must give the full set colour at column 4 of row 1.
        font.tint((byte) 0x7f);
        font.drawChars(g, "b".toCharArray(), 0, 1, 2, 0);
        px = image.copyPixels();
        assertEquals(0x0000ff, px[12] & 0xffffff);
    }

    /** A 4x4 paletted animation: frame 1 at 0 ms changes row 2, frame 2 at 100 s is a full frame. */
    private static AnimatedImage animation(int frameCount) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Fields go out in the order AnimatedImage.readFrom reads them, so this layout must follow
        // that reader.
        out.writeByte(1);
        out.writeInt(0xff00ff00);
        out.writeShort(4);
        out.writeShort(4);
        out.writeByte(frameCount);
        out.writeInt(1000000);
        out.writeBoolean(false);
        out.write(new byte[16]);
        if (frameCount > 1) {
            out.writeInt(0);
            out.writeBoolean(false);
            out.writeBoolean(false);
            out.writeShort(2);
            out.write(new byte[4]);
            out.writeShort(-1);
            out.writeInt(100000);
            out.writeBoolean(true);
            out.write(new byte[16]);
        }
        return AnimatedImage.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void animatedImageStepsReportsAndScalesItsFrames() throws IOException {
        AnimatedImage still = animation(1);
        // A one-frame image is not ready, even when asked a second time.
        assertTrue(!still.isReady());
        assertTrue(!still.isReady());
        AnimatedImage image = animation(3);
        // After one call, the second is expected to be true. The current frame's area then starts
        // at row 2, the value written for frame 1, and scale(4, 2) gives a height of 2.
        image.isReady();
        assertTrue(image.isReady());
        assertEquals(2, image.getCurrentFrameArea().getY());
        assertEquals(2, image.scale(4, 2).getHeight());
    }

    @Test
    public void zoomingImageDrawsItsImageAtTheGrownSize() {
        int w = device().getScreenWidth();
        int h = device().getScreenHeight();
        ZoomingImage zoom = new ZoomingImage(null, Image2.create(w, 8, 0xff0000), 100);
        assertTrue(zoom.isReady());
        Image2 screen = Image2.create(w, h, 0xffffff);
        OffsetCanvas g = screen.getGraphics();
        g.setColor(0);
        zoom.draw(g);
        // Start of the checked row, centred on the screen. For example, on a 240x320 screen, row =
        // 80*240 + 60.
        int row = Math.max(0, (h - 160) / 2) * w + (w - 120) / 2;
        int[] px = screen.copyPixels();
        assertEquals(0xff0000, px[row + 110] & 0xffffff);
        assertEquals(0xffffff, px[row + 125] & 0xffffff);
    }

    @Test
    public void animatedSpriteStepsAndDrawsItsFrames() {
        AnimatedSprite sprite = new AnimatedSprite(new Image2[] { Image2.create(1, 1, 0xff0000), Image2.create(1, 1, 0x0000ff) });
        // posX 2 puts the one-pixel sprite at column 2. After isReady, the blue second frame is
        // the one that gets drawn.
        sprite.posX = 2;
        assertTrue(sprite.isReady());
        Image2 image = Image2.create(4, 1, 0xffffff);
        sprite.draw(image.getGraphics());
        assertEquals(0x0000ff, image.copyPixels()[2] & 0xffffff);
    }

    @Test
    public void imageCustomizerResizesWithItsImage() {
        ImageCustomizer customizer = new ImageCustomizer(new Image2[] { Image2.create(4, 4, 0) });
        // After onResize, the customizer is expected to take the screen width, not the 10 passed
        // in nor the image's 4.
        customizer.onResize(10, 10);
        assertEquals(device().getScreenWidth(), customizer.getWidth());
    }
}
