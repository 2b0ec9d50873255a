package unnamed;

import javax.microedition.media.Player;

public final class PlayerWrapper extends ResourceWrapper
{

	private Player player;

	/**
	 * resource must be a Player, or the cast throws. Attributes 0 to 3 all start at 0.
	 */
	public PlayerWrapper(Object resource)
	{
		super(resource);
		player = (Player)resource;
		Action action;
		(action = new Action()).put(0, 0);
		action.put(1, 0);
		action.put(3, 0);
		action.put(2, 0);
		setAttributes(action);
	}

	/**
	 * Closes the wrapped player.
	 */
	public final void release()
	{
		player.close();
	}
}
