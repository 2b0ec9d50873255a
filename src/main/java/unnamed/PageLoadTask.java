/*
 * Thread started by loadUrl that clears the page and loads one URL, storing true on success; any
 * exception is logged and passed to MmsStore.reportError, then the loading form closes and history
 * steps back.
 */
package unnamed;

final class PageLoadTask extends Thread
{
	private final boolean[] loadResult; 
	private final String url;
	private final BrowserScreen owner;
	
	PageLoadTask(BrowserScreen owner, String url, boolean[] loadResult)
	{
		this.owner = owner;
		this.url  = url;
		this.loadResult = loadResult;
	}
	
	public final void run()
	{
		owner.page.reset();
		Thread.yield();
		try 
		{
			owner.page.loadPage(url);			
			loadResult[0] = true;		
		} 
		catch (Exception e) 
		{
			
			ProgressCallback.logError(e);			
			
			owner.resetPage();
			MmsStore.reportError(e);
			
			owner.goBack();
		}
		
	}
	
}
