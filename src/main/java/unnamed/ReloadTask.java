/*
 * Runnable that reloads an InputScreen's data and refreshes the screen, without the message and
 * title updates of ApplyTask.
 */
package unnamed;

final class ReloadTask implements Runnable
{
    private final InputScreen owner;

    ReloadTask(InputScreen owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        InputScreen.setData(owner, InputScreen.loadData(owner));
        owner.refresh();
    }
}
