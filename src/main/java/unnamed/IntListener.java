package unnamed;

/**
 * Selection listener of ListenerList.dispatchInts: the previous and the new selection.
 */
public interface IntListener {

    void onInts(int oldValue, int newValue);
}
