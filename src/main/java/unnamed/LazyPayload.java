package unnamed;

import java.lang.ref.WeakReference;

/**
 *  LazyPayload -- a simple lazy-decoding wrapper for a byte array that represents an image file.<br />
 *  Stores a byte array, but doesn't construct an actual {@link Image2} for it until one of the draw methods is called.
 * 
 */
public final class LazyPayload extends Image2
{
    /**
     *  The raw data which will be decoded lazily.
     */
    private byte[] data;
    
    /**
     *  A cached weak reference to the decoded image, so that it can be gced.
     */
    private WeakReference resolvedRef;
    
    /**
     *  Returns a lazy payload object that will lazy decode the given byte array.
     * 
     * @param bytes
     *      A byte array of complete image data. Lazilly decoded.
     * @return
     *      The lazy image format.
     * @throws NullPointerException
     *      If the data is null.
     */
    public static LazyPayload of(byte[] bytes)
    {
        if (bytes == null)
        {
            throw new NullPointerException();
        }
        else
        {
            return new LazyPayload(bytes);
        }
    }
    
    /**
     *  Internally creates a new lazy payload with the given data.
     * 
     * @param data
     *      A byte array of complete image data. Lazilly decoded.
     */
    private LazyPayload(byte[] data)
    {
        // The superclass receives null; every draw or query is forwarded to the image decoded in
        // resolve().
        super(null);
        this.data = data;
    }
    
    
    /**
     *  Initializes the decoded real image file.<br />
     *  You should note that weak references are used, so that the image returned will likely evaporate 
     *  unless it's currently used.
     * 
     * @return 
     *      The constructed image.
     */
    private Image2 resolve()
    {
        // Reuses the decoded image only while something else still holds it strongly. Otherwise
        // the bytes are decoded again.
        Image2 decoded = resolvedRef == null ? null : (Image2) resolvedRef.get();
        if (decoded == null)
        {
            // use the buffer
            decoded = Image2.fromBytes(data, 0, data.length);
            // Only a weak reference is stored, so the decoded image can be collected between
            // calls.
            resolvedRef = new WeakReference(decoded);
        }
        return decoded;
    }
    
    
    /**
     *  Returns an image subframe based on the specified coordinates.<br />
     *  Resolve if needed, and forward the call to the resolved image.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param rotate
     * @return
     */
    public final Image2 getRegion(int x, int y, int width, int height, boolean rotate)
    {
        return resolve().getRegion(x, y, width, height, rotate);
    }

    
    /**
     *  Draws the decoded image.
     * 
     * @param owner
     *      The canvas this image is being drawn on.
     * @param gfx
     *      Your graphics object.
     * @param x
     * @param y
     */
    protected final void draw(OffsetCanvas owner, Object gfx, int x, int y) 
    {
        resolve().draw(owner, gfx, x, y);
    }
    
    
    /**
     * This method is used to copy the image's ARGB pixels into a buffer.
     * 
     * @param rgb
     *            the ARGB pixel buffer
     * @param offset
     *            the index in the buffer of the first pixel
     * @param x
     *            the x of the region read
     * @param y
     *            the y of the region read
     * @param w
     *            the width of the region, also the stride of the buffer
     * @param h
     *            the height of the region
     */
    final void readPixels(int[] rgb, int offset, int x, int y, int w, int h)
    {
        resolve().readPixels(rgb, offset, x, y, w, h);
    }

    
    /**
     *  Forwards to the decoded image.
     */
    public final Image2 getMipmap(int level)
    {
        return resolve().getMipmap(level);
    }
    
    /**
     *  Forwards to the decoded image.
     */
    public final Image2 getPlane(int plane)
    {
        return resolve().getPlane(plane);
    }


    /**
     *  Forwards to the decoded image.
     */
    public final Image2 scale(int w, int h)
    {
        return resolve().scale(w, h);
    }


    /**
     *  Forwards to the decoded image.
     */
    public final void resize(int w, int h)
    {
        resolve().resize(w, h);
    }
    
    
    // only cache duration and frame count
    private int cachedFrameCount = -1, cachedDuration = -1;
    
    public final int getFrameCount()
    {
        // The frame count is cached permanently, so later calls do not force a fresh decode.
        // Negative means not yet known.
        return cachedFrameCount >= 0 ? cachedFrameCount : (cachedFrameCount = resolve().getFrameCount());
    }

    public final int getDuration()
    {
        // Cached like the frame count, with -1 meaning not yet computed.
        return cachedDuration >= 0 ? cachedDuration : (cachedDuration = resolve().getDuration());
    }
    
    public final Image2 getFrame(int i)
    {
        return resolve().getFrame(i);
    }
    
    public final OffsetCanvas getOwner()
    {
        // Always null; this wrapper reports no owning canvas.
        return null;
    }

    private boolean resolved = false;

    
    public final boolean isTransient()
    {
        return false;
    }


    // remembers the decoded image's loaded state
    private boolean loadedFlag = false;
    public final boolean isLoaded()
    {
        // Forces a decode on every call; the stored flag reflects the most recent check.
        return loadedFlag = resolve().isLoaded();
    }
}
