package unnamed;

/** The time source of the animations. */
final class Clock {
    private static Clock instance;

    private Clock() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    static synchronized Clock getInstance() {
        if (instance == null) {
            instance = new Clock();
        }
        return instance;
    }

    /** Milliseconds since the epoch. */
    long now() {
        // Wall-clock time, so it jumps if the system clock is changed.
        return System.currentTimeMillis();
    }
}
