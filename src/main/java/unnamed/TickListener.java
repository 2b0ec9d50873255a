package unnamed;

/** Told when a scene's animation playback has ended (also the render listener of SceneController). */
interface TickListener {
    /** elapsed: milliseconds the playback ran. */
    void onTick(long elapsed);
}
