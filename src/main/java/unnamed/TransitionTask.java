package unnamed;

final class TransitionTask implements Runnable
{
	private final PageTarget from;
	private final PageTarget to;
	
	TransitionTask(AppContext page, PageTarget from, PageTarget to)
	{
		this.from = from;
		this.to = to;
	}
	
	public final void run()
	{
		// The transition is always run by the source target's handler.
		from.getHandler().startTransition(from, to, null);
	}
}
