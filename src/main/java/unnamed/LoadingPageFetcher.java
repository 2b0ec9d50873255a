/*
 * Caching loader set up by BrowserScreen that logs each requested URL and sets the loading status
 * before opening the stream.
 */
package unnamed;

import java.io.InputStream;

final class LoadingPageFetcher extends CachingHttpLoader
{
	private final BrowserScreen owner;

	LoadingPageFetcher(BrowserScreen owner)
	{
		this.owner = owner;
	}

	public final InputStream open(ResourceUrl target)
	{
		Log.log("URL : "+target.getFullUrl());
		owner.showStatus("Loading Page ...");
		return super.open(target);
	}
}
