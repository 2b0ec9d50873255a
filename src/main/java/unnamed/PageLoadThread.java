/*
 * Fetches a target into an HtmlDocument for the page and hands it over through deliver, moving the
 * page through states: 0 at start, 1 once a reader exists, -2 on failure, -1 on cancellation and 2
 * before delivery. When reopening fails, no stream comes back, parsing throws or the load is
 * cancelled, an error reader takes the place of the page, so an error page is parsed instead.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

final class PageLoadThread extends Thread
{
	private final ResourceUrl target;
	private final AppContext page;
	
	PageLoadThread(AppContext page, ResourceUrl target)
	{
		this.page = page;
		this.target = target;
	}
	
	public final void run()
	{
		InputStreamReader reader;
		InputStream stream = null;
		reader = null;			
		HtmlDocument doc = null;
	
		page.setState(0);
		try 
		{
			stream = page.getStreamOpener().open(target);
			if (stream != null)
			{
				reader = new InputStreamReader(stream, target.getEncoding());
			}
	    }
	    catch(Exception e) 
	    {
	    	if (AppContext.getListener(page) != null)
            {
	    		AppContext.getListener(page).onPageError(
	    			"Page encoding "+target.getEncoding()
	    			+" failed: "+e.getMessage());
            }
	    	
	    	try
	    	{
	    		// If reading with the target's encoding throws, the target is opened again and
	    		// read in the platform's default encoding.
	    		reader = new InputStreamReader(page.getStreamOpener().open(target));
	    	}
	    	catch (Exception ex)
	    	{
	    		if (AppContext.getListener(page) != null)
	            {
					AppContext.getListener(page).onPageError(
						 "Page loading failed, porbably due to wrong "
						 +"encoding. "+ex.getMessage());
	            }
	    		
	    		reader = AppContext.errorReader(page, "Page loading failed, probably due " +
	    				"to encoding mismatch.", null);
	    		page.setState(-2);
	    	}
	    }
	    

		// Cancellation is checked both before and after parsing, so the delivered document carries
		// the cancel message.
		if(AppContext.isCancelled(page))
		{
			reader = AppContext.errorReader(page, "Page loading cancelled by user", null);
			page.setState(-1);
		}
		
		if(reader==null)
		{
			if (AppContext.getListener(page) != null)
            	{
				AppContext.getListener(page).onPageError(
					"Error connecting to stream");
            	}
			page.setState(-2);
			reader = AppContext.errorReader(page, "Error connecting to stream", null);
		}
		else
		{
			page.setState(1);
		}		
	    
		try
		{
	    	doc = HtmlParser.getInstance().parse(reader,page);
		}
		catch(IllegalArgumentException e)
		{
			e.printStackTrace();
				page.setState(-2);
				reader = AppContext.errorReader(page, "Parsing error "+e.getMessage(),null);
				doc=HtmlParser.getInstance().parse(reader, page);		
		}

	    if(AppContext.isCancelled(page))
		{
	    	reader = AppContext.errorReader(page, "Page loading cancelled by user", null);	    	
		    doc=HtmlParser.getInstance().parse(reader, page);
		    page.setState(-1);
		}	    
		
	    // State 2 is set even after -1 or -2.
	    page.setState(2);
	    page.deliver(target, doc);
	}
}
