/*
 * Drives forms on the emulator's EDT. It covers border layout between the title bar and the
 * soft-button bar, focus moves and firing with game keys, soft-key commands reaching a form's
 * command listener, blocking dialogs answered from a worker and from the EDT, and the wait screen
 * that holds its caller. Keys are pushed into the canvas, and then an empty runnable is run with
 * callSeriallyAndWait, so assertions see the state after the EDT has handled them. Blocking calls
 * run on threads of their own, and the test polls the current form with a five-second limit before
 * answering them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class FormTest {

    /**
     * An empty task: waiting on it with callSeriallyAndWait flushes everything queued on the EDT
     * before it.
     */
    private static final Runnable NOTHING = new Runnable() {
        public void run() {
        }
    };

    @BeforeClass
    public static void up() {
        // startUi gives DeviceInfo the canvas and EDT that key() and showAndWait() go through.
        Emulator.startUi();
    }

    private static DeviceInfo device() {
        return DeviceInfo.getInstance();
    }

    /** Queues a key press and release on the canvas and waits until the EDT has handled them. */
    private static void key(int keyCode) {
        device().getGraphics().getScreen().keyPressed(keyCode);
        device().getGraphics().getScreen().keyReleased(keyCode);
        device().callSeriallyAndWait(NOTHING);
    }

    private static void showAndWait(FormBase f) {
        // The wait lets the EDT finish the show and layout before the caller reads sizes or
        // getCurrent.
        f.show();
        device().callSeriallyAndWait(NOTHING);
    }

    @Test
    public void formIsLaidOutToTheScreen() {
        Form f = new Form("Title");
        f.setLayout(new BorderLayout());
        Label north = new Label("North");
        Button center = new Button("Center");
        f.addComponent("North", north);
        f.addComponent("Center", center);
        f.addCommand(new Command2("Back"));
        showAndWait(f);
        assertSame(f, device().getCurrent());
        int w = device().getScreenWidth();
        int h = device().getScreenHeight();
        assertEquals(w, f.getWidth());
        assertEquals(h, f.getHeight());
        Container content = f.getContentPane();
        int titleH = f.getTitleBar().getHeight();
        int barH = f.getSoftButton(0).getParent().getHeight();
        assertTrue(titleH > 0 && barH > 0);
        // The content pane starts right under the title bar and fills the height left above the
        // soft-button bar. For example, on a 320-high screen with a 20 title and a 30 bar, it
        // starts at y 20 and is 270 high.
        assertEquals(titleH, content.getY());
        assertEquals(h - titleH - barH, content.getHeight());
        // North keeps its preferred height. Center starts just below North, ends at the pane's
        // bottom and spans the full width.
        assertEquals(north.getPreferredHeight(), north.getHeight());
        assertEquals(north.getY() + north.getHeight(), center.getY());
        assertEquals(content.getHeight(), center.getY() + center.getHeight());
        assertEquals(w, center.getWidth());
    }

    @Test
    public void downKeyMovesFocusAndFireFiresTheFocusedButton() {
        Form f = new Form("Focus");
        Button a = new Button("A");
        Button b = new Button("B");
        final Vector fired = new Vector();
        b.addListener(new ActionListener() {
            public void onAction(ActionEvent evt) {
                fired.addElement(evt.getSource());
            }
        });
        f.addComponent(a);
        f.addComponent(b);
        showAndWait(f);
        // The first focusable component has focus once the form is shown.
        assertTrue(a.hasFocus());
        // Game action 6 is Canvas DOWN, turned into this device's key code, and it moves focus
        // from A to B.
        key(device().getKeyCode(6));
        assertTrue(b.hasFocus());
        assertFalse(a.hasFocus());
        assertSame(b, f.getFocused());
        // Game action 8 is FIRE. Only B has a listener, and it must fire once with B as the
        // source.
        key(device().getKeyCode(8));
        assertEquals(1, fired.size());
        assertSame(b, fired.elementAt(0));
    }

    /** A command that records that its own hook ran before the form's listener. */
    static final class HookCommand extends Command2 {
        /**
         * Set by the command's own onAction and read by the form listener, to show that the hook
         * ran first.
         */
        boolean ran;

        HookCommand(String label) {
            super(label);
        }

        public void onAction(ActionEvent evt) {
            ran = true;
        }
    }

    @Test
    public void softKeyCommandReachesTheFormListener() {
        Form f = new Form("Commands");
        final HookCommand ok = new HookCommand("Ok");
        Command2 back = new Command2("Back");
        f.addCommand(ok);
        f.addCommand(back);
        final Vector got = new Vector();
        // A one-element array, so the anonymous listener can write into it.
        final boolean[] hookFirst = new boolean[1];
        f.addCommandListener(new ActionListener() {
            public void onAction(ActionEvent evt) {
                hookFirst[0] = ok.ran;
                got.addElement(evt.getCommand());
            }
        });
        showAndWait(f);
        // Key -6 fires the first command added (Ok) and -7 the second (Back). The listener must
        // get them in that order.
        key(-6);
        key(-7);
        assertEquals(2, got.size());
        assertSame(ok, got.elementAt(0));
        assertSame(back, got.elementAt(1));
        assertTrue(hookFirst[0]);
    }

    @Test
    public void consumedCommandDoesNotReachTheListener() {
        Form f = new Form("Consumed");
        Command2 own = new Command2("Own") {
            public void onAction(ActionEvent evt) {
                // Consuming the event in the command's own hook keeps it from the form's command
                // listener.
                evt.consume();
            }
        };
        f.addCommand(own);
        final Vector got = new Vector();
        f.addCommandListener(new ActionListener() {
            public void onAction(ActionEvent evt) {
                got.addElement(evt);
            }
        });
        showAndWait(f);
        key(-6);
        assertEquals(0, got.size());
    }

    /** Runs AlertDialog.show on a thread of its own and keeps the answer. */
    static final class Asker implements Runnable {
        /**
         * True shows the dialog from a runnable posted to the EDT; false shows it from the asker's
         * own thread.
         */
        final boolean onEdt;
        /**
         * Volatile because the dialog's thread writes it while the test thread polls it. Null
         * means no answer yet.
         */
        volatile Boolean answer;

        Asker(boolean onEdt) {
            this.onEdt = onEdt;
        }

        public void run() {
            if (onEdt) {
                DeviceInfo.getInstance().callSerially(new Runnable() {
                    public void run() {
                        answer = AlertDialog.show("Q", "Go on?", "Yes", "No") ? Boolean.TRUE : Boolean.FALSE;
                    }
                });
            } else {
                answer = AlertDialog.show("Q", "Go on?", "Yes", "No") ? Boolean.TRUE : Boolean.FALSE;
            }
        }
    }

    /**
     * A plain form is shown first, so the test can check that the dialog returns to it after the
     * answer.
     */
    private static Boolean answer(Asker asker, int keyCode) throws InterruptedException {
        Form under = new Form("Under");
        showAndWait(under);
        new Thread(asker).start();
        long end = System.currentTimeMillis() + 5000;
        // Polls until the dialog is current or five seconds have passed. The same deadline also
        // covers the wait for the answer below.
        while (!(device().getCurrent() instanceof AlertDialog) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(device().getCurrent() instanceof AlertDialog);
        // No answer exists before the key is pressed, which shows that the dialog call blocks.
        assertTrue(asker.answer == null);
        key(keyCode);
        while (asker.answer == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Flushes the EDT, so the dialog's hide has taken effect before the form under it is
        // checked.
        device().callSeriallyAndWait(NOTHING);
        assertSame(under, device().getCurrent());
        return asker.answer;
    }

    @Test
    public void blockingDialogReturnsTheChoiceFromAWorkerAndFromTheEdt() throws InterruptedException {
        // Key -6 answers Yes and -7 answers No, once from a worker thread and once from the EDT.
        assertEquals(Boolean.TRUE, answer(new Asker(false), -6));
        assertEquals(Boolean.FALSE, answer(new Asker(true), -7));
    }

    @Test
    public void transitionActivatesItself() {
        ViewTransition t = new ViewTransition() {
            public boolean isReady() {
                return false;
            }

            public void draw(OffsetCanvas g) {
            }
        };
        // activate(true) is expected to return the transition itself.
        assertSame(t, t.activate(true));
    }

    @Test
    public void waitFormBlocksTheCallerUntilHidden() throws InterruptedException {
        Form under = new Form("Under");
        showAndWait(under);
        Runnable waiting = new Runnable() {
            public void run() {
                // showWaiting blocks its caller, so it runs on a thread of its own.
                BaseScreen.showWaiting(null, "Loading");
            }
        };
        Thread waiter = new Thread(waiting);
        waiter.start();
        long end = System.currentTimeMillis() + 5000;
        // The wait screen is up once the current form is no longer the one under it.
        while (device().getCurrent() == under && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        device().callSeriallyAndWait(NOTHING);
        FormBase wait = device().getCurrent();
        assertTrue(wait != under && wait.isDialog());
        // The caller stays blocked while the wait screen is up, and hideWaiting must release it
        // within the five-second join.
        assertTrue(waiter.isAlive());
        BaseScreen.hideWaiting();
        waiter.join(5000);
        assertFalse(waiter.isAlive());
        device().callSeriallyAndWait(NOTHING);
        assertSame(under, device().getCurrent());

        // a screen first shown while the wait is up keeps the wait counted: its hide still ends it
        Thread second = new Thread(waiting);
        second.start();
        end = System.currentTimeMillis() + 5000;
        // Polls until a dialog, the second wait screen, is current before the next screen is shown
        // over it.
        while (!device().getCurrent().isDialog() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        showAndWait(new BaseScreen("Next", null, "Next") {
            public void onShow(boolean firstShow) {
            }

            public void onAction(ActionEvent evt) {
            }
        });
        BaseScreen.hideWaiting();
        second.join(5000);
        assertFalse(second.isAlive());
    }
}
