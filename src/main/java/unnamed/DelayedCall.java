package unnamed;

final class DelayedCall extends Thread {
	
	private final Game game;
	private final int index;
	
	
	/**
	 * Creates a new DelayedCall
	 * @param game The game to delay
	 * @param index The index to select
	 */
	DelayedCall(Game game, int index) {
		this.game = game;
		this.index = index;
	}
	
	/**
	 * Invoke the selection after a short pause
	 */
	public void run() {
		// Waits 200 ms on this separate thread before selecting, so the caller is not held up.
		StringUtil.pause(200);
		
		Game.getRoot(game).root.setSelectedIndex(this.index);
		// Hides the waiting indicator only after the selection is done.
		BaseScreen.hideWaiting();
	}
	
}
