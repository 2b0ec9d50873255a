package unnamed;

/**
 * Draws at posX, posY and advances a frame counter about every 200 ms.
 */
final class AnimatedSprite implements Renderable
{

    private long lastTickTime;
    private int frameIndex;
    int posX;
    int posY;

    public final void draw(OffsetCanvas canvas)
    {
        canvas.paintWith((Image2) null, posX, posY);
    }

    public final boolean isReady()
    {
        // Reports ready at most once per 200 ms, and only then moves the frame index on.
        long now = System.currentTimeMillis();
        if ((now - lastTickTime) > 200L)
        {
            // no frame array is held here, so taking its length fails
            frameIndex = (frameIndex + 1) % ((Object[]) null).length;
            lastTickTime = now;
            return true;
        }
        return false;
    }

}
