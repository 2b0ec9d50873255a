package unnamed;

import java.util.Vector;

/**
 * A screen: a title bar, a content pane holding the caller's components and a bar of up to three
 * soft buttons for its commands (with more commands the left one opens a menu). It paints itself
 * through paintScreen and receives the input of the platform while it is current.
 */
public class FormBase extends Container {

    /** Key codes of the left and right soft keys. */
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    /** Game actions. */
    static final int UP = 1;
    static final int LEFT = 2;
    static final int RIGHT = 5;
    static final int DOWN = 6;
    static final int FIRE = 8;

    private Label titleBar;
    private final Container contentPane;
    private final Container commandBar;
    private final Vector commands = new Vector();
    private final Button[] softButtons = new Button[3];
    /**
     * Made the first time there are more than three commands, then kept and reused.
     */
    private Command2 menuCommand;
    private Command2 defaultCommand;
    private ListenerList commandListeners = new ListenerList();
    /**
     * Mirrors the listeners in commandListeners, so a listener is never added twice.
     */
    private final Vector commandListenerSet = new Vector();
    private final Vector renderables = new Vector();
    /**
     * Holds the renderables that are ready now; only these are drawn.
     */
    private final Vector readyRenderables = new Vector();
    private final Vector focusables = new Vector();
    private Component focused;
    private Component pressed;
    /**
     * -1 means no pointer is down.
     */
    private int dragY = -1;
    private boolean showing;
    private boolean titleVisible = true;
    private boolean commandsVisible = true;
    private boolean cyclic = true;
    private boolean repaintPending;
    private boolean restoring;
    /**
     * What the last key press went to: the focused component, or the form itself for FIRE with
     * nothing focused. Only it gets the release, so a release left from another screen acts on none.
     */
    private Component keyDownOn;
    private final Vector painters = new Vector();
    private ScreenTransition showEffect;
    private ScreenTransition hideEffect;

    /** Dialog state: the margins, the form shown before, the result and the close flag. */
    private boolean dialog;
    private int[] margins;
    private String position;
    private FormBase previous;
    private Command2 result;
    /**
     * Starts true, so a form never shown as a dialog counts as closed and isOpen is false.
     */
    private boolean dismissed = true;
    private long timeout;
    private final Object dialogLock = new Object();
    /** A menu only closes with the command chosen; the owner form fires it. */
    boolean menu;

    public FormBase() {
        this("");
    }

    public FormBase(String title) {
        super(new BorderLayout());
        setStyleName("Form");
        titleBar = new Label(title == null ? "" : title);
        titleBar.setStyleName("Title");
        titleBar.setAlignment(Label.CENTER);
        contentPane = new Container(new StackLayout());
        contentPane.setStyleName("ContentPane");
        contentPane.setScrollable(true);
        commandBar = new Container(new GridLayout(1, 3));
        commandBar.setStyleName("SoftButton");
        // super is used because this class's addComponent puts components in the content pane.
        super.addComponent(BorderLayout.NORTH, titleBar);
        super.addComponent(BorderLayout.CENTER, contentPane);
        super.addComponent(BorderLayout.SOUTH, commandBar);
    }

    // ---- title and content ----

    protected void setTitle(String title) {
        titleBar.setText(title);
        revalidateIfShowing();
    }

    public String getTitle() {
        return titleBar.getText();
    }

    public Label getTitleBar() {
        return titleBar;
    }

    /** Puts the label in place of the title bar, as a screen's own header. */
    public void setTitleComponent(Label title) {
        // super.removeComponent, because this class's own version works on the content pane.
        super.removeComponent(titleBar);
        titleBar = title;
        // The new title takes the current title visibility.
        title.setVisible(titleVisible);
        super.addComponent(BorderLayout.NORTH, title);
        revalidateIfShowing();
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
        titleBar.setVisible(visible);
        revalidateIfShowing();
    }

    /** The container the caller's components go in. */
    public Container getContentPane() {
        return contentPane;
    }

    public void addComponent(Object constraint, Component c) {
        contentPane.addComponent(constraint, c);
        revalidateIfShowing();
    }

    public void removeComponent(Component c) {
        contentPane.removeComponent(c);
        revalidateIfShowing();
    }

    public void removeAll() {
        // Unlike add and remove, this does not lay the form out again.
        contentPane.removeAll();
    }

    public int getComponentCount() {
        return contentPane.getComponentCount();
    }

    public Component getComponent(int i) {
        return contentPane.getComponent(i);
    }

    public Layout getLayout() {
        return contentPane.getLayout();
    }

    public void setLayout(Layout layout) {
        contentPane.setLayout(layout);
    }

    public void setScrollable(boolean scrollable) {
        contentPane.setScrollable(scrollable);
    }

    public int getScreenWidth() {
        return DeviceInfo.getInstance().getScreenWidth();
    }

    public int getScreenHeight() {
        return DeviceInfo.getInstance().getScreenHeight();
    }

    // ---- commands ----

    public void addCommand(Command2 cmd) {
        // A command already present is ignored and keeps its place.
        if (!commands.contains(cmd)) {
            commands.addElement(cmd);
            updateSoftButtons();
        }
    }

    public void removeCommand(Command2 cmd) {
        commands.removeElement(cmd);
        // The default command goes with the command, so FIRE cannot fire a removed command.
        if (defaultCommand == cmd) {
            defaultCommand = null;
        }
        updateSoftButtons();
    }

    public void removeAllCommands() {
        commands.removeAllElements();
        defaultCommand = null;
        updateSoftButtons();
    }

    public int getCommandCount() {
        return commands.size();
    }

    public Command2 getCommand(int i) {
        return (Command2) commands.elementAt(i);
    }

    /** The command fired by FIRE when no component has the focus. */
    public void setDefaultCommand(Command2 cmd) {
        defaultCommand = cmd;
    }

    public Command2 getDefaultCommand() {
        return defaultCommand;
    }

    /** Inserts the command at the index of the command order. */
    public void addCommand(Command2 cmd, int index) {
        commands.removeElement(cmd);
        // The index is clamped: with three commands, 9 appends at 3 and -1 inserts at 0; a command
        // already present is moved, not copied.
        commands.insertElementAt(cmd, Math.min(Math.max(index, 0), commands.size()));
        updateSoftButtons();
    }

    /** Puts a command with the label (a placeholder when empty) on the left soft key. */
    public void setLeftCommand(String label) {
        setLeftCommand(new Command2(label));
    }

    /** Puts the command on the left soft key, ahead of the others. */
    public void setLeftCommand(Command2 cmd) {
        commands.removeElement(cmd);
        commands.insertElementAt(cmd, 0);
        updateSoftButtons();
    }

    /** A full-screen form shows neither its title nor its soft buttons. */
    public void setFullScreen(boolean fullScreen) {
        setTitleVisible(!fullScreen);
        setCommandsVisible(!fullScreen);
    }

    public void setCommandsVisible(boolean visible) {
        commandsVisible = visible;
        commandBar.setVisible(visible);
        revalidateIfShowing();
    }

    /** The soft button of a slot: 0 left, 1 middle, 2 right. */
    public Button getSoftButton(int slot) {
        // Made lazily as an empty, unfocusable button; updateSoftButtons replaces it with a new
        // button.
        if (softButtons[slot] == null) {
            softButtons[slot] = new Button("");
            softButtons[slot].setStyleName("SoftButton");
            softButtons[slot].setFocusable(false);
        }
        return softButtons[slot];
    }

    /**
     * Puts the commands on the soft buttons: up to three go on the left, middle and right slot in
     * the order added (two go left and right); with more, the left button opens a menu of all but
     * the last two.
     */
    private void updateSoftButtons() {
        // The buttons are built anew each time, so a button got earlier from getSoftButton is no
        // longer the one shown.
        commandBar.removeAll();
        int n = commands.size();
        if (n == 0) {
            revalidateIfShowing();
            return;
        }
        Command2[] slots = new Command2[3];
        if (n == 1) {
            slots[0] = getCommand(0);
        } else if (n == 2) {
            slots[0] = getCommand(0);
            slots[2] = getCommand(1);
        } else if (n == 3) {
            slots[0] = getCommand(0);
            slots[1] = getCommand(1);
            slots[2] = getCommand(2);
        } else {
            if (menuCommand == null) {
                menuCommand = new MenuCommand(this);
            }
            slots[0] = menuCommand;
            slots[1] = getCommand(n - 2);
            slots[2] = getCommand(n - 1);
        }
        for (int i = 0; i < 3; i++) {
            // An empty slot gets a blank, inactive button, so the grid always has three cells.
            Button b = new Button(slots[i] == null ? new Command2("") : slots[i]);
            b.setStyleName("SoftButton");
            b.setFocusable(false);
            if (slots[i] == null) {
                b.setActive(false);
            }
            softButtons[i] = b;
            commandBar.addComponent(b);
        }
        revalidateIfShowing();
    }

    /** The commands the menu lists: all but the two on the soft buttons. */
    final Vector getMenuCommands() {
        Vector v = new Vector();
        // Lists nothing when there are two commands or fewer; the menu is only used from four
        // commands on.
        for (int i = 0; i < commands.size() - 2; i++) {
            v.addElement(commands.elementAt(i));
        }
        return v;
    }

    /**
     * Fires a command: its own onAction first, then, unless the event was consumed, the form's
     * listeners, each getting an ActionEvent whose command is cmd.
     */
    public void notifyCommand(Command2 cmd) {
        if (menu) {
            // A menu does not fire the command; it closes with the command as its result.
            dismiss(cmd);
            return;
        }
        ActionEvent ev = new ActionEvent(cmd);
        cmd.onAction(ev);
        if (!ev.isConsumed()) {
            commandListeners.dispatchCommand(ev);
        }
        // A dialog closes on any command not consumed, except the menu command, which opens the
        // menu over it.
        if (dialog && !ev.isConsumed() && isOpen() && !(cmd instanceof MenuCommand)) {
            dismiss(cmd);
        }
    }

    /** Fires the command of a soft button slot, if the slot holds one. */
    private boolean fireSoftButton(int slot) {
        Button b = softButtons[slot];
        // Gives false for an empty, inactive or hidden slot, so the caller can try another slot.
        if (b == null || b.getSource() == null || !b.isInteractive() || !commandBar.isVisible()) {
            return false;
        }
        b.fireAction();
        return true;
    }

    /** Adds a listener told of the form's commands; a listener already added is not added twice. */
    public void addCommandListener(ActionListener l) {
        if (!commandListenerSet.contains(l)) {
            commandListenerSet.addElement(l);
            commandListeners.addListener(l);
        }
    }

    /** Makes the listener the only one told of the form's commands. */
    public void setCommandListener(ActionListener l) {
        // A new list replaces the old one, dropping every listener at once.
        commandListeners = new ListenerList();
        commandListenerSet.removeAllElements();
        addCommandListener(l);
    }

    public void removeCommandListener(ActionListener l) {
        commandListenerSet.removeElement(l);
        commandListeners.removeListener(l);
    }

    // ---- focus ----

    public Component getFocused() {
        return focused;
    }

    /**
     * Moves the focus to the component (null clears it), scrolling it into view.
     */
    public void setFocused(Component c) {
        if (c == focused) {
            return;
        }
        Component old = focused;
        // focused is set before the old component is told, so its callbacks already see the new
        // focus.
        focused = c;
        if (old != null) {
            old.setFocused(false);
        }
        if (c != null) {
            c.setFocused(true);
            contentPane.scrollComponentToVisible(c);
        }
        requestRepaint();
    }

    /** Adds a component to the focus order even when the layout order would not reach it. */
    public void addFocusable(Component c) {
        if (!focusables.contains(c)) {
            focusables.addElement(c);
        }
    }

    void componentRemoved(Component c) {
        focusables.removeElement(c);
        // Removing the focused component, or a container holding it, clears the focus without
        // calling setFocused(false) on it.
        if (focused != null && (focused == c || (c instanceof Container && ((Container) c).contains(focused)))) {
            focused = null;
        }
    }

    /** The focusable components in layout order (depth first), then the added ones. */
    final Vector getFocusChain() {
        Vector v = new Vector();
        collectFocusable(contentPane, v);
        for (int i = 0; i < focusables.size(); i++) {
            Component c = (Component) focusables.elementAt(i);
            // Added components count only while still focusable and on this form, and never twice.
            if (!v.contains(c) && c.isFocusable() && c.getForm() == this) {
                v.addElement(c);
            }
        }
        return v;
    }

    private static void collectFocusable(Container s, Vector v) {
        for (int i = 0; i < s.getComponentCount(); i++) {
            Component c = s.getComponent(i);
            // A hidden container is skipped together with all its children.
            if (!c.isVisible()) {
                continue;
            }
            if (c.isFocusable()) {
                v.addElement(c);
            }
            if (c instanceof Container) {
                collectFocusable((Container) c, v);
            }
        }
    }

    /**
     * Moves the focus one step: to the explicit next/previous link when set, else along the
     * layout order (wrapping round when the form is cyclic).
     */
    final void moveFocus(boolean forward) {
        Vector chain = getFocusChain();
        if (chain.size() == 0) {
            return;
        }
        Component target = null;
        if (focused != null) {
            target = forward ? focused.getNext() : focused.getPrevious();
        }
        if (target == null) {
            int i = focused == null ? -1 : chain.indexOf(focused);
            // With no focus, or a focus not in the chain, forward goes to the first component and
            // back to the last.
            if (i < 0) {
                target = (Component) chain.elementAt(forward ? 0 : chain.size() - 1);
            } else {
                i += forward ? 1 : -1;
                if (i < 0 || i >= chain.size()) {
                    if (!cyclic) {
                        // At either end of a form that is not cyclic, the content scrolls to the
                        // bottom or the top and the focus stays.
                        contentPane.setScrollY(forward ? contentPane.getLayoutHeight() : 0);
                        return;
                    }
                    // Wraps round: -1 becomes the last index and size becomes 0.
                    i = (i + chain.size()) % chain.size();
                }
                target = (Component) chain.elementAt(i);
            }
        }
        setFocused(target);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** Focuses the first focusable component, or the default one of the content. */
    private void initFocus() {
        // A focus still on this form is kept.
        if (focused != null && focused.getForm() == this) {
            return;
        }
        Vector chain = getFocusChain();
        Component first = null;
        for (int i = 0; i < chain.size(); i++) {
            Component c = (Component) chain.elementAt(i);
            if (c.isDefault()) {
                first = c;
                break;
            }
        }
        if (first == null && chain.size() > 0) {
            first = (Component) chain.elementAt(0);
        }
        // Cleared without calling setFocused(false), so a component on another form is not told
        // that it lost the focus.
        focused = null;
        if (first != null) {
            setFocused(first);
        }
    }

    // ---- renderables ----

    /** The renderable is polled by the EDT and drawn over the form while ready. */
    public void addRenderable(Renderable r) {
        if (!renderables.contains(r)) {
            renderables.addElement(r);
        }
    }

    public void removeRenderable(Renderable r) {
        renderables.removeElement(r);
        readyRenderables.removeElement(r);
        requestRepaint();
    }

    /**
     * Polled by the EDT on the current form: asks every renderable whether it is ready and tells
     * whether the form must be painted again.
     */
    public boolean animate() {
        boolean repaintNeeded = false;
        // A copy, because isReady may add or remove renderables during the loop.
        Vector snapshot = new Vector();
        for (int i = 0; i < renderables.size(); i++) {
            snapshot.addElement(renderables.elementAt(i));
        }
        for (int i = 0; i < snapshot.size(); i++) {
            Renderable r = (Renderable) snapshot.elementAt(i);
            if (r.isReady()) {
                // A renderable removed during this pass is not put back on the ready list.
                if (renderables.contains(r) && !readyRenderables.contains(r)) {
                    readyRenderables.addElement(r);
                }
                // A ready renderable asks for a repaint on every pass for as long as it stays
                // ready.
                repaintNeeded = true;
            } else if (readyRenderables.contains(r)) {
                readyRenderables.removeElement(r);
                repaintNeeded = true;
            }
        }
        if (showEffect != null && showEffect.isRunning()) {
            repaintNeeded = true;
        }
        if (repaintPending) {
            repaintPending = false;
            repaintNeeded = true;
        }
        return repaintNeeded;
    }

    /** Called once all transitions of the form are over: lays it out again. */
    public void cleanup() {
        revalidateIfShowing();
    }

    // ---- showing and painting ----

    /**
     * Makes this form the current one (from any thread); a form shown is visible again.
     */
    public void show() {
        // Visible at once, from any thread; the switch itself may come later.
        setVisible(true);
        if (!DeviceInfo.getInstance().isEdt()) {
            // the form below is known only on the EDT, once the switches posted before ran; a
            // dialog closed before then is not shown
            DeviceInfo.getInstance().callSerially(new Runnable() {
                public void run() {
                    if (!dialog || isOpen()) {
                        makeCurrent();
                    }
                }
            });
            return;
        }
        makeCurrent();
    }

    private void makeCurrent() {
        FormBase current = DeviceInfo.getInstance().getCurrent();
        // Showing the current form again keeps its previous form.
        if (current != this) {
            previous = current;
        }
        DeviceInfo.getInstance().dispatch(this, true);
    }

    /** Makes the form current again after a form shown over it closed. */
    private void showBack() {
        // Makes onBecameCurrent lay the form out again but skip init, focus and the show effect.
        restoring = true;
        DeviceInfo.getInstance().dispatch(this, true);
    }

    /** Shows the form when the screen manager enters it. */
    public void onEnter() {
        show();
    }

    /** Shows the form again when the screen manager returns to it. */
    public void onLeave() {
        show();
    }

    /**
     * Called by the platform on the EDT once the form is current: lays it out to the screen,
     * initialises its components, paints it, then calls onShowCompleted and sizeChanged.
     */
    public void onBecameCurrent() {
        // Set first, so revalidate calls made while the form is laid out do their work.
        showing = true;
        if (restoring) {
            restoring = false;
            layoutToScreen();
            requestRepaint();
            return;
        }
        layoutToScreen();
        initTree(this);
        initFocus();
        if (showEffect != null) {
            showEffect.start();
        }
        requestRepaint();
        onShowCompleted();
        // Gets the form's own size, which for a dialog is smaller than the screen.
        sizeChanged(getWidth(), getHeight());
    }

    /** Called when another form becomes current. */
    public void onNoLongerCurrent() {
        showing = false;
        onHidden();
    }

    public boolean isShowing() {
        return showing;
    }

    /** Bounds of the form on the screen; a dialog overrides it. */
    void layoutToScreen() {
        int sw = getScreenWidth();
        int sh = getScreenHeight();
        int x = 0;
        int y = 0;
        int w = sw;
        int h = sh;
        if (dialog && margins != null) {
            // margins are top, bottom, left, right. On 240x320 with 20, 30, 10, 10 this gives x
            // 10, y 20, w 220, h 270.
            y = margins[0];
            x = margins[2];
            w = sw - margins[2] - margins[3];
            h = sh - margins[0] - margins[1];
        } else if (dialog && position != null) {
            // Dirty, so the preferred size is measured afresh.
            setDirty(true);
            w = Math.min(sw, getPreferredWidth());
            h = Math.min(sh, getPreferredHeight());
            if ("South".equals(position)) {
                w = sw;
                y = sh - h;
            } else if ("North".equals(position)) {
                w = sw;
            } else {
                // Centered: on 240x320, a preferred size of 200x100 gives x 20, y 110.
                x = (sw - w) / 2;
                y = (sh - h) / 2;
            }
        }
        setX(x);
        setY(y);
        // Margins larger than the screen give a size of 0, not a negative one.
        setWidth(Math.max(0, w));
        setHeight(Math.max(0, h));
        doLayout();
    }

    /**
     * Called by the platform on the EDT when the screen size changed: lays the form out again and
     * calls sizeChanged.
     */
    public void screenSizeChanged(int width, int height) {
        layoutToScreen();
        requestRepaint();
        sizeChanged(width, height);
    }

    /** Hook: the form's size changed or it was shown. */
    protected void sizeChanged(int width, int height) {
    }

    /** Hook: the form has been shown and painted. */
    public void onShowCompleted() {
    }

    /** Shows the form (the screens call it to bring a screen up; show() does not call it). */
    public void onActivated() {
        show();
    }

    /** Hook: another form was shown over this one. */
    public void onHidden() {
    }

    /**
     * Paints the whole form, then the ready renderables over it.
     */
    public void paintScreen(OffsetCanvas g) {
        int dx = 0;
        int dy = 0;
        if (showEffect != null && showEffect.isRunning()) {
            dx = showEffect.getOffsetX(getWidth());
            dy = showEffect.getOffsetY(getHeight());
            // a frame of the slide asks for the next one, so the last is painted in place
            repaintPending = true;
        }
        // A dialog first paints the form beneath it, so it shows over that form; the check on this
        // stops a form from painting itself.
        if (dialog && previous != null && previous != this) {
            previous.paintScreen(g);
        }
        // The effect offset moves only the form, not the renderables or the painters drawn after
        // it.
        g.translate(dx, dy);
        paintComponent(g);
        g.translate(-dx, -dy);
        for (int i = 0; i < readyRenderables.size(); i++) {
            ((Renderable) readyRenderables.elementAt(i)).draw(g);
        }
        while (painters.size() > 0) {
            ResultHandler p = (ResultHandler) painters.elementAt(0);
            // Each painter runs once, in the order posted, and is removed before it runs.
            painters.removeElementAt(0);
            p.handleResult(g, new Rect(getX(), getY(), getWidth(), getHeight()));
        }
    }

    /**
     * Asks the platform for a repaint of the current form.
     */
    final void requestRepaint() {
        // Set even while not showing, so animate repaints the form once it becomes current.
        repaintPending = true;
        if (showing) {
            DeviceInfo.getInstance().refresh();
        }
    }

    public void repaint() {
        requestRepaint();
    }

    public void revalidate() {
        setDirty(true);
        // Lays out only once the form has a size; before that the form is just marked dirty.
        if (getWidth() > 0) {
            doLayout();
        }
        requestRepaint();
    }

    private void revalidateIfShowing() {
        if (showing) {
            revalidate();
        }
    }

    // ---- input (called on the EDT by the platform) ----

    public void keyPressed(int keyCode) {
        onKeyDown(keyCode);
    }

    public void keyReleased(int keyCode) {
        onKeyUp(keyCode);
    }

    /**
     * Soft keys fire their commands; UP/DOWN/LEFT/RIGHT move the focus unless the focused
     * component takes the key; other keys (FIRE among them) go to the focused component, and FIRE
     * with nothing focused fires the default command when it is released.
     */
    public void onKeyDown(int keyCode) {
        // Soft keys are checked by key code before the game action mapping.
        if (keyCode == SOFT_LEFT) {
            fireSoftButton(0);
            return;
        }
        if (keyCode == SOFT_RIGHT) {
            // The right soft key falls back to the middle slot when the right slot holds no active
            // command.
            if (!fireSoftButton(2)) {
                fireSoftButton(1);
            }
            return;
        }
        int action = DeviceInfo.getInstance().getGameAction(keyCode);
        // Cleared on every press, so a release only matches the latest press.
        keyDownOn = null;
        if (focused != null && focused.consumesKey(action)) {
            keyDownOn = focused;
            focused.keyPressed(keyCode);
            return;
        }
        switch (action) {
            case UP:
            case LEFT:
                if (focused == null && contentPane.getScrollY() > 0) {
                    // With nothing focused, UP and LEFT scroll up a quarter of the pane: 50 pixels
                    // for a pane 200 high.
                    contentPane.setScrollY(contentPane.getScrollY() - contentPane.getHeight() / 4);
                } else {
                    moveFocus(false);
                }
                return;
            case DOWN:
            case RIGHT:
                // DOWN scrolls only when nothing can take the focus; otherwise it focuses the next
                // component.
                if (focused == null && getFocusChain().size() == 0) {
                    contentPane.setScrollY(contentPane.getScrollY() + contentPane.getHeight() / 4);
                } else {
                    moveFocus(true);
                }
                return;
            default:
                break;
        }
        // FIRE with nothing focused marks the form itself, so only its release fires the default
        // command.
        keyDownOn = focused != null ? focused : action == FIRE ? this : null;
        if (focused != null) {
            focused.keyPressed(keyCode);
        }
    }

    public void onKeyUp(int keyCode) {
        if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT) {
            return;
        }
        int action = DeviceInfo.getInstance().getGameAction(keyCode);
        Component target = keyDownOn;
        keyDownOn = null;
        // Arrow releases the component does not take are dropped, since the press moved the focus.
        if (focused != null && focused == target && (focused.consumesKey(action) || (action != UP && action != DOWN && action != LEFT && action != RIGHT))) {
            focused.keyReleased(keyCode);
        } else if (focused == null && target == this && action == FIRE) {
            // on release, as buttons fire, so that the release does not reach a form the command shows
            if (defaultCommand != null) {
                notifyCommand(defaultCommand);
            } else {
                // With no default command, FIRE acts as the middle soft button.
                fireSoftButton(1);
            }
        }
    }

    /**
     * The component under the point gets the focus (when focusable) and the press.
     */
    public void onPointerPressed(int x, int y) {
        pressed = getComponentAt(x, y);
        // Set even when no component is hit, so dragging on empty space still scrolls.
        dragY = y;
        if (pressed == null) {
            return;
        }
        if (pressed.isFocusable() && pressed != focused) {
            setFocused(pressed);
        }
        pressed.pointerPressed(x, y);
    }

    public void onPointerReleased(int x, int y) {
        Component c = pressed;
        pressed = null;
        dragY = -1;
        if (c != null) {
            c.pointerReleased(x, y);
        }
    }

    /** A drag goes to the pressed component, or scrolls the content. */
    public void onPointerDragged(int x, int y) {
        // consumesKey(0) marks a component that handles drags itself.
        if (pressed != null && pressed.consumesKey(0)) {
            pressed.pointerDragged(x, y);
        } else if (dragY >= 0 && contentPane.isScrollable()) {
            // Scrolls by the pointer's movement: a drag from y 200 to y 180 scrolls down 20.
            contentPane.setScrollY(contentPane.getScrollY() + dragY - y);
        } else if (pressed != null) {
            pressed.pointerDragged(x, y);
        }
        dragY = y;
    }


    // ---- dialogs ----

    /**
     * Shows the form as a dialog inside the given margins, with or without its title; blocks
     * until it is dismissed and returns the command that closed it.
     */
    public Command2 show(int top, int bottom, int left, int right, boolean includeTitle) {
        return show(top, bottom, left, right, includeTitle, true);
    }

    public Command2 show(int top, int bottom, int left, int right, boolean includeTitle, boolean modal) {
        return showInMargins(top, bottom, left, right, includeTitle, modal);
    }

    /**
     * Shows the form as a dialog inside the given margins; when modal, blocks (pumping the EDT
     * when called on it) until the dialog is dismissed and returns the command that closed it,
     * else returns null at once.
     */
    public Command2 showInMargins(int top, int bottom, int left, int right, boolean includeTitle, boolean modal) {
        margins = new int[] {top, bottom, left, right};
        position = null;
        setTitleVisible(includeTitle);
        return showDialog(modal);
    }

    /**
     * Shows the form as a dialog of its preferred size at "North", "South" or "Center"; blocks
     * when modal and returns the command that closed it.
     */
    public Command2 showPacked(String position, boolean modal) {
        this.position = position;
        margins = null;
        return showDialog(modal);
    }

    private Command2 showDialog(boolean modal) {
        dialog = true;
        // Cleared, so a result from an earlier showing is never returned.
        result = null;
        synchronized (dialogLock) {
            // Opened before show, so the call that show posts sees the dialog as open.
            dismissed = false;
        }
        show();
        if (timeout > 0) {
            // Each showing with a timeout starts its own thread, which closes the dialog if it is
            // still open.
            new Thread(new DialogWaiter(this, timeout)).start();
        }
        if (!modal) {
            return null;
        }
        DialogWaiter waiter = new DialogWaiter(this, 0);
        // On the EDT the wait runs on a pool thread while the EDT keeps painting; elsewhere the
        // caller's thread blocks.
        if (DeviceInfo.getInstance().isEdt()) {
            DeviceInfo.getInstance().invokeAndBlock(waiter);
        } else {
            waiter.run();
        }
        // null when the dialog was closed without a command or the wait was interrupted.
        return result;
    }

    /** Waits until the dialog is dismissed. */
    final void waitForDismiss() {
        synchronized (dialogLock) {
            while (!dismissed) {
                try {
                    dialogLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait with the dialog still open.
                    return;
                }
            }
        }
    }

    /** Whether the dialog is still open. */
    final boolean isOpen() {
        synchronized (dialogLock) {
            return !dismissed;
        }
    }

    /**
     * Closes the dialog: the waiting show returns and the form shown before is current again.
     */
    public void dismiss() {
        synchronized (dialogLock) {
            // A second dismiss of a dialog does nothing; a form that is not a dialog goes through
            // this every time.
            if (dialog && dismissed) {
                return;
            }
        }
        FormBase back = previous;
        previous = null;
        showing = false;
        // Switches back only while this form is still current, so a form shown since then is left
        // alone.
        if (back != null && back != this && DeviceInfo.getInstance().getCurrent() == this) {
            back.showBack();
        }
        // The waiting show returns only after the form below was made current again (or the
        // switch was posted to the EDT, which runs it before that show returns).
        synchronized (dialogLock) {
            if (dialog) {
                dismissed = true;
                dialogLock.notifyAll();
            }
        }
    }

    /** Closes the dialog with a command as its result. */
    public void dismiss(Command2 cmd) {
        // Set before dismiss, so the waiting show reads it when it wakes.
        result = cmd;
        dismiss();
    }

    /**
     * Queues a painter that runs once over the form at its next paint.
     */
    public void post(ResultHandler painter) {
        painters.addElement(painter);
        requestRepaint();
    }

    /** The queue painters are posted to: the form itself. */
    public FormBase getEventQueue() {
        return this;
    }

    /** Moves the focus back to the first focusable component. */
    public void resetSelection() {
        setFocused(null);
        initFocus();
    }

    /** Closes the dialog after the time when shown; 0 keeps it open. */
    public void setTimeout(long millis) {
        timeout = millis;
    }

    /** Whether the form has been laid out and shown. */
    public boolean isLoaded() {
        return showing;
    }

    public boolean isDialog() {
        return dialog;
    }

    // ---- effects ----

    public void setShowEffect(ScreenTransition t) {
        showEffect = t;
    }

    public void setHideEffect(ScreenTransition t) {
        hideEffect = t;
    }

    ScreenTransition getHideEffect() {
        return hideEffect;
    }

    /** The style of the form itself. */
    public Style getFormStyle() {
        return getUnselectedStyle();
    }

}
