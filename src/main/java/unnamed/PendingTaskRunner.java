package unnamed;

/**
 * Runs a painter task on a screen once the screen is loaded, on a thread of its own.
 */
final class PendingTaskRunner {

    private PendingTaskRunner() {
    }

    static void run(BaseScreen screen, ResultHandler task) {
        // Returns at once; the task runs on the new thread, never on the caller's.
        new Thread(new WorkerTask(screen, task, false)).start();
    }
}
