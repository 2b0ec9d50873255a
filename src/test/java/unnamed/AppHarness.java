package unnamed;

import java.io.File;

import cardzserver.CardzServer;

/**
 * Starts the whole app for job tests, in this JVM: the stand-in server on 127.0.0.1 (any free port) with the
 * sample store themes, the JVM's HTTP proxy pointed at it, and MicroEmulator headless running CardzCreatorMIDlet
 * with the JAD's properties. Each test class runs in a JVM of its own (see pom.xml), so the app starts afresh.
 */
public final class AppHarness {

    static CardzServer server;
    static File home;

    private AppHarness() {
    }

    /** Starts the server and the app once, then waits until the app shows its first screen. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        home = new File("target/app-" + System.nanoTime());
        home.mkdirs();
        server = CardzServer.start(0, new File("stubs/server-themes"), null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
        System.setProperty("cardz.outbox", new File(home, "outbox").getPath());
        System.setProperty("cardz.contacts", new File(home, "contacts.txt").getPath());
        System.setProperty("cardz.camera", new File(home, "camera.png").getPath());
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] { "--quiet", "--usesystemclassloader", "--propertiesjad",
                "src/main/jad/CardzCreator.jad", "com.zenrelia.mobile.main.CardzCreatorMIDlet" });
    }

    /** The form the app shows now. */
    public static FormBase current() {
        return DeviceInfo.getInstance().getCurrent();
    }

    /** Waits up to 10 s until the app shows a form of the given class (and no wait form), and returns it. */
    public static FormBase waitFor(Class type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            FormBase f = current();
            if (type.isInstance(f) && !BaseScreen.isWaiting()) {
                return f;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("expected " + type.getName() + " but the app shows " + current());
    }

    /** Fires the command with this label on the current form, on the UI thread, as a soft key would. */
    public static void fire(final String label) {
        final FormBase f = current();
        for (int i = 0; i < f.getCommandCount(); i++) {
            final Command2 c = f.getCommand(i);
            if (label.equals(c.getLabel())) {
                DeviceInfo.getInstance().callSerially(new Runnable() {
                    public void run() {
                        f.notifyCommand(c);
                    }
                });
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + f);
    }

    /** Presses and releases a key on the phone's canvas. */
    public static void press(int keyCode) throws InterruptedException {
        DeviceInfo.getInstance().getGraphics().getScreen().keyPressed(keyCode);
        DeviceInfo.getInstance().getGraphics().getScreen().keyReleased(keyCode);
        settle();
    }

    /** Lets the UI thread deliver what was posted to it. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            DeviceInfo.getInstance().callSeriallyAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }
}
