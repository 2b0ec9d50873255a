package unnamed;

/**
 * Told when the data of a model or a text changes: type 0 changed, 1 added, 2 removed, at index.
 */
public interface EventSink {

    /**
     * type is 0, 1 or 2 as above; EventForwarder always sends 2 with index 0.
     */
    void dispatch(int type, int index);
}
