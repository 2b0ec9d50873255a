/*
 * A playback listener for a Model3DView: on start it marks the view as not playing and in rotate
 * mode, and on each refresh it repaints the view's form when one is attached.
 */
package unnamed;

final class MenuStateListener
        implements PlaybackListener {

    MenuStateListener(Model3DView owner) {
        this.owner = owner;
    }

    public final void onStart() {
        owner.playing = false;
        owner.rotateMode = true;
    }

    public final void onRefresh() {
        if (owner.getForm() != null) {
            owner.getForm().repaint();
        }
    }

    private final Model3DView owner;
}
