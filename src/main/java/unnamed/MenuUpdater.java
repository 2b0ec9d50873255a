/*
 * A tick listener that stops the view's audio, marks the view as playing in rotate mode, swaps the
 * form's soft commands to suit CardScreen.cardType, then repaints. The six commands are supplied
 * once, at construction.
 */
package unnamed;

final class MenuUpdater implements TickListener {

    MenuUpdater(Model3DView view, Command2 share, Command2 customize, Command2 cardz, Command2 reply, Command2 options, Command2 back) {
        this.view = view;
        this.share = share;
        this.customize = customize;
        this.cardz = cardz;
        this.reply = reply;
        this.options = options;
        this.back = back;
    }

    /**
     * In compact mode, or for a card type outside 0 to 3, the form keeps its current commands and
     * is only repainted. Each matching branch clears all commands before adding its three.
     */
    public final void onTick(long timeAdvanced) {
        Model3DView.stopAudio(view);
        view.playing = true;
        view.rotateMode = true;
        // Types 0 and 2 use share, customize and cardz. Type 1 uses reply, options and back. Type 3
        // uses share, customize and back.
        if (!DeviceInfo.getInstance().isCompactMode() && (CardScreen.cardType == 0 || CardScreen.cardType == 2)) {
            view.getForm().removeAllCommands();
            view.getForm().addCommand(share);
            view.getForm().addCommand(customize);
            view.getForm().addCommand(cardz);
        } else if (!DeviceInfo.getInstance().isCompactMode() && CardScreen.cardType == 1) {
            view.getForm().removeAllCommands();
            view.getForm().addCommand(reply);
            view.getForm().addCommand(options);
            view.getForm().addCommand(back);
        } else if (!DeviceInfo.getInstance().isCompactMode() && CardScreen.cardType == 3) {
            view.getForm().removeAllCommands();
            view.getForm().addCommand(share);
            view.getForm().addCommand(customize);
            view.getForm().addCommand(back);
        }
        view.getForm().repaint();
    }

    private final Model3DView view;
    private final Command2 share;
    private final Command2 customize;
    private final Command2 cardz;
    private final Command2 reply;
    private final Command2 options;
    private final Command2 back;
}
