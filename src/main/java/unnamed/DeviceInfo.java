package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The display: owns the platform backend and the event dispatch thread (EDT), which runs posted
 * calls, delivers input to the current form and paints it.
 */
public final class DeviceInfo {

    /** The EDT lock: the EDT sleeps on it, and invoke-and-block waiters are woken through it. */
    public static final Object lock = new Object();

    /**
     * Set under lock in init but read by getInstance without it; it is null until init has run.
     */
    private static DeviceInfo instance;

    private GraphicsBackend backend;
    private MIDlet midlet;
    private Thread edt;

    /** Posted calls, and queued input events as int[]{type, a, b}; both guarded by lock. */
    private Vector pending = new Vector();
    private Vector events = new Vector();

    private FormBase current;
    private boolean repaintNeeded;
    private OffsetCanvas screenCanvas;
    private Vector errorListeners = new Vector();
    private Vector resizeListeners = new Vector();
    private boolean fullKeyboard;
    private int paintedWidth;
    private int paintedHeight;

    private DeviceInfo() {
    }

    /**
     * Sets up the display for the MIDlet once: the backend from the platform factory, its canvas
     * as the current displayable, and the EDT. Later calls do nothing.
     */
    public static void init(MIDlet midlet) {
        synchronized (lock) {
            if (instance != null) {
                return;
            }
            DeviceInfo d = new DeviceInfo();
            d.midlet = midlet;
            d.backend = PlatformFactory.getInstance().createGx();
            // Set before backend.init runs, so getInstance already returns this display during
            // that call.
            instance = d;
            d.backend.init(midlet);
        }
        // Started outside the lock and only by the first init, because the early return stops
        // later calls; WorkerTask mode 3 runs runEventLoop.
        Thread t = new Thread(new WorkerTask(null, 3), "EDT");
        t.start();
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    public GraphicsBackend getGraphics() {
        return backend;
    }

    /**
     * The EDT main loop, run by WorkerTask mode 3.
     */
    public void runEventLoop() {
        // Set only when the loop starts, so until then isEdt is false on every thread.
        edt = Thread.currentThread();
        while (true) {
            loopOnce();
            synchronized (lock) {
                if (events.isEmpty() && pending.isEmpty() && !repaintNeeded) {
                    try {
                        // The wait is timed, so a flag set without notifyAll, such as
                        // repaintNeeded set by dispatch, is still seen within 50 ms.
                        lock.wait(50);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * One pass of the EDT: input, posted calls, animation, then paint. A failure in one step is
     * reported to the error listeners and the loop goes on.
     */
    private void loopOnce() {
        // Takes one event at a time and releases the lock while handling it, so handlers can queue
        // more input; events queued meanwhile run in this same pass.
        while (true) {
            int[] ev;
            synchronized (lock) {
                if (events.isEmpty()) {
                    break;
                }
                ev = (int[]) events.elementAt(0);
                events.removeElementAt(0);
            }
            try {
                handleEvent(ev);
            } catch (Throwable t) {
                reportError(t);
            }
        }
        Vector calls;
        synchronized (lock) {
            // Swaps in a new vector, so calls posted while these run wait for the next pass and a
            // call that posts itself cannot loop here forever.
            calls = pending;
            pending = new Vector();
        }
        for (int i = 0; i < calls.size(); i++) {
            try {
                ((Runnable) calls.elementAt(i)).run();
            } catch (Throwable t) {
                reportError(t);
            }
        }
        try {
            FormBase f = current;
            if (f != null && f.animate()) {
                repaintNeeded = true;
            }
            if (repaintNeeded) {
                // Cleared before painting, so a repaint requested during paint is kept for the
                // next pass.
                repaintNeeded = false;
                paint();
            }
        } catch (Throwable t) {
            reportError(t);
        }
    }

    private void handleEvent(int[] ev) {
        // Type 0 is a key press, and any letter key marks a QWERTY keyboard for good.
        if (ev[0] == 0 && (ev[1] >= 'a' && ev[1] <= 'z' || ev[1] >= 'A' && ev[1] <= 'Z')) {
            fullKeyboard = true;
        }
        // For a size event the size is recorded and the resize listeners run even with no current
        // form; the switch below then sends it to the form through default.
        if (ev[0] == 5) {
            paintedWidth = ev[1];
            paintedHeight = ev[2];
            for (int i = 0; i < resizeListeners.size(); i++) {
                ((Runnable) resizeListeners.elementAt(i)).run();
            }
        }
        FormBase f = current;
        if (f == null) {
            return;
        }
        switch (ev[0]) {
        case 0:
            f.keyPressed(ev[1]);
            break;
        case 1:
            f.keyReleased(ev[1]);
            break;
        case 2:
            f.pointerPressed(ev[1], ev[2]);
            break;
        case 3:
            f.pointerReleased(ev[1], ev[2]);
            break;
        case 4:
            f.pointerDragged(ev[1], ev[2]);
            break;
        // Type 5 and any other type not listed above reach screenSizeChanged.
        default:
            f.screenSizeChanged(ev[1], ev[2]);
            repaintNeeded = true;
            break;
        }
    }

    /**
     * Paints the current form on the whole canvas and shows the result.
     */
    private void paint() {
        FormBase f = current;
        if (f == null) {
            return;
        }
        if (screenCanvas == null) {
            // Made once and reused for every paint.
            screenCanvas = new OffsetCanvas(backend.getScreen().getGraphics());
        }
        OffsetCanvas g = screenCanvas;
        // Undoes any translation left from the last paint, so painting starts at the screen
        // origin.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(0, 0, getScreenWidth(), getScreenHeight());
        g.setAlpha(0xff);
        f.paintScreen(g);
        backend.flush();
    }

    /** Queues an input event from the canvas for the EDT. */
    final void queueEvent(int type, int a, int b) {
        synchronized (lock) {
            events.addElement(new int[] { type, a, b });
            lock.notifyAll();
        }
    }

    private void reportError(Throwable t) {
        ActionEvent ev = new ActionEvent(t);
        // Stops at the first listener that consumes the event.
        for (int i = 0; i < errorListeners.size() && !ev.isConsumed(); i++) {
            ((ActionListener) errorListeners.elementAt(i)).onAction(ev);
        }
        // The trace is printed only when no listener is registered, not when none consumed the
        // event.
        if (errorListeners.isEmpty()) {
            t.printStackTrace();
        }
    }

    /**
     * Adds a listener for exceptions thrown on the EDT; it gets an ActionEvent holding the
     * Throwable. Listeners are asked in order until one consumes the event.
     */
    public void setErrorListener(ActionListener listener) {
        errorListeners.addElement(listener);
    }

    // ---- EDT ----

    public boolean isEdt() {
        return Thread.currentThread() == edt;
    }

    /** Runs r on the EDT later, after the calls posted before it. */
    public void callSerially(Runnable r) {
        synchronized (lock) {
            pending.addElement(r);
            lock.notifyAll();
        }
    }

    /**
     * Runs r on the EDT and waits for it; on the EDT it runs at once.
     */
    public void callSeriallyAndWait(Runnable r) {
        // On the EDT, waiting for a posted call would never end, so r runs at once.
        if (isEdt()) {
            r.run();
            return;
        }
        WorkerTask w = new WorkerTask(r, 0);
        callSerially(w);
        synchronized (lock) {
            // w.isDone is polled every 50 ms, so no notify is needed; interrupts are ignored and
            // the wait goes on.
            while (!w.isDone()) {
                try {
                    lock.wait(50);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * On the EDT, runs r on a pool thread while the EDT goes on handling events and painting, and
     * returns when r is done (rethrowing its RuntimeException). Elsewhere runs r at once.
     */
    public void invokeAndBlock(Runnable r) {
        if (!isEdt()) {
            r.run();
            return;
        }
        // inner keeps r's RuntimeException for getFailure below, and w, wrapped round it, reports
        // when it is done.
        WorkerTask inner = new WorkerTask(r, 1);
        WorkerTask w = new WorkerTask(inner, 0);
        WorkerTask.invokeAndBlock(w);
        // Pumps the event loop while r runs elsewhere, so input and painting go on during the
        // block.
        while (!w.isDone()) {
            loopOnce();
            synchronized (lock) {
                if (!w.isDone() && events.isEmpty() && pending.isEmpty() && !repaintNeeded) {
                    try {
                        lock.wait(50);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        // calls r posted just before it ended (e.g. a form switch) run before the caller goes on
        loopOnce();
        RuntimeException failure = inner.getFailure();
        if (failure != null) {
            throw failure;
        }
    }

    // ---- forms ----

    /**
     * Makes the form current: on the EDT it is laid out and painted through onBecameCurrent;
     * from another thread the switch is posted to the EDT.
     */
    public void dispatch(FormBase form, boolean redraw) {
        if (!isEdt()) {
            // Posted so that the switch, and the form callbacks, always run on the EDT.
            callSerially(new WorkerTask(form, null, redraw));
            return;
        }
        FormBase old = current;
        // current changes before onNoLongerCurrent, so the old form already sees the new one as
        // current.
        current = form;
        // Dispatching the current form again calls only onBecameCurrent, not onNoLongerCurrent.
        if (old != null && old != form) {
            old.onNoLongerCurrent();
        }
        form.onBecameCurrent();
        repaintNeeded = true;
    }

    public FormBase getCurrent() {
        return current;
    }

    /** Asks the EDT to repaint the current form. */
    public void refresh() {
        synchronized (lock) {
            repaintNeeded = true;
            lock.notifyAll();
        }
    }

    /**
     * Makes the canvas the current displayable again (after a native screen took over) and
     * repaints.
     */
    public void reset() {
        GraphicsBackend.display.setCurrent(backend.getScreen());
        refresh();
    }

    /** Sets full screen mode on the canvas again; some platforms drop it after native screens. */
    public void applyPlatformFix() {
        backend.getScreen().setFullScreenMode(true);
    }

    /**
     * Called while painting: a canvas size that changed without a sizeChanged event (some phones
     * skip it when leaving full screen) is delivered now.
     */
    public void checkPending() {
        int w = getScreenWidth();
        int h = getScreenHeight();
        if (w != paintedWidth || h != paintedHeight) {
            // A paintedWidth of 0 means no size was recorded yet, so the first size is stored
            // without an event.
            if (paintedWidth != 0) {
                queueEvent(5, w, h);
            }
            paintedWidth = w;
            paintedHeight = h;
        }
    }

    /**
     * Called while painting: when no native text box is open, the canvas must be the displayable
     * shown, so a native screen left over is replaced by it.
     */
    public void syncState() {
        if (backend.inputBox == null && GraphicsBackend.display.getCurrent() != backend.getScreen()) {
            GraphicsBackend.display.setCurrent(backend.getScreen());
        }
    }

    /** Runs r on the EDT after each change of the screen size. */
    public void addResizeListener(Runnable r) {
        resizeListeners.addElement(r);
    }

    // ---- native text input ----

    /**
     * Edits the component's text in the phone's own text box; OK ends in storeInput.
     */
    public void showDialog(Component target, String title, int constraints, String text) {
        backend.editString(target, title, constraints, text);
    }

    /**
     * Hands the text typed in the native text box to the component on the EDT.
     */
    public static void storeInput(final Object target, final String text) {
        instance.callSerially(new Runnable() {
            public void run() {
                if (target instanceof BaseNode) {
                    ((BaseNode) target).setInputText(text);
                }
            }
        });
    }

    // ---- screen and keys ----

    public int getScreenWidth() {
        return backend.getDisplayWidth();
    }

    public int getScreenHeight() {
        return backend.getDisplayHeight();
    }

    /**
     * The game action of a key (FIRE = 8), or 0 for none; digit keys give 0 so they stay text.
     */
    public int getGameAction(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            return 0;
        }
        try {
            return backend.getScreen().getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** The key code of a game action. */
    public int getKeyCode(int gameAction) {
        return backend.getScreen().getKeyCode(gameAction);
    }

    public boolean isTouchDevice() {
        return backend.getScreen().hasPointerEvents();
    }

    /** True once a letter key was pressed, i.e. the phone has a QWERTY keyboard. */
    public boolean hasFullKeyboard() {
        return fullKeyboard;
    }

    /** True when the phone names a left soft key (-6). */
    public boolean hasSoftKeys() {
        try {
            // An invalid key code throws IllegalArgumentException, which counts as no soft keys.
            return backend.getScreen().getKeyName(-6) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean isLargeScreen() {
        // The shorter side decides: 240x320 is large, 176x220 is not.
        return Math.min(getScreenWidth(), getScreenHeight()) >= 240;
    }

    /** Light mode for phones with little memory (under 2 MB of heap). */
    public boolean isCompactMode() {
        // totalMemory is the heap allocated now, not the most the VM can take, so a heap that
        // grows later is still judged by its current size.
        return Runtime.getRuntime().totalMemory() < 2 * 1024 * 1024;
    }

    /** Whether the MIDlet is allowed HTTP connections. */
    public boolean isOnline() {
        // checkPermission gives 1 for allowed, 0 for denied and -1 when not yet known, so "not
        // known" counts as online.
        return midlet.checkPermission("javax.microedition.io.Connector.http") != 0;
    }

    /** No virtual keyboard exists on MIDP, so it never covers the input mode label. */
    public boolean isLocked() {
        return false;
    }

    /** Right-to-left text is reordered only when the JAD asks for it (Bidi: true). */
    public boolean hasTranslation() {
        return "true".equalsIgnoreCase(midlet.getAppProperty("Bidi"));
    }

    /** Hebrew and Arabic letters are right-to-left. */
    public boolean needsTranslation(char c) {
        // The range takes in the Hebrew, Arabic, Syriac, Arabic Supplement and Thaana blocks.
        return c >= 0x590 && c <= 0x7bf;
    }

    /**
     * Logical to visual order: each run of right-to-left characters (with the spaces inside it) is
     * reversed in place.
     */
    public String translate(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            if (!needsTranslation(chars[i])) {
                i++;
                continue;
            }
            int end = i;
            // A run may go on across spaces, but end stays on its last right-to-left char, so
            // trailing spaces stay outside the reversal. With R1 R2 space R3 space x, end is 3 and
            // the result is R3 space R2 R1 space x.
            for (int j = i; j < chars.length && (needsTranslation(chars[j]) || chars[j] == ' '); j++) {
                if (chars[j] != ' ') {
                    end = j;
                }
            }
            for (int a = i, b = end; a < b; a++, b--) {
                char t = chars[a];
                chars[a] = chars[b];
                chars[b] = t;
            }
            // Goes on after the run's last right-to-left char; the trailing spaces are then passed
            // over one by one as ordinary chars.
            i = end + 1;
        }
        return new String(chars);
    }

    public InputStream openStream(Class cls, String name) {
        // Class.getResourceAsStream gives null when the resource is missing, and a name without a
        // leading slash is looked up in the class's package.
        return cls.getResourceAsStream(name);
    }
}
