package unnamed;

public final class Tween
{
    /** Use a linear interpolation */
    public static final int MODE_LINEAR = 0;
    /** Use an ease-in/ease-out interpolation */
    public static final int MODE_EASE_IN_OUT = 1;
    /** Use a fling-style deceleration */
    public static final int MODE_FLING = 2;
    
    /**
     * Holds one of the MODE_ constants; the factory methods set it and getValue switches on it.
     */
    private int mode;
    
    /** The starting value */
    private int start;
    /** The ending value */
    private int end;
    /** The transition duration in milliseconds */
    private int duration;
    /** The time reference */
    private long startTime;
    /** The initial velocity of a fling */
    private float initialVelocity;
    /** The rate of deceleration of a fling */
    private float deceleration;
    /**
     * Last value computed by getValue; a fling that has not run yet leaves it at zero.
     */
    private int current;
    
    /** The fixed elapsed time. */
    private long fixedElapsed = -1L;

    /**
     * Constructor for creating animation.
     * @param pStart
     *            The starting value
     * @param pEnd
     *            The ending value
     * @param pDuration
     *            The duration of the animation in milliseconds
     */
    private Tween(int pStart, int pEnd, int pDuration)
    {
        // Both constructors are private, so every Tween comes from one of the static factory
        // methods.
        super();

        start = pStart;
        end = pEnd;
        duration = pDuration;
        current = pStart;
    }
    
    /**
     * Creates a fling-style animation.
     * 
     * @param pStart
     *            The starting value
     * @param pInitialVelocity
     *            The initial velocity of the fling
     * @param pDeceleration
     *            The rate of deceleration
     */
    private Tween(int pStart, float pInitialVelocity, float pDeceleration)
    {
        start = pStart;
        initialVelocity = pInitialVelocity;
        deceleration = pDeceleration;
        
        // the fling lasts until the velocity has decayed to zero
        duration = (int) (Math.abs(pInitialVelocity) / pDeceleration);
    }
    

    /**
     * Creates a linear tween animation sequence.
     * 
     * @param pStart
     *            The starting value.
     * @param pEnd
     *            The ending value.
     * @param pDuration
     *            The duration of the animation in milliseconds.
     * @return The new {@link Tween} animation object.
     */
    public static Tween createLinear(int pStart, int pEnd, int pDuration)
    {
        Tween tween = new Tween(pStart, pEnd, pDuration);
        tween.mode = MODE_LINEAR;
        return tween;
    }
    
    /**
     * Creates a ease-in/ease-out style tween animation sequence.
     * 
     * @param pStart
     *            The starting value.
     * @param pEnd
     *            The ending value.
     * @param pDuration
     *            The duration of the animation in milliseconds.
     * @return The new {@link Tween} animation object.
     */
    public static Tween createEaseInOut(int pStart, int pEnd, int pDuration)
    {
    	Tween tween = new Tween(pStart, pEnd, pDuration);
        tween.mode = MODE_EASE_IN_OUT;
        return tween;
    }
    
    /**
     * Creates a 'fling'-style animation sequence based on the flick params.
     * 
     * @param pStart
     *            The starting value.
     * @param pEnd
     *            The maximum value.
     * @param pInitialVelocity
     *            The flick's initial velocity.
     * @param pDeceleration
     *            Ignored; a fixed deceleration is used.
     * @return The new {@link Tween} animation object.
     */
    public static Tween createFling(int pStart, int pEnd, float pInitialVelocity, float pDeceleration)
    {
        // The pDeceleration argument is ignored and 0.0004 is always used.
        Tween tween = new Tween(pStart, pInitialVelocity, 0.0004f);
        // The fling constructor never sets end, so it is assigned here; getValue clamps to it.
        tween.end = pEnd;
        tween.mode = MODE_FLING;
        return tween;
    }
    
    
    /**
     * Starts the animation.
     */
    public final void start()
    {
        // Has no effect on getElapsedTime while a fixed elapsed time is set, since that time is
        // then returned instead.
        startTime = System.currentTimeMillis();
    }
    
    /**
     * Gets the elapsed time since the animation started.
     * 
     * @return The elapsed time in milliseconds.
     */
    public final long getElapsedTime()
    {
        // A negative fixedElapsed means no fixed time was set, so the wall clock is used. -1 is
        // the default.
        if (fixedElapsed < 0)
            return System.currentTimeMillis() - startTime;
        else
            return fixedElapsed;
    }
    
    /**
     * Sets a fixed elapsed time; a finished animation is reset to its start value.
     * @param pFixedTime
     *            The elapsed time to report.
     */
    public final void setFixedTime(long pFixedTime)
    {
        fixedElapsed = pFixedTime;
        
        // A finished tween is rewound so that a new fixed-time run starts from the start value.
        if (current == end)
        {
        	current = start;
        }
    }
    
    /**
     * In fixed-time mode, getValue treats startTime as an offset on the fixed timeline.
     */
    public final void setStartTime(long pStartTime)
    {
        startTime = pStartTime;
    }
    
    /**
     * Checks to see if animation is finished.
     * 
     * @return If the animation is complete.
     */
    public final boolean isFinished()
    {
        if (fixedElapsed < 0)
        {
            // Finished once the duration has passed or the value has reached end, whichever comes
            // first.
            return (getElapsedTime() > duration || end == current);
        }
        else if (getElapsedTime() > duration || end == current)
        {
            return true;
        }
        
    	return false;
    }

    /**
     * Gets the current animation value based on time elapsed.
     * 
     * @return The current animation value.
     */
    public final int getValue()
    {
        // In fixed-time mode, returns the start value until the fixed time reaches startTime.
        if (fixedElapsed > -1 && startTime > getElapsedTime())
        	return start;
        
    	switch (mode)
        {
            case MODE_LINEAR: {
                if (isFinished())
                {
                    current = end;
                }
                else
                {
                	float total = duration;
                	// The elapsed time is cast to int before it becomes a float, so millisecond
                	// values above Integer.MAX_VALUE wrap around.
                	float elapsed = (int) getElapsedTime();
                	
                    if (fixedElapsed > -1)
                    {
                    	// Moves elapsed and total onto the fixed timeline. With startTime 500,
                    	// duration 1500 and fixed time 1000, the progress is 500 / 1000 = 0.5.
                    	elapsed -= startTime;
                    	total -= startTime;
                    }
                	
                    final int diff = end - start;
                    // Interpolates linearly. Start 0, end 100 and progress 0.25 give 25.
                    current = (int) (start + (diff * (elapsed / total)));
                    
                    // Clamps toward end in both directions, so the value never overshoots.
                    if (end < start)
                	{
                        current = Math.max(end, current);
                	}
                    else
                    {
                        current = Math.min(end, current);
                    }
                }
                break;
            }

            case MODE_EASE_IN_OUT: {
                if (isFinished())
                {
                    current = end;
                }
                else
                {
                	float total = duration;
                	float elapsed = (int) getElapsedTime();
                	
                    if (fixedElapsed > -1)
                    {
                    	elapsed -= startTime;
                    	total -= startTime;
                    }
                	
                	// Caps elapsed at total so the curve never runs past its end point.
                	elapsed = Math.min(elapsed, total);
                    final int diff = Math.abs(end - start);
                    // Chosen so that the two parabola halves meet and reach diff at total. With
                    // diff 100 and total 1000, k = 100 / 250000 = 0.0004, and the value at the
                    // midpoint is k·500²/2 = 50.
                    float k = diff / ((total / 2) * (total / 2));
                    
                    if (start < end)
                    {
                        if (elapsed > total / 2)
                        {
                        	// past the midpoint: decelerate
                        	float te = (float) -(total/2) * (total/2) + (total/2) * 2 * elapsed - elapsed * elapsed / 2;
                        	// At elapsed == total, te = (total/2)², so k·te equals diff exactly.
                        	current = start + (int) (k * te);
                        }
                        else
                        {
                        	// before the midpoint: accelerate
                        	current = start + (int) (k * elapsed * elapsed / 2);
                        }
                    }
                    else
                    {
                    	// mirror the curve, measured from the end value
                    	float te = total - elapsed;
                        if (te > total / 2)
                        {
                        	// Uses the same decelerating half as the rising case, applied to the
                        	// time left before the end.
                        	float t1 = (float) -(total/2) * (total/2) + (total/2) * 2 * te - te * te / 2;
                        	current = end + (int) (k * t1);
                        }
                        else
                        {
                        	current = end + (int) (k * te * te / 2);
                        }
                    }
                }
                break;
            }
            
            case MODE_FLING: {
                
                // Elapsed time is capped at the duration, where the velocity has decayed to zero.
                final int t = (int) Math.min(getElapsedTime(), duration);
                // Distance is v·t − a·t²/2, using the magnitude of the velocity; the sign is
                // applied below. With v 0.8, a 0.0004 and t 1000: 800 − 200 = 600.
                int distance = (int) (Math.abs(initialVelocity) * t - deceleration * ((float) t * t / 2));
                
                if (initialVelocity < 0)
                    distance = -distance;
                
                // Turns the displacement into an absolute value before it is clamped to end.
                distance += start;
                
                // Clamp if Necessary
                if (end > start)
                    current = Math.min(distance, end);
                else
                    current = Math.max(distance, end);

                break;
            }
        }

        return current;
    }
}
