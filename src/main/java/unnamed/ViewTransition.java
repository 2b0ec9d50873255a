package unnamed;

/**
 * A Transition between two views    
 */
public abstract class ViewTransition implements Renderable {
	
	private Component firstView;
	private Component secondView;
	
	/**
	 * Sets the views for this transition
	 * @param first The first view
	 * @param second The second view
	 */
	public final void setViews(Component first, Component second) {
		this.firstView = first;
		this.secondView = second;
		
		// Each non-null Container view is notified as soon as it is set, in first, second order.
		if (first != null && first instanceof Container) {
			((Container)first).onAttached();
		}
		
		if (second != null && second instanceof Container) {
			((Container)second).onAttached();
		}
	}
	
	/**
	 * Activates the transition.
	 * @param show Flag indicating if the transition shall show
	 * @return The transition
	 */
	public ViewTransition activate(boolean show) {
		// Ignores show and returns this transition; a subclass may override it to return a fresh
		// one.
		return this;
	}
	
	/**
	 * Allows subclasses to do work when this view is fully activated   
	 */
	public void onActivate() {
	}
	
	/**
	 * Gets the second view for this transition
	 * @return The second view
	 */
	public final Component getSecondView() {
		return this.secondView;
	}
	
	/**
	 * Gets the first view for this transition
	 * @return The first view
	 */
	public final Component getFirstView() {
		return this.firstView;
	}
	
	/**
	 * Clears the views   
	 */
	public void clearViews() {
		this.firstView = null;
		this.secondView = null;
	}
	
	/**
	 * Returns true if this transition is ready to show, ie it
	 * should be painted
	 * @return True if this transition can show, false otherwise
	 */
	public abstract boolean isReady();
	
	/**
	 * Draws this transition
	 * @param g The graphics to draw to
	 */
	public abstract void draw(OffsetCanvas g);
	
}
