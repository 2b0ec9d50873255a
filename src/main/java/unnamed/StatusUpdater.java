/*
 * Sets the loading form's status text; showStatus queues it, and buildLoadingForm must already
 * have created the label.
 */
package unnamed;

final class StatusUpdater implements Runnable
{
	private final String status;
	private final BrowserScreen owner;

	StatusUpdater(BrowserScreen owner, String status)
	{
		this.owner = owner;
		this.status = status;
	}
	
	public final void run()
	{
		owner.statusLabel.setText(status);
	}
}
