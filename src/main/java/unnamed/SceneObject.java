package unnamed;

/**
 * An animation of one scene node, driven by an Animator. Its Timing gives the phases: type 1 runs
 * forward over the period, type 2 backward over the delay, type 3 forward and then back.
 * Subclasses move the node in the hooks: applyStart, interpolate(0..1), resetRotation (back to
 * the node's rest pose) and applyEnd.
 */
abstract class SceneObject implements Callback {
    /** Index of this animation's record in the scene file. */
    int index;
    /** The animated node. */
    LayoutNode node;
    Timing timing;

    private long startTime;
    private float totalDuration;
    private boolean started;
    private boolean finished;

    /** The animator is (re)starting this animation at the given time. */
    final void setCreatedTime(long time) {
        // Clearing both flags makes the next advance call applyStart again.
        started = false;
        finished = false;
        // A type 3 timing left in its return phase starts over with the forward one.
        if (timing.getPhase() == 2 && timing.type == 3) {
            timing.togglePhase();
        }
    }

    final void setStartTime(long time) {
        startTime = time;
    }

    /** Milliseconds of this animation's own phases. */
    final float getDuration() {
        return timing.getTotalDuration();
    }

    /** The time this animation takes part in (the longest of its animator's animations). */
    final void setTotalDuration(float duration) {
        totalDuration = duration;
    }

    /** Moves the node to its pose at the given time. */
    final void advance(long now) {
        long elapsed = now - startTime;
        // Before the start time, or once finished, the node is left where it is.
        if (elapsed < 0 || finished) {
            return;
        }
        if (!started) {
            started = true;
            applyStart();
        }
        // This call still sets the pose; finished only stops later calls.
        if (elapsed >= totalDuration) {
            finished = true;
        }
        if (timing.getPhase() == 1) {
            if (elapsed < timing.period) {
                // For example, 250 ms into a 1000 ms period gives progress 0.25.
                interpolate(elapsed / (float) timing.period);
                return;
            }
            interpolate(1.0f);
            // When timing.advance() returns false, the node stays at the forward end pose.
            if (!timing.advance()) {
                return;
            }
        }
        // In type 3 the return phase begins after the period, so it is timed from there.
        long back = elapsed - (timing.type == 3 ? timing.period : 0);
        // Return phase, with a 400 ms delay: back 100 gives 0.75, and at or past the delay the
        // pose rests at 0.
        interpolate(back >= timing.delay ? 0.0f : 1.0f - back / (float) timing.delay);
    }

    final boolean isFinished() {
        return finished;
    }

    /** Called by the animator once it stops: the node takes its end pose. */
    public final void update() {
        // Set first, so a later advance cannot move the node off its end pose.
        finished = true;
        applyEnd();
    }

    void applyStart() {
    }

    abstract void interpolate(float progress);

    void resetRotation() {
    }

    abstract void applyEnd();
}
