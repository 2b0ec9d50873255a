/*
 * Loads an advertisement over HTTP and shows it inside a BrowserScreen, either as an image label
 * or as an HTML page. On the first show, onShow starts a LayoutThread and builds the loading form.
 * fetchUrl follows redirects and picks a view by content type. On a failure or an unknown content
 * type, it ends the loading and returns to the previous screen. The back command clears the
 * current theme, then either returns to the greeting card or shows the launch screen, depending on
 * whether app info is present.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import com.zenrelia.mobile.main.AppInfo;
import com.zenrelia.mobile.main.CardzApplication;

/**
 * Screen that loads an advertisement from a URL and shows it as an image or as a page.
 */
public final class AdvertisementScreen extends BrowserScreen {

    /**
     * When set, finishLoading shows it in an Info dialog after the page is reset.
     */
    String notice;

    public AdvertisementScreen(String title, String body, String url) {
        super("Advertisement", null, null);

        getLayout().setPadding(0);
        // This is the key that showHtml later stores the fetched HTML body under.
        homeUrl = url;

        closeCommand = new Command2("", -1);
        addCommand(closeCommand);
    }

    public final void onShow(boolean firstShow) {
        // Runs only on the first show, so later shows neither start another LayoutThread nor
        // rebuild the loading form.
        if (firstShow) {
            new LayoutThread(this).start();
            buildLoadingForm();
        }
    }

    private void finishLoading() {
        resetPage();

        // Gives other threads a chance to run after the reset and before the dialog opens.
        Thread.yield();
        if (notice != null) {
            AlertDialog.show("Info", notice, "Ok", "");
        }
    }

    public final void buildUi() {
        setLayout(new BorderLayout());
        setFullScreen(false);
        // Drops every command, including close, so back is the only one left.
        removeAllCommands();
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void onAction(ActionEvent ev) {
        if (ev.getCommand() == backCommand) {
            RequestTicket theme;
            CardzApplication app = (CardzApplication) MidletApp.getInstance();
            // Nothing happens without a current theme; the event is consumed either way.
            if ((theme = app.getCurrentTheme()) != null) {
                AppInfo senderInfo = app.getAppInfo();
                // Themes are cleared before navigating; with no app info the card screen is
                // reloaded, otherwise the launch screen is shown.
                app.clearThemes();

                if (senderInfo == null) {
                    goBack();
                } else {
                    RequestTicket.showScreen("Launch Screen");
                }
            }
        }
        ev.consume();
    }

    protected final void showStatus(String text) {
        // The text is set on the UI thread through callSerially.
        DeviceInfo.getInstance().callSerially(new SetTextTask(this, text));
        revalidate();
    }

    public final void goBack() {
        CardzApplication app = (CardzApplication) MidletApp.getInstance();
        RequestTicket theme = app.getCurrentTheme();
        // Without a current theme there is no card id to load, so nothing is shown.
        if (app == null || theme == null) {
            return;
        }

        CardScreen c = app.getGreeting();

        // An existing greeting screen is reused: it loads the theme's card and is refreshed on the
        // UI thread; otherwise a new Greeting screen is created and shown.
        if (c != null) {
            c.loadCard(theme.getId());
            DeviceInfo.getInstance().callSerially(new RefreshTask(this, c));
            return;
        }

        ScreenManager.getInstance();
        BaseScreen scr = MidletApp.getInstance().createScreen("Greeting");
        if (scr != null) {
            scr.show();
        }
    }

    protected final void fetchUrl(String url) {
        HttpConnection c = null;
        InputStream in = null;
        try {
            // Opened read-only; the false argument asks for no timeout exceptions.
            c = (HttpConnection) Connector.open(url, javax.microedition.io.Connector.READ,
                    false);

            final int response = c.getResponseCode();

            // A 3xx status with a Location header hands the whole job to a recursive call and
            // nulls c. Neither the 2xx branch nor the error branch then runs: a 302 loads the
            // Location address instead.
            if (response / 100 == 3) {
                final String loc = c.getHeaderField("Location");
                if (loc != null) {
                    c.close();
                    c = null;
                    fetchUrl(loc);
                }
            }
            if (response / 100 == 2) {

                // A missing content-type header makes startsWith throw a NullPointerException,
                // which the generic catch logs before going back.
                String contentType = c.getHeaderField("content-type");
                in = c.openInputStream();
                if (in != null) {
                    if (contentType.startsWith("image")) {
                        try {

                            // available() only sizes the buffer; a value of 300 gives a capacity
                            // of 1024, and the loop still reads to the end of the stream.
                            int length = in.available();

                            if (length < 1024) {
                                length = 1024;
                            }
                            ByteArrayOutputStream bos = new ByteArrayOutputStream(length);
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = in.read(buffer)) > 0) {
                                bos.write(buffer, 0, read);
                            }
                            byte[] data = bos.toByteArray();
                            Image2 image = Image2.fromBytes(data, 0, data.length);

                            addComponent("Center", new Label(image));

                            // The image view ends up with back, the ImageCard command built from
                            // the raw bytes, and emptyCommand.
                            removeAllCommands();
                            addCommand(backCommand);
                            addCommand(new ImageCard(this, data, "Cardz"));
                            addCommand(emptyCommand);
                            finishLoading();
                        } catch (IOException ex) {
                            // A broken read ends the loading as any other failure does, below.
                            throw ex;
                        }
                    } else if (contentType.startsWith("text/html") || contentType.startsWith("application/xhtml+xml")) {
                        showHtml(in);
                    } else {
                        // Any other content type is not shown: loading ends and the screen manager
                        // goes back.
                        finishLoading();
                        ScreenManager.getInstance().goBack();
                    }

                    // Close errors are ignored; the content has already been handed on.
                    try {
                        in.close();
                    } catch (IOException ie) {
                    }
                }
            } else if (c != null) {
                // An error status, or a redirect without a Location, fails like a lost connection.
                throw new IOException("HTTP " + response);
            }
        } catch (IOException e) {
            // Both catch branches end the loading before going back, so the loading state is reset
            // on every failure.
            finishLoading();
            ScreenManager.getInstance().goBack();
            ProgressCallback.logError(e);
        } catch (Exception e) {
            ProgressCallback.logError(e);
            finishLoading();
            ScreenManager.getInstance().goBack();
        } finally {
            // Closes the connection unless a redirect already closed and nulled it.
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ie) {
                }
                c = null;
            }
        }
    }

    private void showHtml(InputStream in) throws IOException {
        // Reads the whole body into memory before the page is built.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int read;
        byte[] buf = new byte[1024];
        while ((read = in.read(buf)) > 0) {
            out.write(buf, 0, read);
        }

        CachingHttpLoader loader = new CachingHttpLoader();
        // The body is cached under homeUrl, the same address loadPage asks for, even when it
        // arrived through a redirect.
        loader.putCache(homeUrl, out.toByteArray());
        page = new AppContext(loader);
        page.setListener(this);
        page.loadPage(homeUrl);
        addComponent("Center", page);
        page.setVisible(true);
        page.showPage();
    }
}
