package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Prepares what the platform layer needs before DeviceInfo.init: the commands of the native
 * text box.
 */
public final class Bootstrap {

    private Bootstrap() {
    }

    public static void init() {
        // Repeated calls keep the first pair of Command objects instead of replacing them.
        if (GraphicsBackend.okCommand == null) {
            GraphicsBackend.okCommand = new Command("OK", Command.OK, 1);
            GraphicsBackend.cancelCommand = new Command("Cancel", Command.CANCEL, 2);
        }
    }
}
