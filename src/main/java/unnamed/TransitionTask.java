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
		// The source target's container puts the target in its place (no animation).
		from.getParent().swapViews(from, to);
	}
}
