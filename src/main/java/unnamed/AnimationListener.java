package unnamed;

/** Told when an Animator has stopped. */
interface AnimationListener {
    /** duration: the animator's duration in milliseconds. */
    void onFinished(long duration);
}
