/*
 * Provides a game canvas that forwards key, pointer, size and visibility events to static handlers
 * in GraphicsBackend, passing along the owning backend. run blocks its thread until
 * setRunning(true), waiting on the shared GraphicsBackend lock in 50 ms slices, and setRunning
 * notifies one waiter so the change is seen at once. commandAction closes the text input box: it
 * shows the owner's canvas again, stores the text only for the OK command, clears the box and
 * releases the wait.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameScreen
        extends GameCanvas
        implements Runnable, CommandListener {

    GameScreen(GraphicsBackend owner) {
        // Passing false keeps key events flowing to keyPressed and keyReleased instead of
        // suppressing them.
        super(false);

        this.owner = owner;
    }

    /**
     * GameCanvas hands out a fresh Graphics on each call, so the first one is kept and reused to
     * make all drawing share one object.
     */
    public final Graphics getGraphics() {
        if (cachedGraphics == null) {
            cachedGraphics = super.getGraphics();
        }
        return cachedGraphics;
    }

    public final void run() {
        // The 50 ms timeout lets the loop re-check the flag even when no notify arrives.
        while (!running) {
            synchronized (GraphicsBackend.getLock()) {
                try {
                    GraphicsBackend.getLock().wait(50L);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        GraphicsBackend.onKeyPressed(owner, keyCode);
    }

    protected final void keyReleased(int keyCode) {
        GraphicsBackend.onKeyReleased(owner, keyCode);
    }

    protected final void pointerDragged(int x, int y) {
        GraphicsBackend.onPointerDragged(owner, x, y);
    }

    protected final void pointerPressed(int x, int y) {
        GraphicsBackend.onPointerPressed(owner, x, y);
    }

    protected final void pointerReleased(int x, int y) {
        GraphicsBackend.onPointerReleased(owner, x, y);
    }

    protected final void sizeChanged(int width, int height) {
        GraphicsBackend.onSizeChanged(owner, width, height);
    }

    protected final void hideNotify() {
        GraphicsBackend.onHide(owner);
    }

    protected final void showNotify() {
        GraphicsBackend.onShow(owner);
    }

    public final void setRunning(boolean running) {
        this.running = running;
        synchronized (GraphicsBackend.getLock()) {
            GraphicsBackend.getLock().notify();
        }
    }

    public final void commandAction(Command command,
                                    Displayable displayable) {
        if (displayable == owner.inputBox) {
            GraphicsBackend.display.setCurrent(GraphicsBackend.getCanvas(owner));

            if (command == GraphicsBackend.okCommand) {
                final String text = owner.inputBox.getString();
                DeviceInfo.storeInput(owner.inputTarget, text);
            }

            // Clearing inputBox means later commands from the closed box no longer match the check
            // above.
            owner.inputBox = null;
            ((GameScreen) GraphicsBackend.getCanvas(owner)).setRunning(true);
        }
    }

    private boolean running;
    private final GraphicsBackend owner;
    private Graphics cachedGraphics;
}
