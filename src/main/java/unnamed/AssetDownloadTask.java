/*
 * Downloads one theme asset on a worker thread and stores whether it succeeded in the caller's
 * one-element array, which claimCard reads once its progress form's show returns. Whatever the
 * outcome, the progress form is dismissed and the theme screen shown.
 */
package unnamed;

final class AssetDownloadTask implements Runnable
{
	private final boolean[] done;
	private final int assetId;
	private final ProgressCallback logger;
	private final Form form;
	private final BrowserScreen owner;

	AssetDownloadTask(BrowserScreen owner, boolean[] done, int assetId,
	                  ProgressCallback callback2, Form progress)
	{
		this.owner = owner;
		this.done = done;
		this.assetId = assetId;
		this.logger = callback2;
		this.form = progress;
	}
	
	public final void run()
	{
		try
		{
			done[0] = PageParser.downloadTheme(assetId, logger);
		}
		catch (PageParseException e)
		{
			ProgressCallback.logError(e);
			done[0] = false;
		}
		catch (Exception e)
		{
			ProgressCallback.logError(e);
			done[0] = false;
		}
		finally
		{
			form.dismiss();
			BrowserScreen.showThemeScreen();
		}
	}
}
