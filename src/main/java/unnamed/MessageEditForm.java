/*
 * Lets the user pick a stored greeting or "Custom" from a list and edit the card's message in a
 * FontColorScreen bounded by the model's text area. The editor starts from the current theme's
 * message, text colour and font. Done writes text, colour and size level back to the current
 * theme, records non-empty text in the greeting history, returns to the previous screen and queues
 * an AsyncRunner through callSerially; Back only returns. The static accessors hand the list, the
 * Custom item and the editor to other package code.
 */
package unnamed;

import java.util.Vector;

import com.zenrelia.mobile.main.CardzApplication;

/**
 * "Message" of a card: the user picks one of the stored greetings or "Custom" and edits the text
 * in a FontColorScreen shaped like the model's message area (Font: size, colour, T9). Done puts
 * text, colour and size into the current card, stores the text among the greetings and reloads
 * the card; Back leaves the card as it was.
 */
public final class MessageEditForm extends BaseScreen {
    private final ListItemContext list;
    private final Text customItem;
    private final FontColorScreen editor;
    private final GreetingHistory history;
    private final Command2 doneCommand = new Command2("Done", 1);
    private final Command2 backCommand = new Command2("Back", 2);

    public MessageEditForm(String name, String type, String title, NodeConfig model, GreetingHistory history) {
        super(name, type, title);
        setTitle(title);
        this.history = history;
        RequestTicket ticket = ((CardzApplication) MidletApp.getInstance()).getCurrentTheme();
        Vector items = new Vector();
        // "Custom" is always row 0; the stored greetings follow it in the order copyTo adds them.
        this.customItem = new Text(this, "Custom");
        items.addElement(this.customItem);
        history.copyTo(items);
        this.list = new ListItemContext(items);
        this.list.getModel().addSelectionListener(new SelectionListener(this));
        // The editor box spans textX to textX + textWidth and textY to textY + textHeight; e.g.
        // textX 10 with width 100 gives x from 10 to 110.
        this.editor = new FontColorScreen(model.getTextX(), model.getTextX() + model.getTextWidth(), model.getTextY(),
                model.getTextY() + model.getTextHeight(), ticket.getTextColor(), model.getBaseColor(), ticket.getTextFont());
        this.editor.setEnabled(true);
        String message = ticket.getMessage();
        // A null theme message becomes empty text, so the editor starts blank.
        this.editor.setText(message != null ? message : "");
        setLayout(new BorderLayout());
        addComponent("North", this.list);
        addComponent("Center", this.editor);
        addCommand(this.doneCommand);
        addCommand(this.backCommand);
        addCommandListener(this);
    }

    public final void onShow(boolean first) {
    }

    public final void onAction(ActionEvent event) {
        Command2 command = event.getCommand();
        // Events without a command return unconsumed.
        if (command == null) {
            return;
        }
        event.consume();
        if (command == this.doneCommand) {
            CardzApplication app = (CardzApplication) MidletApp.getInstance();
            RequestTicket ticket = app.getCurrentTheme();
            String text = this.editor.getText();
            ticket.setMessage(text, 0);
            ticket.setTextColor(this.editor.getColorValue());
            ticket.setTextFont(this.editor.getSizeLevel());
            // Null or empty text is still set on the theme but never added to the history.
            if (text != null && text.length() > 0) {
                this.history.getOrAdd(text, true);
            }
            ScreenManager.getInstance().goBack();
            // The AsyncRunner is queued only after goBack has run.
            DeviceInfo.getInstance().callSerially(new AsyncRunner(this, app.getGreeting()));
        } else if (command == this.backCommand) {
            ScreenManager.getInstance().goBack();
        }
    }

    static ListItemContext getList(MessageEditForm form) {
        return form.list;
    }

    static Text getCustomItem(MessageEditForm form) {
        return form.customItem;
    }

    static FontColorScreen getEditor(MessageEditForm form) {
        return form.editor;
    }
}
