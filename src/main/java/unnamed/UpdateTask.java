/*
 * Runnable that calls onActivated on the target screen when run; the host argument is not kept.
 */
package unnamed;

final class UpdateTask implements Runnable {
    private final CardScreen target;

    UpdateTask(ModelBrowserScreen host, CardScreen target) {
        this.target = target;
    }

    public final void run() {
        this.target.onActivated();
    }
}
