/*
 * Passes the page's current title to its listener's onTitleChanged; the listener must be set.
 */
package unnamed;

final class PageRefresher implements Runnable
{
	private final AppContext page;
	
	PageRefresher(AppContext page)
	{
		this.page = page;
	}
	
	public final void run()
	{
		PageEventListener listener = AppContext.getListener(page);		
		listener.onTitleChanged(AppContext.getTitle(page));		
	}
}
