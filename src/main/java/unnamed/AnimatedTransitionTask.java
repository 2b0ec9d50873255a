package unnamed;

import java.util.Vector;

/**
 * A task for rendering the transition between two screens.
 */
final class AnimatedTransitionTask implements Renderable, Runnable 
{
	private final Container host;
	
	/** transition between views */
	private ViewTransition transition;
	/** parent base screen */
	private Container container;
	/** the container owner*/
	private FormBase owner;
	/** the <b>to</b> view */
	private Component toScreen;
	/** the <b>from</b> view */
	private Component fromScreen;
	/** indicates if transition has been queued */
	private boolean started;
	/** indicates if transition has been completed */
	private boolean finished;

	/**
	 * Constructor establishes transition.
	 */
	public AnimatedTransitionTask(Container host, Container container, Component fromScreen, Component toScreen, ViewTransition transition) 
	{
		this.host = host;
		this.started = false;
		this.finished = false;

		this.transition = transition;
		this.toScreen = toScreen;
		this.fromScreen = fromScreen;
		this.container = container;
		// The owner is read once here; finish uses this one even if the container's owner changes
		// later.
		owner = container.getOwner();
	}

	/**
	 * Return the transition state.
	 * 
	 * @return true if transition is ready; false otherwise.
	 */
	public final boolean isReady() 
	{
		// The first call attaches the views, activates the transition and registers this task in
		// the host's list, creating the list if absent.
		if (!started) 
		{
			transition.setViews(fromScreen, toScreen);
			
			transition.onActivate();
			started = true;
			
			if (Container.getTransitionTasks(host) == null) 
			{
				Container.setTransitionTasks(host, new Vector());
			}
			
			Container.getTransitionTasks(host).addElement (this);
		} 

		// Asked on every call, including the first one, right after activation.
		boolean ready = transition.isReady();

		// A false result from the transition ends it.
		if (!ready) 
		{
			// Removal must precede finish, which runs owner cleanup only once the list is empty.
			Container.getTransitionTasks(host).removeElement (this);
			this.finish ();
		}

		return ready;
	}

	/**
	 * Called when the transition is finished.
	 */
	public final void finish() 
	{
		// Finish is reached from isReady once the transition reports false. The host's task list
		// must exist, which the first isReady call ensures.
		owner.removeRenderable(this);
		toScreen.setScreen(null);
		container.swapViews(fromScreen, toScreen);
		transition.clearViews();

		// when no transitions remain, let the owner clean up
		if ((Container.getTransitionTasks(host)).size() == 0) 
		{
			owner.cleanup();
		}

		// Setting the flag lets a thread waiting in run return.
		this.finished = true;
	}

	/**
	 * Draws the transition effect.
	 * 
	 * @param canvas graphics context.
	 */
	public final void draw(OffsetCanvas canvas) 
	{
		// The transition draws the views given to it in isReady.
		transition.draw(canvas);
	}

	/**
	 * Waits until the transition has finished.
	 */
	public final void run() 
	{
		// Polls every 10 ms until finish sets the flag; an interrupt is printed and polling
		// continues.
		while (!finished) 
		{
			try 
			{
				Thread.sleep (10);
			} 
			catch (InterruptedException ex) 
			{
				ex.printStackTrace ();
			}
		}
	}
}
