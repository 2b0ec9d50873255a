package unnamed;

import java.util.Vector;

// imageId selects image resource
// minIndex/maxIndex bounds all frameIndices values
// frameIndices specify which frames are to be used
// frames contains corresponding image bits
class ImageSequence
{

    /**
     * Frames are stored beside their indices; frames[i] belongs to frameIndices[i].
     */
    private int imageId;
    private byte[] data;
    private byte[][] frames;
    private int[] frameIndices;
    int minIndex;
    int maxIndex;

    public ImageSequence(int imageId, byte[] data, Vector frameIndices, Vector frames, boolean pre13)
    {

        this.imageId = imageId;
        this.data = data;
        loadFrames(frameIndices, frames);
    }

    private void loadFrames(Vector index, Vector seq)
    {

        // Both vectors must hold at least as many items as index; an empty index leaves minIndex
        // and maxIndex 0.
        frameIndices = new int[index.size()];
        frames = new byte[frameIndices.length][];
        for (int i = 0; i < frameIndices.length; i++)
        {
            frameIndices[i] = ((Integer) index.elementAt(i)).intValue();
            frames[i] = (byte[]) seq.elementAt(i);
        }
        if (frameIndices.length == 0)
        {
            return;
        }
        minIndex = frameIndices[0];
        maxIndex = frameIndices[0];
        for (int i = 1; i < frameIndices.length; i++)
        {
            minIndex = Math.min(minIndex, frameIndices[i]);
            maxIndex = Math.max(maxIndex, frameIndices[i]);
        }

    }

    public ImageSequence(int imageId, byte[] data)
    {

        this.imageId = imageId;
        this.data = data;
        frameIndices = new int[0];
    }

    public ImageSequence(int newImageId, byte[] newData, ImageSequence oldSequence, int dx, int dy, int pixelCount, int n)
    {

        this.imageId = newImageId;
        this.data = newData;
        // An empty source stays empty and shares its index array, and minIndex and maxIndex stay
        // 0.
        if (oldSequence.frameIndices.length == 0)
        {
            frameIndices = oldSequence.frameIndices;
            return;
        }
        Vector idx = new Vector();
        Vector seq = new Vector();
        // dx and dy are 16.16 fixed point steps; starting at half a step samples the center of
        // each source cell.
        int offset = dx / 2;
        int tL = dy / 2;
        for (int i = 0; i < n; i++)
        {
            // The integer part selects the source frame; with dy 0x8000, rows 0 and 1 both read
            // frame 0.
            int key = tL >> 16;
            int pos = -1;
            for (int k = 0; k < oldSequence.frameIndices.length; k++)
            {
                if (oldSequence.frameIndices[k] == key)
                {
                    pos = k;
                    break;
                }
            }
            if (pos != -1)
            {
                byte[] payload = new byte[pixelCount];
                for (int k = 0; k < pixelCount; k++)
                {
                    // Each output pixel takes the source byte at the integer part of offset, so dx
                    // 0x20000 takes every second byte.
                    payload[k] = oldSequence.frames[pos][offset >> 16];
                    offset += dx;
                }
                // Only rows whose source frame exists are kept, indexed by their new row number.
                idx.addElement(new Integer(i));
                seq.addElement(payload);
            }
            tL += dy;
            offset = dx / 2;
        }
        loadFrames(idx, seq);
    }

    public final int getImageId()
    {
        return imageId;
    }

    static byte[] getData(ImageSequence seq)
    {
        return seq.data;
    }

    /**
     * Linear search; returns null when no frame has that index.
     */
    static byte[] getFrame(ImageSequence seq, int frame)
    {
        for (int i = 0; i < seq.frameIndices.length; i++)
        {
            if (seq.frameIndices[i] == frame)
            {
                return seq.frames[i];
            }
        }
        return null;
    }
}
