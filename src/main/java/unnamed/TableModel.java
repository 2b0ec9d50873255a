package unnamed;

/**  data for a Table. */
public interface TableModel 
{
	/**
	 * Returns the number of rows as describe by this tables model.
	 * 
	 * @return number of rows.
	 */
	 int getRowCount();
	/**
	 * Returns the number of columns as describe by this tables model.
	 * 
	 * @return number of columns.
	 */
	int getColumnCount();
	/**
	 * Returns the title of the table.
	 * 
	 * @return table title.
	 */
	String getTitle();
	/**
	 * Returns data for the specified cell.
	 * 
	 * @param row row to read.
	 * @param column column to read.
	 * @return data at position(row, column).
	 */
	Object getCell(int row, int column);
	/**
	 * Sets the data for the specified cell.
	 * 
	 * @param row row coordinate.
	 * @param column column coordinate.
	 * @param value value to be set to position(row, column).
	 */
	void setCell(int row, int column, Object value);
	/**
	 * Adds an event listener to this table model.
	 * 
	 * @param sink event listener to be added.
	 */
	void addListener(EventSink sink);
	
	/**
	 * Removes an event listener from this table model.
	 * 
	 * @param sink event listener to be removed.
	 */
	void removeListener(EventSink sink);
}
