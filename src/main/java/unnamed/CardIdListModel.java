/*
 * A list model that looks up each row's item config to choose the underlying column, so the
 * requested column is not used, and rows with no config or a hidden one give null.
 */
package unnamed;

final class CardIdListModel extends ListModel
{
	private final CardIdList cardIds;

	CardIdListModel(ModelBrowserScreen owner, CardIdList cardIds,
	                int[] listenToChangesForColumns, CardIdList cardIds2)
	{
		super(cardIds, listenToChangesForColumns);
		this.cardIds = cardIds2;
	}
	
	protected final Object getValueAt(int row, int column)
	{
		ItemConfig item = cardIds.getBackgroundInfo(row);
		if (item != null && item.isVisible())
		{ 
			return super.getValueAt(row, item.getId());
		}
		return null;
	}

}
