package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Vector;

import cardzserver.CardzServer;

/**
 * Starts the whole app for job tests, in this JVM: the stand-in server on 127.0.0.1 (any free port) with the
 * sample store themes, the JVM's HTTP proxy pointed at it, and MicroEmulator headless running CardzCreatorMIDlet
 * with the JAD's properties. Each test class runs in a JVM of its own (see pom.xml), so the app starts afresh.
 */
public final class AppHarness {

    static CardzServer server;
    static File home;
    /** The URLs the app asked the phone to open in its browser (MIDlet.platformRequest), oldest first. */
    static final Vector<String> browserUrls = new Vector<String>();

    private AppHarness() {
    }

    /** Starts the server and the app once, then waits until the app shows its first screen. */
    public static synchronized void start() throws Exception {
        // Later calls return at once, so every test class can call it.
        if (server != null) {
            return;
        }
        // A fresh folder per run keeps outbox files and emulator state from other runs apart.
        home = new File("target/app-" + System.nanoTime());
        home.mkdirs();
        // Port 0 takes any free port; the real one is read back through getPort().
        server = CardzServer.start(0, new File("stubs/server-themes"), null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
        // The app's SMS outbox, contacts and camera picture live here, where the tests read and
        // write them.
        System.setProperty("cardz.outbox", new File(home, "outbox").getPath());
        System.setProperty("cardz.contacts", new File(home, "contacts.txt").getPath());
        System.setProperty("cardz.camera", new File(home, "camera.png").getPath());
        // the phone's picture folder (JSR-75 device property) on the emulator's file system root c/
        System.setProperty("fileconn.dir.photos", "file:///c/pictures/");
        System.setProperty("java.awt.headless", "true");
        // the emulator keeps its file system (and settings) under user.home: keep them in this run's folder
        System.setProperty("user.home", home.getAbsolutePath());
        // Registered before the emulator starts so no platformRequest message is missed; the
        // prefix must match the emulator's message text exactly.
        org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                String prefix = "MIDlet requests that the device handle the following URL: ";
                if (text != null && text.startsWith(prefix)) {
                    browserUrls.add(text.substring(prefix.length()));
                }
            }
        });
        // Last, once every property and the listener are in place.
        org.microemu.app.Headless.main(new String[] { "--quiet", "--usesystemclassloader", "--propertiesjad",
                "src/main/jad/CardzCreator.jad", "com.zenrelia.mobile.main.CardzCreatorMIDlet" });
    }

    /** The form the app shows now. */
    public static FormBase current() {
        return DeviceInfo.getInstance().getCurrent();
    }

    /** Waits up to 10 s until the app shows a form of the given class (and no wait form), and returns it. */
    public static FormBase waitFor(Class type) throws InterruptedException {
        // 200 polls of 50 ms make the 10 s limit.
        for (int i = 0; i < 200; i++) {
            FormBase f = current();
            if (type.isInstance(f) && !BaseScreen.isWaiting()) {
                settle(); // the EDT may still be building the form it just made current
                return f;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("expected " + type.getName() + " but the app shows " + current());
    }

    /** Waits up to 10 s until the current form offers a command with this label (e.g. a dialog's "Yes"), and returns it. */
    public static FormBase waitForCommand(String label) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            FormBase f = current();
            for (int j = 0; f != null && j < f.getCommandCount(); j++) {
                if (label.equals(f.getCommand(j).getLabel())) {
                    return f;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    /**
     * Waits up to 10 s until a browser screen of the given class is shown with its page loaded (a screen is made
     * current before its page starts loading), and returns it.
     */
    public static BrowserScreen waitForPage(Class type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            FormBase f = current();
            // The class matches while an old or empty page is still shown, so the page must have
            // content too.
            if (type.isInstance(f) && !BaseScreen.isWaiting() && ((BrowserScreen) f).page != null
                    && ((BrowserScreen) f).page.getComponentCount() > 0) {
                settle();
                return (BrowserScreen) f;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("expected a loaded " + type.getName() + " but the app shows " + current());
    }

    /** Signs up as a user does: the first link of the sign-up page, then "Next"; returns the launch screen. */
    public static FormBase register() throws Exception {
        waitForPage(RegistrationForm.class);
        press(-5);
        waitForCommand("Next");
        fire("Next");
        return waitFor(LaunchScreen.class);
    }

    /**
     * A user of a second app id sends a picture card (by SMS) through the server to this app's user, so that
     * it arrives in this user's Inbox. Call it once this app is registered.
     */
    public static void sendCardToThisUser(String sender) throws IOException {
        // A second app id acts as the other phone's app; it never signs up.
        String other = field(serverRequest("app/createid?appname=Other&version=3.0.0", null, null), "appid");
        String args = "{\"cardargs\":{\"appid\":\"" + other + "\",\"sender\":\"" + sender
                + "\",\"recipients\":{\"u-" + MidletApp.getInstance().getUserId() + "\":{\"channel\":\"sms\"}}}}";
        // A boundary unique per call; it must not occur anywhere in the body.
        String b = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"cardargs\"\r\n\r\n" + args + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"card\"; filename=\"card.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
        body.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
        body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
        String reply = serverRequest("card/send?appid=" + other, body.toByteArray(), "multipart/form-data; boundary=" + b);
        // Any reply without "code":1 is treated as a failed send.
        if (reply.indexOf("\"code\":1") < 0) {
            throw new IOException(reply);
        }
    }

    /** A request straight to the server (no proxy), as another phone's app would make; returns the reply text. */
    public static String serverRequest(String path, byte[] body, String contentType) throws IOException {
        // NO_PROXY because the JVM's proxy settings belong to the app, and a test briefly points
        // them at a closed port.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/lc/v300/" + path)
                .openConnection(Proxy.NO_PROXY);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
        }
        // An error status makes this throw an IOException.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (int n; (n = in.read()) >= 0;) {
            reply.write(n);
        }
        in.close();
        return reply.toString("UTF-8");
    }

    /** The string value of "name" in a JSON reply, or null. */
    public static String field(String json, String name) {
        // E.g. {"appid":"a1"} and "appid": the value starts 9 characters on (quote, 5 letters,
        // quote, colon, quote) and runs to the next quote.
        int i = json.indexOf("\"" + name + "\":\"");
        return i < 0 ? null : json.substring(i + name.length() + 4, json.indexOf('"', i + name.length() + 4));
    }

    /** Fires the command with this label on the current form, on the UI thread, as a soft key would. */
    public static void fire(final String label) {
        // The form is taken now, so the command goes to it even if another becomes current before
        // the UI thread runs.
        final FormBase f = current();
        for (int i = 0; i < f.getCommandCount(); i++) {
            final Command2 c = f.getCommand(i);
            if (label.equals(c.getLabel())) {
                // Returns without waiting; callers wait for the result with waitFor or
                // waitForCommand.
                DeviceInfo.getInstance().callSerially(new Runnable() {
                    public void run() {
                        f.notifyCommand(c);
                    }
                });
                return;
            }
        }
        // Checked only once, without waiting; call waitForCommand first.
        throw new AssertionError("no command " + label + " on " + f);
    }

    /** Presses and releases a key on the phone's canvas. */
    public static void press(int keyCode) throws InterruptedException {
        // Sent from the calling thread; settle() then lets the UI thread catch up.
        DeviceInfo.getInstance().getGraphics().getScreen().keyPressed(keyCode);
        DeviceInfo.getInstance().getGraphics().getScreen().keyReleased(keyCode);
        settle();
    }

    /** Lets the UI thread deliver what was posted to it. */
    public static void settle() throws InterruptedException {
        // Each empty task returns only after those queued before it; repeating lets tasks those
        // queued run too.
        for (int i = 0; i < 3; i++) {
            DeviceInfo.getInstance().callSeriallyAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }
}
