package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the test emulator runs: it only records itself so tests can reach the display.
 */
public final class EmulatorMidlet extends MIDlet {

    /**
     * It is volatile because it is set on the emulator's thread and read on the test thread.
     */
    static volatile EmulatorMidlet started;

    protected void startApp() {
        started = this;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
