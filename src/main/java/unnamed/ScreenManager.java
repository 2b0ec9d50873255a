/*
 * Lazily created single navigator with a back stack of screens: goForward pushes the current
 * screen, enters the next and switches the app to full screen, while goBack pops the top screen
 * and calls its onLeave.
 */
package unnamed;

import java.util.Stack;

public final class ScreenManager {

    private Stack backStack = new Stack();
    private static ScreenManager instance;

    protected ScreenManager() {
    }

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }

        return instance;
    }

    public final void goBack() {
        BaseScreen screen;
        Log.log("ScrMgr.goBackInternal");
        // Does nothing on an empty stack; goForward never pushes null, so peek only returns
        // screens that were pushed.
        if (!backStack.empty() && (screen = (BaseScreen) backStack.peek()) != null) {
            backStack.pop();
            screen.onLeave();
        }
    }

    public final void goForward(BaseScreen current, BaseScreen next) {
        // A null next screen leaves the stack untouched; a null current screen lets next be
        // entered without pushing anything.
        if (next != null) {
            Log.log("ScrMgr.goForwardInternal1");
            if (current != null) {
                backStack.push(current);
            }

            next.onEnter();
            MidletApp.getInstance().setFullScreen();
        }
    }
}
