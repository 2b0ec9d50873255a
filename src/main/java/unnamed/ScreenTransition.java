package unnamed;

/**
 * A slide effect for showing a form: the form moves in from a screen edge over the duration.
 * Type 0 slides horizontally, 1 vertically; forward comes in from the right or bottom.
 */
public final class ScreenTransition {

    public static final int SLIDE_HORIZONTAL = 0;
    public static final int SLIDE_VERTICAL = 1;

    private final int type;
    private final boolean forward;
    private final int duration;
    /**
     * -1 means not running; start stores the current time.
     */
    private long startTime = -1;

    private ScreenTransition(int type, boolean forward, int duration) {
        this.type = type;
        this.forward = forward;
        this.duration = duration;
    }

    /**
     * A slide of the given type, direction and duration in milliseconds; the last flag (slide
     * the dialog's soft buttons too) is accepted for all.
     */
    public static ScreenTransition create(int type, boolean forward, int duration, boolean slideMenu) {
        // slideMenu is ignored.
        return new ScreenTransition(type, forward, duration);
    }

    final void start() {
        startTime = System.currentTimeMillis();
    }

    final boolean isRunning() {
        if (startTime < 0) {
            return false;
        }
        // Once the duration has passed, the start time is cleared, so later offsets are 0.
        if (System.currentTimeMillis() - startTime >= duration) {
            startTime = -1;
            return false;
        }
        return true;
    }

    /** Part of the way still to go, 1 at the start to 0 at the end. */
    private float remaining() {
        // A duration of 0 or less gives no offset and avoids dividing by zero.
        if (startTime < 0 || duration <= 0) {
            return 0f;
        }
        long t = System.currentTimeMillis() - startTime;
        if (t >= duration) {
            return 0f;
        }
        // For example, 250 ms into a 1000 ms slide leaves 0.75.
        return 1f - (float) t / duration;
    }

    final int getOffsetX(int width) {
        if (type != SLIDE_HORIZONTAL) {
            return 0;
        }
        int d = (int) (width * remaining());
        // Forward gives a positive offset (from the right). Width 240 with 0.75 remaining gives
        // 180.
        return forward ? d : -d;
    }

    final int getOffsetY(int height) {
        if (type != SLIDE_VERTICAL) {
            return 0;
        }
        int d = (int) (height * remaining());
        // Forward gives a positive offset (from the bottom); backward gives a negative one.
        return forward ? d : -d;
    }
}
