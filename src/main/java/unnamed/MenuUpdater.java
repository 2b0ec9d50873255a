package unnamed;

final class MenuUpdater implements TickListener {

    MenuUpdater(Model3DView menu, Command2 optionA, Command2 optionB, Command2 optionC, Command2 optionD, Command2 optionE, Command2 optionF) {
        this.menu = menu;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.optionE = optionE;
        this.optionF = optionF;
    }

    /**
     * Stops card audio, enters rotate mode and rebuilds the menu per card type. Compact mode, or
     * any other type, keeps the current items but still refreshes.
     */
    public final void onTick(long timeAdvanced) {
        Model3DView.stopAudio(menu);
        menu.playing = true;
        menu.rotateMode = true;
        // Types 0 and 2 use options A, B and C. Type 1 uses D, E and F. Type 3 uses A, B and F.
        if (!DeviceInfo.getInstance().isCompactMode() && (CardScreen.cardType == 0 || CardScreen.cardType == 2)) {
            menu.getForm().removeAllCommands();
            menu.getForm().addCommand(optionA);
            menu.getForm().addCommand(optionB);
            menu.getForm().addCommand(optionC);
        } else if (!DeviceInfo.getInstance().isCompactMode() && CardScreen.cardType == 1) {
            menu.getForm().removeAllCommands();
            menu.getForm().addCommand(optionD);
            menu.getForm().addCommand(optionE);
            menu.getForm().addCommand(optionF);
        } else if (!DeviceInfo.getInstance().isCompactMode() && CardScreen.cardType == 3) {
            menu.getForm().removeAllCommands();
            menu.getForm().addCommand(optionA);
            menu.getForm().addCommand(optionB);
            menu.getForm().addCommand(optionF);
        }
        menu.getForm().repaint();
    }

    private final Model3DView menu;
    private final Command2 optionA;
    private final Command2 optionB;
    private final Command2 optionC;
    private final Command2 optionD;
    private final Command2 optionE;
    private final Command2 optionF;
}
