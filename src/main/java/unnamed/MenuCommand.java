package unnamed;

import java.util.Vector;

/**
 * The left soft command of a form with more commands than soft buttons: opens a menu dialog
 * listing the other commands; the one chosen is fired on the form.
 */
final class MenuCommand extends Command2 {

    private final FormBase owner;

    MenuCommand(FormBase owner) {
        super("Menu");
        this.owner = owner;
    }

    public final void onAction(ActionEvent evt) {
        // Consumed first, so no other listener acts on the Menu press.
        evt.consume();
        Vector cmds = owner.getMenuCommands();
        Form menu = new Form("Menu");
        menu.menu = true;
        menu.setLayout(new StackLayout());
        for (int i = 0; i < cmds.size(); i++) {
            Button b = new Button((Command2) cmds.elementAt(i));
            b.setStyleName("MenuItem");
            menu.addComponent(b);
        }
        Command2 cancel = new Command2("Cancel");
        menu.addCommand(cancel);
        // A null result or Cancel closes the menu without firing anything.
        Command2 chosen = menu.showPacked("South", true);
        // Compared by identity with this Cancel instance, so another command labelled Cancel is
        // still fired.
        if (chosen != null && chosen != cancel) {
            owner.notifyCommand(chosen);
        }
    }
}
