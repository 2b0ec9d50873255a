/*
 * Runnable that stores freshly loaded data on an InputScreen and builds a message from its pending
 * text. It writes that message to the status label and the label's view, and sets the label and
 * title from the registry's labels. It shows the screen last.
 */
package unnamed;

final class ApplyTask implements Runnable
{
    private final InputScreen owner;

    ApplyTask(InputScreen owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        InputScreen.setData(owner, InputScreen.loadData(owner));
        String text = InputScreen.buildMessage(owner, InputScreen.getPendingText(owner));
        InputScreen.getStatusLabel(owner).setStatus(text);
        InputScreen.getStatusLabel(owner).getView().setText(text);
        owner.setLabel(ResourceRegistry.getInstance().getLabels());
        owner.setTitle(ResourceRegistry.getInstance().getLabels());
        owner.showScreen();
    }
}
