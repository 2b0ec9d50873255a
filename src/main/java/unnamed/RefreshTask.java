/*
 * Calls onActivated on the card screen passed in each time this task runs.
 */
package unnamed;

final class RefreshTask implements Runnable
{
	private final CardScreen screen;

	RefreshTask(AdvertisementScreen owner, CardScreen screen)
	{
		this.screen = screen;
	}

	public final void run()
	{
		screen.onActivated();
	}
}
