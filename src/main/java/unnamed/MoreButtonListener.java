package unnamed;

/**
 * Listener of the "More" button under the theme list: sends the browser screen its "Browse
 * Themes" command (priority 2), which opens the theme store.
 */
final class MoreButtonListener implements ActionListener {
    private final ModelBrowserScreen screen;

    MoreButtonListener(ModelBrowserScreen screen) {
        this.screen = screen;
    }

    public final void onAction(ActionEvent event) {
        // Consumed first so the press goes no further.
        event.consume();
        // A new command is built each time, so the screen cannot match it by identity.
        this.screen.onAction(new ActionEvent(new Command2("More", 2)));
    }
}
