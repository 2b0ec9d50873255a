package unnamed;

final class ItemRenderer extends ComboBoxItemBase
{
	/**
	 * The holder for the values in the cell.
	 */
	private ItemView menu;

	/**
	 * The twitter screen.
	 */
	private final TwitterScreen owner;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *          TwitterScreen.
	 */
	public ItemRenderer(TwitterScreen owner)
	{
		this.owner = owner;
		// The second assignment replaces the first ItemView, so only one of them is used.
		menu = new ItemView();
		menu = new ItemView();
		int padding = 4;
		int margin = 3;
		// Small screens get 1px padding and margin instead of 4 and 3.
		if (!DeviceInfo.getInstance().isLargeScreen())
		{
			padding = 1;
			margin = 1;
		}
		menu.getStyle().setPadding(padding, padding, padding, padding);
		menu.getStyle().setMargin(margin, margin, margin, margin);
		menu.getSelectedStyle().setPadding(padding, padding, padding, padding);
		menu.getSelectedStyle().setMargin(margin, margin, margin, margin);
	}

	/**
	 * A single ItemView is reused for every row and reconfigured for each one, so the component
	 * returned is not unique to a row. o must be a ThemeItem.
	 */
	public final Component renderItem(final ListItemContext itemContext, final Object o, final int index, final boolean ignore)
	{
		final ThemeItem com = (ThemeItem) o;
		StringBuffer sb = new StringBuffer();
		sb.delete(0, sb.length());
		// The text is shown as "path[name]".
		sb.append(com.getPath()).append('[').append(com.getName()).append(']');
		menu.setText(sb.toString());
		menu.setSelectedIndex(owner.friendModel.indexOf(o));
		return menu;
	}
}
