package unnamed;

/** A loop that reports each tick to its dispatcher. */
abstract class Updater {
    private UpdateDispatcher listener;

    public abstract void startLoop();

    public abstract void stopLoop();

    final void setListener(UpdateDispatcher listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until a dispatcher is set; ticks before then are lost.
     */
    final void tick() {
        if (listener != null) {
            listener.dispatch(this);
        }
    }
}
