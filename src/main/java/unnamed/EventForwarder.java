package unnamed;

/**
 * Turns an action from the owner's event source into a data event for the sink: type 2, removed,
 * at index 0.
 */
final class EventForwarder implements ActionListener {
	
	/**
	 * The widget this listens to  
	 */
	private final EventOwner owner;
	
	/**
	 * The listener for the inner event
	 */
	private final EventSink listener;
	
	
	/**
	 * Creates a new EventForwarder
	 * @param owner The owner of the inner event to listen to
	 * @param listener The listener for the inner event
	 */
	EventForwarder(EventOwner owner, EventSink listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	/**
	 * Handles the inner event 
	 * @param event The event
	 */
	public void onAction(ActionEvent event) {
		// Compared by identity, so only the owner's own source object triggers the dispatch.
		if (event.getSource() == EventOwner.getEventSource(this.owner)) {
			// It is the expected event
			this.listener.dispatch(2, 0);
		}
	}
	
}
