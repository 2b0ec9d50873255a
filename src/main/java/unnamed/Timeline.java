package unnamed;

import java.util.Vector;

/**
 * Plays a scene's sequences one after another. The state hears when playback starts; the
 * listener hears when it ends, by itself or through stop().
 */
final class Timeline implements AnimationListener {
    private final Vector sequences = new Vector();
    private PlaybackListener state;
    private TickListener listener;
    /** The playing sequence, or -1. */
    private int current = -1;
    private long startedAt;

    final void add(SequenceNode sequence) {
        sequences.addElement(sequence);
        if (sequence.animator != null) {
            sequence.animator.setUpdateListener(this);
        }
    }

    final void setListener(TickListener listener) {
        this.listener = listener;
    }

    final void applyState(PlaybackListener state) {
        this.state = state;
    }

    /** Starts playing from the first sequence, with every node back in its rest pose. */
    final void start() {
        // Stopping first reports the end of any running playback before the new one starts.
        stop();
        reset();
        startedAt = Clock.getInstance().now();
        if (state != null) {
            state.onStart();
            state.onRefresh();
        }
        play(0);
    }

    /** Halts playback where it is; a running sequence ends in its end pose. */
    final void stop() {
        int playing;
        // current is swapped under the lock, so a finish arriving from an animator cannot start
        // the next sequence after a stop.
        synchronized (this) {
            playing = current;
            current = -1;
        }
        if (playing >= 0) {
            SequenceNode sequence = (SequenceNode) sequences.elementAt(playing);
            if (sequence.animator != null && sequence.animator.isRunning()) {
                // Completes the running sequence so its nodes rest in its end pose.
                sequence.update();
            }
            ended();
        }
    }

    /** Puts every animated node back in its rest pose (the first sequence's, where they share nodes). */
    final void reset() {
        // Runs backwards so the first sequence's start is applied last and wins on shared nodes.
        for (int i = sequences.size() - 1; i >= 0; i--) {
            ((SequenceNode) sequences.elementAt(i)).start();
        }
    }

    /** A sequence's animator has stopped: the next one starts. */
    public final void onFinished(long duration) {
        int next;
        synchronized (this) {
            // A finish that arrives after stop() is ignored.
            if (current < 0) {
                return;
            }
            next = current + 1;
        }
        play(next);
    }

    private void play(int index) {
        int i = index;
        // Sequences without an animator are skipped. Past the last one, playback ends and the
        // listener is told.
        while (i < sequences.size() && ((SequenceNode) sequences.elementAt(i)).animator == null) {
            i++;
        }
        synchronized (this) {
            current = i < sequences.size() ? i : -1;
        }
        if (i < sequences.size()) {
            ((SequenceNode) sequences.elementAt(i)).update(Clock.getInstance().now(), 0L);
        } else {
            ended();
        }
    }

    /**
     * elapsed counts from start(), not from the current sequence.
     */
    private void ended() {
        if (listener != null) {
            listener.onTick(Clock.getInstance().now() - startedAt);
        }
    }
}
