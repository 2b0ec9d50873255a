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
		if(AppContext.getNavigation(page).getState()==-1)
		{
			page.clearPending();
		}
		// Depth 0 marks the load complete with state 4; otherwise navigation moves on one step.
		if (AppContext.getNavigation(page).getDepth()==0)
		{
			page.setState(4);
		}
		else
		{
			AppContext.getNavigation(page).advance();
		}
		//Jump to the fragment of the current URL, if any
		int index;
		if(AppContext.getUrl(page)!=null && 
			 (index=AppContext.getUrl(page).indexOf('#'))!= -1)
		{	                						
			// A trailing '#' with nothing after it sets no fragment.
			if (AppContext.getUrl(page).length() > index+1)
			{
				String updatedUrl = AppContext.getUrl(page)
			                                     .substring(index+1);							
				page.setFragment(updatedUrl);
			}
		}
	}
}
