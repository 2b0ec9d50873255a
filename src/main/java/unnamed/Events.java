package unnamed;

/** The source of trigger events; event is the one being delivered (null when none is). */
final class Events extends Chainable {
    /**
     * The only instance; the private constructor allows no other.
     */
    static final Events DEFAULT_EVENTS = new Events();
    /**
     * Static, so one event being delivered is shared by every user of this class.
     */
    static Chainable event;

    private Events() {
    }
}
