package unnamed;

import java.util.Stack;

/**
 * Singleton that keeps a back stack of screens left by forward navigation.
 */
public final class ScreenManager {

    private Stack backStack = new Stack();
    private static ScreenManager instance;

    protected ScreenManager() {
    }

    /**
     * Lazy creation without locking, so the first call should come from a single thread.
     */
    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }

        return instance;
    }

    /**
     * Pops the top screen and calls its onLeave; an empty stack is a no-op.
     */
    public final void goBack() {
        ScreenManager manager = this;
        BaseScreen screen;
        Log.log("ScrMgr.goBackInternal");
        if (!((Stack) manager.backStack).empty() && (screen = (BaseScreen) ((Stack) manager.backStack).peek()) != null) {
            ((Stack) manager.backStack).pop();
            screen.onLeave();
        }
    }

    /**
     * A null next does nothing; a null current enters next without pushing anything.
     */
    public final void goForward(BaseScreen current, BaseScreen next) {
        if (next != null) {
            BaseScreen screen = next;
            BaseScreen prevPage = current;
            ScreenManager manager = this;
            Log.log("ScrMgr.goForwardInternal1");
            if (screen != null) {
                if (prevPage != null) {
                    ((Stack) manager.backStack).push(prevPage);
                }

                screen.onEnter();
                MidletApp.getInstance().setFullScreen();
            }
        }
    }
}
