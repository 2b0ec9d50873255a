package unnamed;

final class PageEventTask implements Runnable
{
	private final int index;
	private final AppContext page;
	
	PageEventTask(AppContext page, int index)
	{
		this.page = page;
		this.index = index;
	}
	
	public final void run()
	{
		// The listener must be set, or this throws.
		PageEventListener listener = AppContext.getListener(page);
		listener.onPageStatus(index, page.getCurrentUrl());
	}
}
