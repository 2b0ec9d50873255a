/*
 * Runs a set of scene objects against one shared clock. start or startAt stamps each object's
 * created and start times, gives every object the longest duration, and starts a loop timer. Each
 * frame, stepFrame notifies phase listeners before and after it advances every object to the same
 * clock reading, and it calls stop once every object reports finished. stop gives each callback a
 * final update and reports the duration to the update listener. Static helpers turn asset ids into
 * relative paths.
 */
package unnamed;

import java.util.Vector;

public class Animator
{

    public Animator()
    {
    }

    /**
     * Every public path that builds a working animator ends here: fresh vectors, not running, a
     * frame delay of 20 that becomes the timer interval, zeroed duration and delays, then the
     * first callback and the loop timer.
     */
    private Animator(Callback callback)
    {
        animations = new Vector();
        running = false;
        frameDelay = 20;
        listeners = new Vector();
        duration = 0.0F;
        startDelay = 0L;
        startTime = 0L;
        addAnimation(callback);
        LoopTask timer = new LoopTask();
        if(timerListener == null)
            timerListener = new UpdateDispatcher(this);
        timer.setListener(timerListener);
        timer.interval = frameDelay;
        this.timer = timer;
    }

    private Animator(Timing timing, Callback callback)
    {
        this(callback);
    }

    /**
     * The scene object becomes the first registered animation.
     */
    public Animator(SceneObject object)
    {
        this(object.timing, object);
    }

    /**
     * Null is ignored, and so is a callback already present by equals. The lock is the same one
     * stepFrame and stop hold while they walk the vector.
     */
    public final void addAnimation(Callback callback)
    {
        if(callback == null)
            return;
        synchronized(animations)
        {
            if(!animations.contains(callback))
                animations.addElement(callback);
        }
    }

    /**
     * Calling start or startAt on a running animator throws IllegalStateException, so a run must
     * be stopped before it is restarted.
     */
    private void checkNotRunning()
    {
        if(running)
            throw new IllegalStateException("Cannot perform this operation while Animator is running");
        else
            return;
    }

    public final void start()
    {
        checkNotRunning();
        running = true;
        prepareAnimations();
        timer.startLoop();
    }

    /**
     * The delay is added to each object's start time: with the clock at 1000 and a delay of 500,
     * an object is created at 1000 and starts at 1500.
     */
    public final void startAt(long time, long delay)
    {
        checkNotRunning();
        startTime = time;
        startDelay = delay;
        running = true;
        prepareAnimations();
        timer.startLoop();
    }

    public final boolean isRunning()
    {
        return running;
    }

    /**
     * The loop is stopped before the final updates. The listener gets the duration truncated to a
     * long, so 2.7F is reported as 2.
     */
    public final void stop()
    {
        timer.stopLoop();
        synchronized(animations)
        {
            for(int i = 0; i < animations.size(); i++)
                ((Callback)animations.elementAt(i)).update();

        }
        running = false;
        if(updateListener != null)
            updateListener.onFinished((long) duration);
    }

    // Aligns all animations to the longest duration among them
    private void prepareAnimations()
    {
        // Every registered callback must be a SceneObject, or the cast throws ClassCastException.
        // The clock is read once per object, so stamps can differ slightly between objects.
        float durations[] = new float[animations.size()];
        for(int i = 0; i < animations.size(); i++)
        {
            SceneObject object = (SceneObject)animations.elementAt(i);
            long now = Clock.getInstance().now();
            object.setCreatedTime(now);
            object.setStartTime(now + startDelay);
            durations[i] = object.getDuration();
            if(duration < durations[i])
                duration = durations[i];
        }

        // If no object has a positive duration, the total durations are left alone. With durations
        // 1.5 and 3.0, both objects get 3.0.
        if(duration <= 0.0F)
            return;
        for(int j = 0; j < animations.size(); j++)
            ((SceneObject)animations.elementAt(j)).setTotalDuration(duration);
    }

    public final void setUpdateListener(AnimationListener listener)
    {
        updateListener = listener;
    }

    /**
     * A listener that is already registered is not added twice.
     */
    public final void addPhaseListener(FrameListener listener)
    {
        if(!listeners.contains(listener))
            listeners.addElement(listener);
    }

    static LoopTask getTimer(Animator animator)
    {
        return animator.timer;
    }

    static boolean isRunningFor(Animator animator)
    {
        return animator.running;
    }

    /**
     * A frame runs in a fixed order: every beforeFrame, then all advances under the lock, then
     * every afterFrame, then a possible stop. With no animations, allFinished stays true and the
     * animator stops on its first frame.
     */
    static void stepFrame(Animator animator)
    {
        for(int i = 0; i < animator.listeners.size(); i++)
            ((FrameListener)animator.listeners.elementAt(i)).beforeFrame();

        boolean allFinished = true;
        synchronized(animator.animations)
        {
            // Every object advances on the same clock; its start time already holds the start
            // delay.
            long now = Clock.getInstance().now();
            for(int j = 0; j < animator.animations.size(); j++)
            {
                SceneObject object = (SceneObject)animator.animations.elementAt(j);
                object.advance(now);
                allFinished &= object.isFinished();
            }
        }
        for(int k = 0; k < animator.listeners.size(); k++)
            ((FrameListener)animator.listeners.elementAt(k)).afterFrame();

        if(allFinished)
            animator.stop();
    }

    // Ids below 256 keep the type in the low byte, larger ids in the top byte; bit 0x80 is a flag
    public static int stripFlags(int id)
    {
        if(id == -1)
            return -1;
        // Flag 0x80 is cleared in both cases. 0x86 gives 6, and 0x87000000 gives 0x87 after the
        // unsigned shift, then 7. Both 0 and 256 take the high-byte path.
        if(id < 256 && id > 0)
            return id & -129;
        else
            return id >>> 24 & -129;
    }

    /**
     * 0x86 gives true and 0x06 gives false. A negative id such as -1 takes the high-byte path, and
     * the sign-extending shift makes it true.
     */
    public static boolean hasFlag(int id)
    {
        if(id < 256 && id > 0)
        {
            if((id & 0x80) > 0)
                return true;
            else
                return false;
        }
        if((id >> 24 & 0x80) > 0)
            return true;
        else
            return false;
    }

    /**
     * An id with no case logs at level 4 and returns an empty string, so callers get a path with
     * no folder.
     */
    public static String getRelativePath(int id)
    {
        switch(id)
        {
        default:
            Log.log("AssetUtils.getRelativePath(int) should not have come here", 4);
            return "";

        case 6: // '\006'
            return "model/";

        case 11: // '\013'
            return "audio/";

        case 10: // '\n'
            return "custom/";

        case 7: // '\007'
            return "background/";
        }
    }

    /**
     * The hex part uses the full id, flags included. For id 0x86 with type 3, the type is 6, so
     * the path is "model/86/86.thmb". Type 8 returns just "model/86/", and other types return
     * "model/86/86".
     */
    public static String getAssetPath(int id, int type)
    {
        int assetType = stripFlags(id);
        String path = getRelativePath(assetType);

        if(assetType == 6)
            path = path + Integer.toHexString(id) + "/";

        if(type == 3)
            return path + Integer.toHexString(id) + ".thmb";
        if(type == 8)
            return path;
        else
            return path + Integer.toHexString(id);
    }

    private Vector animations;
    private boolean running;
    private int frameDelay;
    private Vector listeners;
    private float duration;
    private long startDelay;
    private long startTime;
    private AnimationListener updateListener;
    private LoopTask timer;
    private UpdateDispatcher timerListener;
}
