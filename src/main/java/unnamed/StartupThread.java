package unnamed;

/**
 * Thread that runs RegistrationForm.registerUser for a form.
 */
final class StartupThread extends Thread {

    private final RegistrationForm loader;


    /**
     * @param loader form passed to the registration.
     */
    StartupThread(RegistrationForm loader) {
        this.loader = loader;
    }

    public final void run() {
        // Yielding first lets the screen that started this thread paint its waiting indicator.
        yield();
        // registerUser hides the indicator itself, once, before it shows the next screen or dialog.
        RegistrationForm.registerUser(loader);
    }
}
