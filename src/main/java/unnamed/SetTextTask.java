/*
 * Updates the owner's status label text and attaches the label to the South region.
 */
package unnamed;

final class SetTextTask implements Runnable
{
	private final AdvertisementScreen owner;
	private final String text;

	SetTextTask(AdvertisementScreen owner, String text)
	{
		this.owner = owner;
		this.text = text;
	}

	public final void run()
	{
		owner.statusLabel.setText(text);
		// The parent check adds the label only once, so later updates just change its text.
		if (owner.statusLabel.getParent() == null)
		{
			owner.addComponent("South", owner.statusLabel);
		}
	}
}
