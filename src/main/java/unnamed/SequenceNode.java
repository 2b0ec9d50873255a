/*
 * Groups one anchor object, or else a list of target objects, under a single Animator and drives
 * them as one sequence. start resets each object's rotation and stop applies each one's end state;
 * when an anchor is given, it takes the place of the list in both. update(time, delay) starts the
 * animator. The no-argument update, the Callback hook, stops the animator and applies the
 * completion transform to the owning layout node.
 */
package unnamed;

import java.util.Vector;

public final class SequenceNode implements Callback {
    private LayoutNode owner;
    private SceneObject rootNode;
    private Vector nodeList;
    /**
     * Package-visible; it stays null when neither an anchor nor any targets were given.
     */
    Animator animator;
    private Animator sharedGroup;
    private Animator previousGroup;
    private SceneTransform onEndAction;

    public SequenceNode(LayoutNode sceneNode, LayoutNode payloadNode, SceneObject anchorNode, Vector targets, int order, SceneTransform initialAction, SceneTransform completionAction, SceneTransform directionAction) {
        owner = payloadNode;
        rootNode = anchorNode;
        nodeList = targets;
        if (sharedGroup != null) {
            previousGroup = sharedGroup;
        }
        // When there is an anchor, the target list is not animated. Otherwise the first target
        // creates the Animator and the rest are added to it.
        if (anchorNode != null) {
            animator = new Animator(anchorNode);
        }
        else if (targets != null && targets.size() > 0) {
            SceneObject first = (SceneObject) targets.elementAt(0);
            animator = new Animator(first);
            for (int i = 1; i < targets.size(); i++) {
                SceneObject node = (SceneObject) targets.elementAt(i);
                animator.addAnimation(node);
            }
        }
        sharedGroup = animator;
        if (previousGroup != null) {
            previousGroup.addAnimation(new RestartHandler(animator, Events.DEFAULT_EVENTS, false));
        }
        onEndAction = completionAction;
        if (directionAction == null) {
            new SceneTransform();
        }
    }

    public final void start() {
        if (rootNode != null) {
            rootNode.resetRotation();
            return;
        }
        if (nodeList != null && nodeList.size() > 0) {
            for (int i = 0; i < nodeList.size(); i++) {
                final SceneObject sceneObject = (SceneObject) nodeList.elementAt(i);
                sceneObject.resetRotation();
            }
        }
    }

    public final void stop() {
        if (rootNode != null) {
            rootNode.applyEnd();
            return;
        }
        if (nodeList != null && nodeList.size() > 0) {
            for (int i = 0; i < nodeList.size(); i++) {
                final SceneObject sceneObject = (SceneObject) nodeList.elementAt(i);
                sceneObject.applyEnd();
            }
        }
    }

    /**
     * Passes the start time and delay on to the animator; it does nothing when there is no
     * animator.
     */
    public final void update(final long time, final long delay) {
        if (animator != null) {
            animator.startAt(time, delay);
        }
    }

    @Override
    public final void update() {
        if (animator != null) {
            animator.stop();
        }
        // The completion transform needs both an owner and an action; without them only the
        // animator is stopped.
        if (owner != null && onEndAction != null) {
            owner.setLocalTransform(onEndAction);
        }
    }
}
