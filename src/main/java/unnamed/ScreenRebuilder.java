/*
 * Shows the browser's loading form on its own thread; prepareUrl starts it.
 */
package unnamed;

final class ScreenRebuilder extends Thread
{
	private final BrowserScreen owner;
	
	ScreenRebuilder(BrowserScreen owner)
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		owner.buildLoadingForm(); 
	}
}
