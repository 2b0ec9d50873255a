package unnamed;

public final class EmailContact 
{
	public final String id;
	public final String name;

	/**
	 * The first argument becomes id, which toString returns.
	 */
	public EmailContact(String id, String name) 
	{
		this.id = id;
		this.name = name;
	}

	public final String toString() 
	{
		return id;
	}
}
