package unnamed;

/** Playback state hooks (the render state of SceneController.render). */
interface PlaybackListener {
    /** Playback has started. */
    void onStart();

    /** The state changed; the owner should refresh what shows it. */
    void onRefresh();
}
