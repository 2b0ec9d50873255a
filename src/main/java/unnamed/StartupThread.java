package unnamed;

/**
 * Thread that runs RegistrationForm.registerUser for a form and then hides the waiting indicator.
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
        RegistrationForm.registerUser(loader);
        // The indicator is hidden after registration ends, whatever it did.
        BaseScreen.hideWaiting();
    }
}
