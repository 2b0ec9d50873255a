package unnamed;

/**
 * Data-changed listener of ListenerList.dispatchPair: the change type and the index.
 */
public interface PairListener {

    void onPair(int type, int index);
}
