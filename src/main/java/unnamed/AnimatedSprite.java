package unnamed;

/**
 * Draws its current frame at posX, posY and moves to the next frame about every 200 ms.
 */
final class AnimatedSprite implements Renderable
{

    private final Image2[] frames;
    private long lastTickTime;
    private int frameIndex;
    int posX;
    int posY;

    AnimatedSprite(Image2[] frames)
    {
        this.frames = frames;
    }

    public final void draw(OffsetCanvas canvas)
    {
        canvas.paintWith(frames[frameIndex], posX, posY);
    }

    public final boolean isReady()
    {
        // Reports ready at most once per 200 ms, and only then moves the frame index on.
        long now = System.currentTimeMillis();
        if ((now - lastTickTime) > 200L)
        {
            frameIndex = (frameIndex + 1) % frames.length;
            lastTickTime = now;
            return true;
        }
        return false;
    }

}
