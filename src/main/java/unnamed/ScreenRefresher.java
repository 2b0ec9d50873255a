/*
 * Revalidates the browser screen; onPageStatus queues it when a page reports state 4.
 */
package unnamed;

final class ScreenRefresher implements Runnable
{
	private final BrowserScreen owner;
	
	ScreenRefresher(BrowserScreen owner)
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		owner.revalidate();
	}
}
