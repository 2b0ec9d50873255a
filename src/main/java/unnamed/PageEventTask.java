/*
 * Passes one page status and the page's current URL to the page's listener, which is called
 * without a null check.
 */
package unnamed;

final class PageEventTask implements Runnable
{
	private final int status;
	private final AppContext page;
	
	PageEventTask(AppContext page, int status)
	{
		this.page = page;
		this.status = status;
	}
	
	public final void run()
	{
		PageEventListener listener = AppContext.getListener(page);
		listener.onPageStatus(status, page.getCurrentUrl());
	}
}
