package unnamed;

/**
 * The EDT task of a ListenerList: notifies the listeners snapshot stored in the list just before
 * the task was handed to the EDT.
 */
final class ListenerDispatchTask implements Runnable {

    private final ListenerList list;

    ListenerDispatchTask(ListenerList list) {
        this.list = list;
    }

    public final void run() {
        // This task only forwards; the listeners told are chosen inside the list.
        list.firePending();
    }
}
