package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Brings up MicroEmulator headless inside the test JVM, so lcdui (Display, Image, Font) and
 * RecordStore (kept in memory) work in tests.
 */
public final class Emulator {

    private Emulator() {
    }

    /** Starts the emulator with its MIDlet once; later calls return at once. */
    public static synchronized void start() {
        // A set field means startApp already ran.
        if (EmulatorMidlet.started != null) {
            return;
        }
        // This must be set before MicroEmulator touches AWT.
        System.setProperty("java.awt.headless", "true");
        // The system class loader makes EmulatorMidlet the same class the tests see, so its static
        // field is readable here.
        org.microemu.app.Headless.main(new String[] { "--quiet", "--usesystemclassloader", EmulatorMidlet.class.getName() });
        // Fails early if startApp had not run by the time Headless.main returned.
        if (EmulatorMidlet.started == null) {
            throw new IllegalStateException("emulator did not start its MIDlet");
        }
    }

    /** The running MIDlet (for Display.getDisplay and DeviceInfo.init). */
    public static MIDlet midlet() {
        start();
        return EmulatorMidlet.started;
    }

    /** start(), then the app's platform boot: Bootstrap, DeviceInfo with its canvas and EDT. */
    public static synchronized void startUi() {
        // Each call runs Bootstrap.init and DeviceInfo.init again, and several test classes call
        // it.
        start();
        Bootstrap.init();
        DeviceInfo.init(EmulatorMidlet.started);
    }
}
