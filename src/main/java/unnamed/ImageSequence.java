package unnamed;

import java.util.Vector;

// startTime is when the frame starts, in ms from the start of the loop
// firstRow/lastRow bound all changedRows values
// changedRows specify which rows the frame changes
// rowPixels contains the corresponding row pixels
class ImageSequence
{

    /**
     * Rows are stored beside their numbers; rowPixels[i] belongs to changedRows[i].
     */
    private int startTime;
    private byte[] pixels;
    private byte[][] rowPixels;
    private int[] changedRows;
    int firstRow;
    int lastRow;

    public ImageSequence(int startTime, byte[] pixels, Vector changedRows, Vector rowPixels, boolean storePrev)
    {

        this.startTime = startTime;
        this.pixels = pixels;
        loadRows(changedRows, rowPixels);
    }

    private void loadRows(Vector rows, Vector rowData)
    {

        // Both vectors must hold at least as many items as rows; an empty list leaves firstRow
        // and lastRow 0.
        changedRows = new int[rows.size()];
        rowPixels = new byte[changedRows.length][];
        for (int i = 0; i < changedRows.length; i++)
        {
            changedRows[i] = ((Integer) rows.elementAt(i)).intValue();
            rowPixels[i] = (byte[]) rowData.elementAt(i);
        }
        if (changedRows.length == 0)
        {
            return;
        }
        firstRow = changedRows[0];
        lastRow = changedRows[0];
        for (int i = 1; i < changedRows.length; i++)
        {
            firstRow = Math.min(firstRow, changedRows[i]);
            lastRow = Math.max(lastRow, changedRows[i]);
        }

    }

    public ImageSequence(int startTime, byte[] pixels)
    {

        this.startTime = startTime;
        this.pixels = pixels;
        changedRows = new int[0];
    }

    public ImageSequence(int newStartTime, byte[] newPixels, ImageSequence source, int dx, int dy, int width, int height)
    {

        this.startTime = newStartTime;
        this.pixels = newPixels;
        // An empty source stays empty and shares its row array, and firstRow and lastRow stay
        // 0.
        if (source.changedRows.length == 0)
        {
            changedRows = source.changedRows;
            return;
        }
        Vector rows = new Vector();
        Vector rowData = new Vector();
        // dx and dy are 16.16 fixed point steps; starting at half a step samples the center of
        // each source cell.
        int srcX = dx / 2;
        int srcY = dy / 2;
        for (int i = 0; i < height; i++)
        {
            // The integer part selects the source row; with dy 0x8000, rows 0 and 1 both read
            // row 0.
            int srcRow = srcY >> 16;
            int pos = -1;
            for (int k = 0; k < source.changedRows.length; k++)
            {
                if (source.changedRows[k] == srcRow)
                {
                    pos = k;
                    break;
                }
            }
            if (pos != -1)
            {
                byte[] payload = new byte[width];
                for (int k = 0; k < width; k++)
                {
                    // Each output pixel takes the source byte at the integer part of srcX, so dx
                    // 0x20000 takes every second byte.
                    payload[k] = source.rowPixels[pos][srcX >> 16];
                    srcX += dx;
                }
                // Only rows whose source row exists are kept, indexed by their new row number.
                rows.addElement(new Integer(i));
                rowData.addElement(payload);
            }
            srcY += dy;
            srcX = dx / 2;
        }
        loadRows(rows, rowData);
    }

    public final int getStartTime()
    {
        return startTime;
    }

    static byte[] getPixels(ImageSequence frame)
    {
        return frame.pixels;
    }

    /**
     * Linear search; returns null when the frame does not change that row.
     */
    static byte[] getRow(ImageSequence frame, int row)
    {
        for (int i = 0; i < frame.changedRows.length; i++)
        {
            if (frame.changedRows[i] == row)
            {
                return frame.rowPixels[i];
            }
        }
        return null;
    }
}
