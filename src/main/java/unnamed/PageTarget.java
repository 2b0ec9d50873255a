/*
 * Breaks its text into display lines that fit the current width and paints them top to bottom,
 * with lineSpacing pixels between lines. ensureLines computes the lines lazily and caches them
 * together with the width they were made for. getItemCount and getItem call it, and
 * calcPreferredSize and paint reach the lines only through those two. setText and setSingleLine
 * clear the cache, because a change of text or mode would not show up as a change of width.
 */
package unnamed;

import java.util.Vector;

/**
 * Multi-line text: the text is broken into lines at spaces and newlines to fit the width.
 */
public class PageTarget extends Component {

    private String text;
    private final Vector lines = new Vector();
    /**
     * -1 means nothing is cached; ensureLines rebuilds whenever textWidth differs from this.
     */
    private int linesWidth = -1;
    private int maxWidth;
    private int preferredWidth;
    private boolean editable;
    private boolean singleLine;
    private int lineSpacing = 2;

    public PageTarget() {
        this("");
    }

    public PageTarget(String text) {
        setText(text);
        setFocusable(false);
        setStyleName("TextArea");
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        linesWidth = -1;
        invalidate();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final boolean isSingleLine() {
        return singleLine;
    }

    /**
     * A single-line text is never broken.
     */
    public final void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        linesWidth = -1;
        invalidate();
    }

    /**
     * The width the lines are broken at before the text is laid out.
     */
    public final void setMaxWidth(int width) {
        this.maxWidth = width;
        invalidate();
    }

    public final void setPreferredWidth(int width) {
        this.preferredWidth = width;
        invalidate();
    }

    public final int getLineSpacing() {
        return lineSpacing;
    }

    protected final int paddingWidth() {
        Style style = getStyle();
        return style.getPadding(1) + style.getPadding(3);
    }

    /**
     * The width available to the lines: the laid out width, else the preferred or maximum width,
     * else the screen width.
     */
    protected int textWidth() {
        // Before layout the width is 0, so setMaxWidth and setPreferredWidth only change the
        // breaking while the component has no width of its own; they never clear the cache
        // directly.
        int width = getWidth();
        if (width <= 0) {
            width = preferredWidth > 0 ? preferredWidth : maxWidth;
        }
        if (width <= 0) {
            width = DeviceInfo.getInstance().getScreenWidth();
        }
        return width - paddingWidth();
    }

    private void ensureLines() {
        int width = textWidth();
        if (width == linesWidth) {
            return;
        }
        linesWidth = width;
        lines.removeAllElements();
        ColorFactory font = getStyle().getFont();
        int start = 0;
        int length = text.length();
        // The <= lets a text ending in a newline add a final empty line: "a\n" gives "a" and "".
        // An empty text gives one empty line.
        while (start <= length) {
            int newline = text.indexOf('\n', start);
            int end = newline < 0 ? length : newline;
            breakParagraph(font, start, end, width);
            if (newline < 0) {
                break;
            }
            start = newline + 1;
        }
    }

    /**
     * Adds the lines of text[start, end) to lines, each at most width wide where spaces allow.
     */
    private void breakParagraph(ColorFactory font, int start, int end, int width) {
        // A single-line text or an empty paragraph is added whole.
        if (singleLine || start == end) {
            lines.addElement(text.substring(start, end));
            return;
        }
        while (start < end) {
            int cut = end;
            if (font.stringWidth(text.substring(start, end)) > width) {
                // Starting one character in means each line holds at least one character, even one
                // wider than width, so the loop always advances.
                cut = start + 1;
                int lastSpace = -1;
                while (cut < end && font.stringWidth(text.substring(start, cut + 1)) <= width) {
                    cut++;
                    if (text.charAt(cut - 1) == ' ') {
                        lastSpace = cut;
                    }
                }
                // Breaks after the last fitting space, which stays at the line's end. With "ab cd"
                // and room for four characters the scan stops at cut 4 with lastSpace 3, so the
                // lines are "ab " and "cd".
                if (lastSpace > start && cut < end) {
                    cut = lastSpace;
                }
            }
            lines.addElement(text.substring(start, cut));
            start = cut;
        }
    }

    public final int getItemCount() {
        ensureLines();
        return lines.size();
    }

    /**
     * The text of line index.
     */
    public final String getItem(int index) {
        ensureLines();
        return (String) lines.elementAt(index);
    }

    protected Size calcPreferredSize() {
        ColorFactory font = getStyle().getFont();
        int count = getItemCount();
        int width = 0;
        for (int i = 0; i < count; i++) {
            width = Math.max(width, font.stringWidth(getItem(i)));
        }
        if (preferredWidth > 0) {
            // A preferred width replaces the measured widest line.
            width = preferredWidth - paddingWidth();
        }
        Style style = getStyle();
        // No gap after the last line: three lines of font height 12 with spacing 2 give 3 * 14 - 2
        // = 40.
        int height = Math.max(1, count) * (font.getHeight() + lineSpacing) - lineSpacing;
        return new Size(width + paddingWidth(), height + style.getPadding(0) + style.getPadding(2));
    }

    /**
     * The text drawn for line index.
     */
    protected String displayLine(int index) {
        return getItem(index);
    }

    public void paint(OffsetCanvas g) {
        Style style = getStyle();
        ColorFactory font = style.getFont();
        g.setFont(font);
        g.setColor(style.getColor());
        int x = getX() + style.getPadding(1);
        int y = getY() + style.getPadding(0);
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            g.drawString(displayLine(i), x, y);
            y += font.getHeight() + lineSpacing;
        }
    }
}
