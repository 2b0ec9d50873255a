/*
 * Queued when Cancel is chosen on the loading form: clears the title, adds Close and Back again,
 * then shows the page if one has been built.
 */
package unnamed;

final class LoadingDismisser implements Runnable
{
	
	private final BrowserScreen owner;

	LoadingDismisser(BrowserScreen owner)
	{
			this.owner = owner;
	}
	
	public final void run()
	{
		owner.revalidate();
		owner.setTitle("");
		owner.addCommand(owner.closeCommand);
		owner.addCommand(owner.backCommand);
		
		if (owner.page != null)
		{
			owner.page.showPage();
		}
	}
}
