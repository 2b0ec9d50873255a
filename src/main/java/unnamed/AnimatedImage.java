/*
 * Decodes a palette-indexed animation from a stream and plays it back by wall-clock time. readFrom
 * keeps the first frame as the base image and stores each later frame either as a full pixel array
 * or as replaced rows over the base image or the latest full frame, each with a cumulative start
 * time. A caller polls isReady, which advances frameIndex and reports whether the shown frame
 * changed, then draws through paintFrame, which converts that frame row by row via the palette
 * inside the canvas clip. scale and resize rebuild the base and every frame at a new size while
 * keeping playback state.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class AnimatedImage extends ImageBase implements Renderable {

    /**
     * Every frame after the first, in play order; its length is one less than the frame count read
     * from the stream, so it is empty for a still image.
     */
    private ImageSequence[] frames;
    /**
     * Frame currently shown, from 0 (the base image) up to frames.length; isReady moves it and
     * paintFrame and getCurrentFrameArea read it.
     */
    private int frameIndex;
    /**
     * Wall-clock milliseconds of the first isReady call; 0 means playback has not started yet.
     */
    private long startTime;
    /**
     * Length of one cycle in milliseconds, kept at least 1 by readFrom so the modulo in isReady
     * never divides by zero.
     */
    private int loopLength;
    private boolean looping;

    private AnimatedImage(int width, int height, int[] palette, byte[] pixels) {
        super(width, height, palette, pixels);
    }

    public static AnimatedImage readFrom(DataInputStream stream) throws IOException {
        // The palette size is an unsigned byte, 0 to 255 entries, each read as a 32-bit int that
        // paintFrame hands unchanged to drawRgb.
        int[] palette = new int[stream.readByte() & 255];

        for (int i = 0; i < palette.length; ++i) {
            palette[i] = stream.readInt();
        }

        short width = stream.readShort();
        short height = stream.readShort();
        int frameCount = stream.readByte() & 255;
        if (width <= 0 || height <= 0 || frameCount < 1) {
            throw new IOException("Invalid image header");
        }
        int loopLength = Math.max(1, stream.readInt());
        boolean looping = stream.readBoolean();
        byte[] pixels = new byte[width * height];
        stream.readFully(pixels);
        // frameCount includes the base image, so one fewer sequence is allocated; a count of 1
        // gives an empty array.
        AnimatedImage image;
        (image = new AnimatedImage(width, height, palette, pixels)).frames = new ImageSequence[frameCount - 1];
        image.loopLength = loopLength;
        image.looping = looping;
        // Start times are cumulative: deltas of 100 and 150 give frames starting 100 and 250 ms
        // after playback starts.
        int frameTime = 0;
        byte[] prevFrame = pixels;
        Vector changedRows = new Vector();
        Vector rowData = new Vector();

        for (int i = 1; i < frameCount; ++i) {
            frameTime += stream.readInt();
            // A true flag means a complete frame follows; it becomes the base for later row-delta
            // frames and the accumulated row lists are emptied.
            if (stream.readBoolean()) {
                byte[] frame = new byte[width * height];
                stream.readFully(frame);
                image.frames[i - 1] = new ImageSequence(frameTime, frame);
                prevFrame = frame;
                rowData.removeAllElements();
                changedRows.removeAllElements();
            } else {
                // Otherwise the frame is stored as prevFrame plus replaced rows; the same two
                // Vector objects are passed to each delta frame and are emptied only when a full
                // frame is read.
                boolean storePrev = stream.readBoolean();

                // changed rows follow, terminated by -1; a later entry for the same row replaces the earlier one
                for (short row = stream.readShort(); row != -1; row = stream.readShort()) {
                    if (row < 0 || row >= height) {
                        throw new IOException("Invalid row number");
                    }
                    byte[] rowPixels = new byte[width];
                    stream.readFully(rowPixels);
                    Integer rowKey = new Integer(row);
                    int existing;
                    // Integer equality lets indexOf find an earlier entry for this row; removing
                    // it from both vectors at the same index keeps row numbers and row data
                    // aligned.
                    if ((existing = changedRows.indexOf(rowKey)) >= 0) {
                        changedRows.removeElementAt(existing);
                        rowData.removeElementAt(existing);
                    }

                    changedRows.addElement(rowKey);
                    rowData.addElement(rowPixels);
                }

                image.frames[i - 1] = new ImageSequence(frameTime, prevFrame, changedRows, rowData, storePrev);
            }
        }

        return image;
    }

    public final boolean isReady() {
        // The first call only records the start time, so a frame change can first be reported on a
        // later call.
        if (this.startTime == 0L) {
            this.startTime = System.currentTimeMillis();
            return false;
        } else {
            // When looping, elapsed time is folded into one cycle, e.g. loopLength 1000 and 2350
            // ms elapsed give 350; a non-looping animation reports no change once past loopLength.
            int diff = (int) (System.currentTimeMillis() - this.startTime);
            if (this.looping) {
                diff %= this.loopLength;
            } else if (diff > this.loopLength) {
                return false;
            }

            if (this.frames.length == 0) {
                // A single frame never changes.
                return false;
            } else if (this.frameIndex == this.frames.length) {
                // On the last frame a wrap is detected when the cycle time drops below the last
                // frame's start (the modulo rolled over) or reaches loopLength; with starts 100
                // and 250 and loopLength 1000, elapsed 1050 gives 50 and resets to the base image.
                if (diff >= this.loopLength || diff < this.frames[this.frames.length - 1].getStartTime()) {
                    this.frameIndex = 0;
                    return true;
                }
            } else if (diff >= this.frames[this.frameIndex].getStartTime()) {
                ++this.frameIndex;
                if (this.frameIndex > this.frames.length + 1) {
                    this.frameIndex = 0;
                }

                return true;
            }

            return false;
        }
    }

    public final void draw(OffsetCanvas canvas) {
        this.paintFrame(canvas, canvas.getTarget(), 0, 0);
    }

    protected final void paintFrame(OffsetCanvas canvas, Object target, int x, int y) {
        if (this.frameIndex == 0) {
            super.paintFrame(canvas, target, x, y);
        } else {
            int width = this.getWidth();
            // The row buffer is only ever grown, and it is reused for every row drawn.
            if (rowBuffer == null || rowBuffer.length < width) {
                rowBuffer = new int[width];
            }

            // Only rows inside the vertical clip are converted and drawn; columns are not clipped.
            // E.g. y 10, a clip from 30 to 50 and height 100 give rows 20 to 39.
            int upperBound = canvas.getClipY();
            int lowerBound = canvas.getClipHeight() + upperBound;
            int startRow = 0;
            int endRow = this.getHeight();
            if (upperBound > y) {
                startRow = upperBound - y;
            }

            if (lowerBound < y + this.getHeight()) {
                endRow = lowerBound - y;
            }

            ImageSequence frame;
            byte[] framePixels = ImageSequence.getPixels(frame = this.frames[this.frameIndex - 1]);
            int[] pal = this.palette;

            for (int row = startRow; row < endRow; ++row) {
                byte[] rowPixels;
                // Rows replaced in this frame come from the sequence; the rest come from its full
                // pixel array at offset row * width.
                if ((rowPixels = ImageSequence.getRow(frame, row)) != null) {
                    for (int col = 0; col < width; ++col) {
                        int index = rowPixels[col] & 255;
                        rowBuffer[col] = pal[index];
                    }
                } else {
                    int rowStart = row * width;

                    for (int col = 0; col < width; ++col) {
                        int index = framePixels[col + rowStart] & 255;
                        rowBuffer[col] = pal[index];
                    }
                }

                // Each row is drawn as a one-pixel-high strip at y + row.
                canvas.drawRgb(rowBuffer, 0, x, y + row, width, 1, true);
            }
        }

    }

    public final void resize(int width, int height) {
        // scale runs first because it reads the current size and pixels; when the size is
        // unchanged it returns this, so frames stays the same.
        AnimatedImage scaled = (AnimatedImage) this.scale(width, height);
        super.resize(width, height);
        this.frames = scaled.frames;
    }

    public final Image2 scale(int width, int height) {
        int originalWidth = this.getWidth();
        int originalHeight = this.getHeight();
        if (originalWidth == width && originalHeight == height) {
            return this;
        } else {
            AnimatedImage scaled;
            (scaled = new AnimatedImage(width, height, this.palette, scalePixels(this.pixels, width, height))).looping = this.looping;
            // Timing state is copied so the scaled copy keeps playing from the same frame.
            scaled.loopLength = this.loopLength;
            scaled.startTime = this.startTime;
            scaled.frameIndex = this.frameIndex;
            scaled.frames = new ImageSequence[this.frames.length];
            byte[] oldPixels = this.pixels;
            byte[] newPixels = scaled.pixels;
            // Ratios are 16.16 fixed point, source over target: shrinking a width of 200 to 100
            // gives (200 << 16) / 100 = 131072, i.e. 2.0.
            int yScale = (originalHeight << 16) / height;
            int xScale = (originalWidth << 16) / width;

            for (int i = 0; i < this.frames.length; ++i) {
                byte[] framePixels;
                // Arrays are compared by identity with the previous frame's, so consecutive frames
                // sharing one pixel array, such as delta frames over the same full frame, scale it
                // once and share the result.
                if ((framePixels = ImageSequence.getPixels(this.frames[i])) != oldPixels) {
                    oldPixels = framePixels;
                    newPixels = scalePixels(framePixels, width, height);
                }

                scaled.frames[i] = new ImageSequence(this.frames[i].getStartTime(), newPixels, this.frames[i], xScale, yScale, width, height);
            }

            return scaled;
        }
    }

    public final boolean isLoaded() {
        // All data is decoded in readFrom, so there is nothing left to wait for.
        return true;
    }

    final Rect getCurrentFrameArea() {
        int index;
        // Returns null while the base image is shown; otherwise a full-width rectangle starting at
        // the frame's firstRow and lastRow - firstRow rows high.
        if ((index = this.frameIndex) == 0) {
            return null;
        } else {
            // Frame k is painted from frames[k - 1].
            --index;

            return new Rect(0, this.frames[index].firstRow, new Size(this.getWidth(), this.frames[index].lastRow - this.frames[index].firstRow));
        }
    }
}
