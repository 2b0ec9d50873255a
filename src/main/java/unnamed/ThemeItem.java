package unnamed;

/**
* Represents a greeting theme item on the local card storage list.
*/
public final class ThemeItem
{
	/**
	* The name of the greeting theme.
	*/
	private final String name;

	/**
	* Local system card path.
	*/
	private final String path;

	/**
	* Creates a new instance of ThemeItem.
	*
	* @param name          The name of the greeting theme.
	* @param key           not used.
	* @param link          not used.
	* @param filepath      local card path
	*/
	public ThemeItem(final String name, final String key,
	final String link, final String filepath)
	{
		this.name = name;
		path = filepath;
	}

	/**
	* Returns the string representation of this card
	*
	* @return name of this card.
	*/
	public final String toString()
	{
		return name;
	}

	/**
	* Get the name of the item.
	*
	* @return item name.
	*/
	public final String getName()
	{
		return name;
	}

	/**
	* Get the Path of the item.
	*
	* @return path of the item as a string.
	*/
	public final String getPath()
	{
		return path;
	}
}
