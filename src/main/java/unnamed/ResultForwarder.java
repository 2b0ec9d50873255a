/*
 * Action listener that, on any event, adds the single InputItem it was built with to its
 * InputScreen, ignoring the event's contents.
 */
package unnamed;

final class ResultForwarder implements ActionListener
{
    private final InputScreen owner;
    private final InputItem item;

    ResultForwarder(InputScreen owner, InputItem item)
    {
        this.owner = owner;
        this.item = item;
    }

    public final void onAction(ActionEvent evt)
    {
        InputScreen.addItem(owner, item);
    }
}
