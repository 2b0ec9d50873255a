/*
 * Runs once a page's loads are queued: it signals loads finished, sets state 4 when nothing was
 * queued or else processes the pending queue, then scrolls to the URL's fragment.
 */
package unnamed;

final class FragmentNavigator implements Runnable
{
	private final AppContext page;
	
	FragmentNavigator(AppContext page)
	{
		this.page = page;
	}
	
	public final void run()
	{
		if(AppContext.getQueue(page).getPendingCount()==-1)
		{
			page.onLoadsFinished();
		}
		if (AppContext.getQueue(page).getTotalCount()==0)
		{
			page.setState(4);
		}
		else
		{
			AppContext.getQueue(page).processPending();
		}
		//Jump to the fragment of the current URL, if any
		int index;
		if(page.getCurrentUrl()!=null && 
			 (index=page.getCurrentUrl().indexOf('#'))!= -1)
		{	                						
			// An empty fragment, as in "page#", is skipped, while "page#top" scrolls to "top".
			if (page.getCurrentUrl().length() > index+1)
			{
				String fragment = page.getCurrentUrl()
			                                     .substring(index+1);							
				page.scrollToAnchor(fragment);
			}
		}
	}
}
