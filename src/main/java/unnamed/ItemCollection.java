package unnamed;

/** A generic item collection base interface. */
public interface ItemCollection
{

	/**
	 * Get the item from the collection base.
	 * 
	 * @param index
	 *          of item to retrieved.
	 * @return item at the specified index.
	 */
	Object getItem(int index);

	/**
	 * Size of the collection base
	 * 
	 * @return size of the collection base
	 */
	int size();

	/** Clear the collection. */
	int clear();

	/**
	 * Remove the item at the specified valid index
	 * 
	 * @param index
	 *          specified for item.
	 */
	void removeAt(int index);

	/**
	 * Add an EventSink to the list of observers.
	 * 
	 * @param observer
	 *          EventSink to be added.
	 */
	void addObserver(EventSink observer);

	/**
	 * Remove an observer handler from the list of observers.
	 * 
	 * @param observer
	 *          EventSink to be removed.
	 */
	void removeObserver(EventSink observer);

	/**
	 * Add an EventSource to the selection listeners.
	 * 
	 * @param listener
	 *          EventSource to be added.
	 */
	void addSelectionListener(EventSource listener);

	/**
	 * Remove an EventSource from the selection listeners.
	 * 
	 * @param listener
	 *          EventSource to be removed.
	 */
	void removeSelectionListener(EventSource listener);

	/**
	 * Add an Object into the collection.
	 * 
	 * @param value
	 *          Object to be added.
	 */
	void addValue(Object value);

	/**
	 * The selected index, or -1.
	 * 
	 * @return index of the selected item.
	 */
	int getSelectedIndex();

	/**
	 * Set the selected index.
	 * 
	 * @param index
	 *          of the item to be selected.
	 */
	void setSelectedIndex(int index);
}
