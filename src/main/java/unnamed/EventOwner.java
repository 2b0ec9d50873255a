package unnamed;

/**
 * Owner of an inner event source; EventForwarder passes on only the events from that source.
 * Nothing in the app creates one.
 */
final class EventOwner {
    private final Object eventSource;

    EventOwner(Object eventSource) {
        this.eventSource = eventSource;
    }

    /**
     * Static, so EventForwarder reads the source of a given owner; a null owner throws
     * NullPointerException.
     */
    static Object getEventSource(EventOwner owner) {
        return owner.eventSource;
    }
}
