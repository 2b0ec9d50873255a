package unnamed;

import java.util.Vector;

/**
 * Editable text field. FIRE (or the T9 command) edits the text in the phone's own text box
 * (DeviceInfo.showDialog), whose OK comes back through setInputText. Keys that give characters
 * are typed in directly at the cursor, LEFT/RIGHT move the cursor and '#' switches the input
 * mode. While the field has the focus its Clear and T9 commands are on the form.
 */
public class BaseNode extends PageTarget {

    /** Input constraints of a numeric field; 0x10000 marks a password. */
    private static final int NUMERIC = 2;
    private static final int DECIMAL = 5;
    private static final int PASSWORD = 0x10000;
    /**
     * In the ".,?" mode, digit key n types SYMBOLS.charAt(n). For example, '0' gives '.' and '2'
     * gives '?'. Only the first ten entries can be reached.
     */
    private static final String SYMBOLS = ".,?!'\"-()@/:_;+&%*=<>$";

    private int cursor;
    private int flags;
    private boolean lastChar;
    private final Vector sinks = new Vector();
    private String[] modes;
    private int mode;
    /**
     * A negative value means no limit; 0 keeps the text empty.
     */
    private int maxSize = -1;
    private long startTime;
    private boolean running;
    private boolean paused;
    private String leftLabel = "Clear";
    private Command2 clearCommand;
    private Command2 t9Command;

    public BaseNode() {
        this("");
    }

    public BaseNode(String text) {
        super(text);
        setFocusable(true);
        setEditable(true);
        setStyleName("TextField");
        // The cursor starts after the initial text.
        cursor = getText().length();
    }

    /** Position and size within the parent. */
    public final Rect getBounds() {
        return new Rect(getX(), getY(), getWidth(), getHeight());
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Numeric and decimal fields, or the "123" input mode.
     */
    public final boolean isNumericMode() {
        // The low 16 bits hold the constraint and the high bits hold flags. For example, NUMERIC |
        // PASSWORD = 0x10002 still counts as numeric.
        int kind = flags & 0xffff;
        return kind == NUMERIC || kind == DECIMAL || "123".equals(getModeLabel());
    }

    public final boolean isRightToLeft() {
        return isRTL();
    }

    /**
     * The title given to the phone's text box: the title of the form showing this field.
     */
    public final String getTitle() {
        FormBase form = getForm();
        return form == null || form.getTitle() == null ? "" : form.getTitle();
    }

    /**
     * At most size characters are kept; -1 for no limit.
     */
    public final void setMaxSize(int size) {
        this.maxSize = size;
    }

    public final void addEventSink(EventSink sink) {
        sinks.addElement(sink);
    }

    private void fireChanged(int type, int index) {
        for (int i = 0; i < sinks.size(); i++) {
            ((EventSink) sinks.elementAt(i)).dispatch(type, index);
        }
    }

    public void setText(String text) {
        super.setText(text);
        // Clamps the cursor so it never points past a shorter text.
        if (cursor > getText().length()) {
            cursor = getText().length();
        }
    }

    /**
     * The text typed in the phone's text box; the cursor goes to its end.
     */
    public void setInputText(String value) {
        String old = getText();
        if (value == null) {
            value = "";
        }
        // Over-long input is cut to maxSize before it is stored, not rejected.
        if (maxSize >= 0 && value.length() > maxSize) {
            value = value.substring(0, maxSize);
        }
        setText(value);
        cursor = value.length();
        lastChar = false;
        syncText();
        // Appending one character fires type 1 with its index. For example, "ab" to "abc" fires
        // (1, 2). Any other change fires (0, -1), and unchanged text fires nothing.
        if (value.length() == old.length() + 1 && value.startsWith(old)) {
            fireChanged(1, value.length() - 1);
        } else if (!value.equals(old)) {
            fireChanged(0, -1);
        }
    }

    /**
     * Lays the lines out again for the current text and repaints.
     */
    public void syncText() {
        invalidate();
        repaint();
    }

    public final int getCursorPos() {
        return cursor;
    }

    public void setCursorPos(int position) {
        // Out-of-range positions are clamped. For example, -1 becomes 0, and 99 on "abc" becomes
        // 3.
        cursor = Math.max(0, Math.min(position, getText().length()));
        lastChar = false;
        repaint();
    }

    /**
     * The line that holds the cursor.
     */
    public final int getLineIndex() {
        int count = getItemCount();
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = lineEnd(i, start);
            // A cursor exactly at a line's end belongs to the next line. The last line takes any
            // offset beyond it. With no lines, the result is 0.
            if (cursor < end || i == count - 1) {
                return i;
            }
            start = end;
        }
        return 0;
    }

    /**
     * The text offset where the cursor's line starts.
     */
    public final int getTextPos() {
        int line = getLineIndex();
        int start = 0;
        for (int i = 0; i < line; i++) {
            start = lineEnd(i, start);
        }
        return start;
    }

    /**
     * The offset after line i, which starts at start; a newline ending the line belongs to it.
     */
    private int lineEnd(int i, int start) {
        int end = start + getItem(i).length();
        String text = getText();
        if (end < text.length() && text.charAt(end) == '\n') {
            end++;
        }
        return end;
    }

    /**
     * The cursor's column in its line.
     */
    public final int getCursorColumn() {
        return cursor - getTextPos();
    }

    /**
     * True right after a character was typed, so a password shows that character.
     */
    public final boolean isLastChar() {
        return lastChar;
    }

    final void setModes(String[] modes) {
        this.modes = modes;
        this.mode = 0;
    }

    public final String[] getModes() {
        return modes;
    }

    /**
     * The label of the input mode, or "" without modes.
     */
    public final String getModeLabel() {
        return modes == null || modes.length == 0 ? "" : modes[mode];
    }

    /**
     * The editing marks (mode label, caret) show while the field has the focus.
     */
    public final boolean isSelectionVisible() {
        return hasFocus();
    }

    public final int getTopPadding() {
        return getStyle().getPadding(0);
    }

    /**
     * The text alignment: 1 left, 3 right, 4 centre.
     */
    public final int getAlignMode() {
        return getStyle().getAlignment();
    }

    public final int getCaretMode() {
        return getAlignMode();
    }

    public final int getInnerWidth() {
        return getPreferredWidth() - paddingWidth();
    }

    public final int getInnerHeight() {
        Style style = getStyle();
        return getPreferredHeight() - style.getPadding(0) - style.getPadding(2);
    }

    /**
     * The caret blinks while the field is started and not paused.
     */
    public final boolean isAnimated() {
        return running && !paused;
    }

    public final void start() {
        // The blink start time is set only on the first start; stop keeps it.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        running = true;
        repaint();
    }

    public final void stop() {
        running = false;
        repaint();
    }

    static void setStartTime(BaseNode node, long time) {
        node.startTime = time;
    }

    static void setRunning(BaseNode node, boolean running) {
        node.running = running;
    }

    static void setPaused(BaseNode node, boolean paused) {
        node.paused = paused;
    }

    /**
     * Called when the field is reset to no text.
     */
    protected void onReset() {
        setInputText("");
    }

    /**
     * The label of the field's left command (Clear while editing).
     */
    public final void setLeftLabel(String label) {
        this.leftLabel = label;
        if (clearCommand != null) {
            clearCommand.setLabel(label);
        }
    }

    protected final boolean isNavigationKey(int keyCode) {
        int action = DeviceInfo.getInstance().getGameAction(keyCode);
        // MIDP game actions UP (1), LEFT (2), RIGHT (5) and DOWN (6).
        return action == 1 || action == 2 || action == 5 || action == 6;
    }

    protected final boolean isSymbolKey(int keyCode) {
        return keyCode == '*' || keyCode == '#';
    }

    /**
     * '#' switches the input mode.
     */
    protected final boolean isOptionKey(int keyCode) {
        return keyCode == '#' && modes != null && modes.length > 1;
    }

    /**
     * Whether a key may be typed into the text; numeric fields take digits only.
     */
    protected boolean acceptsChar(int keyCode) {
        // Control codes below 32 are never typed.
        if (!isEditable() || keyCode < 32) {
            return false;
        }
        return !isNumericMode() || keyCode >= '0' && keyCode <= '9' || "123".equals(getModeLabel());
    }

    /**
     * Key press: characters are typed at the cursor, LEFT/RIGHT move it, CLEAR (-8) deletes.
     */
    public void handleKeyPress(int keyCode) {
        if (!isEditable()) {
            return;
        }
        int action = DeviceInfo.getInstance().getGameAction(keyCode);
        // -8 is tested first, so CLEAR deletes even when the key also maps to a game action.
        if (keyCode == -8) {
            deleteChar();
        } else if (isOptionKey(keyCode)) {
            // The mode wraps back to the first one after the last.
            mode = (mode + 1) % modes.length;
        } else if (keyCode > 0 && action == 0 && acceptsChar(keyCode)) {
            char c = (char) keyCode;
            if (".,?".equals(getModeLabel()) && keyCode >= '0' && keyCode <= '9') {
                c = SYMBOLS.charAt(keyCode - '0');
            }
            insertChar(c);
        } else if (action == 2) {
            setCursorPos(cursor - 1);
        } else if (action == 5) {
            setCursorPos(cursor + 1);
        }
        repaint();
    }

    /**
     * Key release: FIRE opens the phone's text box.
     */
    public void handleKeyRelease(int keyCode) {
        // FIRE (8) acts on release only; its press neither types nor moves the cursor.
        if (isEditable() && DeviceInfo.getInstance().getGameAction(keyCode) == 8) {
            editInBox();
        }
    }

    /**
     * LEFT and RIGHT move the cursor of an editable field.
     */
    public boolean consumesKey(int action) {
        return isEditable() && (action == 2 || action == 5);
    }

    public void onKeyPressed(int keyCode) {
        handleKeyPress(keyCode);
    }

    public void onKeyReleased(int keyCode) {
        handleKeyRelease(keyCode);
    }

    public void onPointerReleased(int x, int y) {
        editInBox();
    }

    final void editInBox() {
        DeviceInfo.getInstance().showDialog(this, getTitle(), flags, getText());
    }

    private void insertChar(char c) {
        String text = getText();
        // At maxSize the character is dropped without an event.
        if (maxSize >= 0 && text.length() >= maxSize) {
            return;
        }
        String value = text.substring(0, cursor) + c + text.substring(cursor);
        // Computed before setText, while the text still has its old length.
        boolean atEnd = cursor == text.length();
        setText(value);
        cursor++;
        lastChar = true;
        syncText();
        // An append fires (1, new index); a middle insert fires (0, insert index). For example,
        // 'b' at cursor 1 in "ac" fires (0, 1).
        fireChanged(atEnd ? 1 : 0, atEnd ? value.length() - 1 : cursor - 1);
    }

    private void deleteChar() {
        // With nothing before the cursor, nothing changes and no event fires.
        if (cursor == 0) {
            return;
        }
        String text = getText();
        setText(text.substring(0, cursor - 1) + text.substring(cursor));
        cursor--;
        lastChar = false;
        syncText();
        // Fires type 2 with the index of the removed character, which is the new cursor.
        fireChanged(2, cursor);
    }

    /**
     * Puts the field's commands on the form (Clear deletes before the cursor, T9 opens the text
     * box); returns the Clear command.
     */
    protected Command2 insertCommand(Command2 clear, Command2 t9) {
        FormBase form = getForm();
        if (form != null) {
            form.addCommand(t9);
            form.addCommand(clear);
        }
        return clear;
    }

    /**
     * Takes the field's commands off the form; dest, when given, is put back.
     */
    protected void replaceCommand(Command2 clear, Command2 t9, Command2 dest) {
        FormBase form = getForm();
        if (form != null) {
            form.removeCommand(clear);
            form.removeCommand(t9);
            if (dest != null) {
                form.addCommand(dest);
            }
        }
    }

    public void onFocusGained(int[] a, int[] b) {
        if (!isEditable()) {
            return;
        }
        // The commands are created on the first focus and reused afterwards, so removeCommand
        // later finds the same objects.
        if (clearCommand == null) {
            // Kinds 1 and 2 are the values runCommand dispatches on.
            clearCommand = new TextCommand(this, leftLabel, 1);
            t9Command = new TextCommand(this, "T9", 2);
        }
        insertCommand(clearCommand, t9Command);
        start();
    }

    public void onFocusLost(int[] a, int[] b) {
        if (clearCommand != null) {
            // A null dest means nothing is put back on the form.
            replaceCommand(clearCommand, t9Command, null);
        }
        stop();
    }

    /**
     * Runs a field command: 1 deletes before the cursor, 2 opens the text box.
     */
    final void runCommand(int kind) {
        if (kind == 1) {
            deleteChar();
        } else {
            editInBox();
        }
    }

    /**
     * A password shows one '*' a character.
     */
    protected String displayLine(int index) {
        String line = getItem(index);
        if ((flags & PASSWORD) == 0) {
            return line;
        }
        StringBuffer masked = new StringBuffer();
        // The masked line has the same length as the real one, so caret columns still match.
        for (int i = 0; i < line.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }

    /**
     * Draws the text, then the caret while the field has the focus.
     */
    public void paint(OffsetCanvas g) {
        super.paint(g);
        if (hasFocus() && isEditable()) {
            Style style = getStyle();
            ColorFactory font = style.getFont();
            String line = getItemCount() > 0 ? displayLine(getLineIndex()) : "";
            // Keeps the substring within the displayed line.
            int column = Math.min(getCursorColumn(), line.length());
            int x = getX() + style.getPadding(1) + font.stringWidth(line.substring(0, column));
            // Each line is offset by the font height plus the line spacing.
            int y = getY() + style.getPadding(0) + getLineIndex() * (font.getHeight() + getLineSpacing());
            g.setColor(style.getColor());
            g.drawLine(x, y, x, y + font.getHeight());
        }
    }
}
