package unnamed;

public final class EmailContact 
{
	public final String label;
	public final String value;

	/**
	 * The first argument becomes label, which toString returns.
	 */
	public EmailContact(String address, String displayName) 
	{
		label = address;
		value = displayName;
	}

	public final String toString() 
	{
		return label;
	}
}
