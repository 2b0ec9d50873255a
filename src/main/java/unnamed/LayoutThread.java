package unnamed;

final class LayoutThread extends Thread
{
	/**
	 * The form.
	 */
	private final AdvertisementScreen form;

	/**
	 * Creates a new instance of LayoutThread.
	 * 
	 * @param form
	 *          The form.
	 */
	LayoutThread(final AdvertisementScreen form)
	{
		this.form = form;
	}

	/**
	 * Runs this Thread.
	 */
	public final void run()
	{
		// Yield to let other threads run first.
		yield();

		// Build the UI, on the UI thread: it lays out the command bar that the loading form's
		// commands are changing there at the same time.
		DeviceInfo.getInstance().callSeriallyAndWait(new Runnable()
		{
			public void run()
			{
				form.buildUi();
			}
		});

		// Load the home URL.
		form.fetchUrl(form.homeUrl);

		// Show the form.
		form.show();
	}
}
