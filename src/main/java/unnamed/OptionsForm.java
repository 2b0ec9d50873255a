package unnamed;

/**
 * The Options menu the launch screen pops up. Its items report to the launch screen, which closes
 * the menu on any action; the menu's CancelCommand closes it too.
 */
final class OptionsForm extends Form {

    OptionsForm(LaunchScreen owner, String title) {
        super(title);
    }
}
