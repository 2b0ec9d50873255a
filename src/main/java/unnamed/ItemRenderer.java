package unnamed;

final class ItemRenderer extends ComboBoxItemBase
{
	/**
	 * The holder for the values in the cell.
	 */
	private ItemView view;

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
		view = new ItemView();
		view = new ItemView();
		int padding = 4;
		int margin = 3;
		// Small screens get 1px padding and margin instead of 4 and 3.
		if (!DeviceInfo.getInstance().isLargeScreen())
		{
			padding = 1;
			margin = 1;
		}
		view.getStyle().setPadding(padding, padding, padding, padding);
		view.getStyle().setMargin(margin, margin, margin, margin);
		view.getSelectedStyle().setPadding(padding, padding, padding, padding);
		view.getSelectedStyle().setMargin(margin, margin, margin, margin);
	}

	/**
	 * A single ItemView is reused for every row and reconfigured for each one, so the component
	 * returned is not unique to a row. value must be a ThemeItem.
	 */
	public final Component renderItem(final ListItemContext list, final Object value, final int index, final boolean selected)
	{
		final ThemeItem friend = (ThemeItem) value;
		StringBuffer sb = new StringBuffer();
		sb.delete(0, sb.length());
		// The text is shown as "path[name]".
		sb.append(friend.getPath()).append('[').append(friend.getName()).append(']');
		view.setText(sb.toString());
		view.setSelectedIndex(owner.friendModel.indexOf(value));
		return view;
	}
}
