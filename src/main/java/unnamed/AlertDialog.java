package unnamed;

import java.util.Vector;

/**
 * A modal message dialog with one or two choices.
 */
public final class AlertDialog extends Form {

    private AlertDialog(String title) {
        super(title);
        getTitleBar().setStyleName("DialogTitle");
        getContentPane().setStyleName("DialogBody");
        setCyclic(false);
    }

    /**
     * Shows the message and blocks until a choice is made (on the EDT the EDT keeps running);
     * returns true for the first choice. An empty or null second choice is left out.
     */
    public static boolean show(String title, String text, String ok, String cancel) {
        AlertDialog d = new AlertDialog(title);
        d.addComponent(new MessageView(text));
        // A null first label falls back to "Ok"; the second choice has no default and is simply
        // left out.
        Command2 okCmd = new Command2(ok == null ? "Ok" : ok);
        d.addCommand(okCmd);
        if (cancel != null && cancel.length() > 0) {
            d.addCommand(new Command2(cancel));
        }
        // Compared by identity, so only the okCmd object counts as the first choice; any other
        // result gives false.
        return d.showPacked("Center", true) == okCmd;
    }

    /**
     * Multi-line text wrapped at word boundaries to the dialog width.
     */
    static final class MessageView extends Component {

        private final String text;
        private Vector lines;
        private int wrapWidth = -1;

        MessageView(String text) {
            this.text = text == null ? "" : text;
            setStyleName("DialogBody");
            setFocusable(false);
        }

        /**
         * The lines are cached per width, so repeated paints at the same width reuse them and a
         * new width wraps again.
         */
        private Vector wrap(int width) {
            if (lines == null || width != wrapWidth) {
                lines = wrapText(text, getStyle().getFont(), width);
                wrapWidth = width;
            }
            return lines;
        }

        protected Size calcPreferredSize() {
            Style s = getStyle();
            int pad = s.getPadding(false, 1) + s.getPadding(false, 3);
            // The preferred width is 90% of the screen. For example, a 240 px screen gives 216,
            // and the text wraps to 216 minus the left and right padding.
            int width = DeviceInfo.getInstance().getScreenWidth() * 9 / 10;
            Vector v = wrap(width - pad);
            int h = v.size() * s.getFont().getHeight();
            return new Size(width, h + s.getPadding(false, 0) + s.getPadding(false, 2));
        }

        public void paint(OffsetCanvas g) {
            Style s = getStyle();
            int pad = s.getPadding(false, 1) + s.getPadding(false, 3);
            Vector v = wrap(getWidth() - pad);
            ColorFactory font = s.getFont();
            g.setFont(font);
            g.setColor(s.getColor());
            int y = getY() + s.getPadding(false, 0);
            for (int i = 0; i < v.size(); i++) {
                String line = (String) v.elementAt(i);
                // Each line is centred within the width left after padding.
                g.drawString(line, getX() + s.getPadding(isRTL(), 1) + (getWidth() - pad - font.stringWidth(line)) / 2, y);
                y += font.getHeight();
            }
        }
    }

    /**
     * Splits text into lines no wider than width, breaking at spaces (or inside a word too long
     * for a line) and at newlines.
     */
    static Vector wrapText(String text, ColorFactory font, int width) {
        Vector out = new Vector();
        int start = 0;
        int n = text.length();
        while (start < n) {
            int nl = text.indexOf('\n', start);
            int end = nl < 0 ? n : nl;
            String para = text.substring(start, end);
            while (para.length() > 0) {
                if (font.stringWidth(para) <= width) {
                    out.addElement(para);
                    break;
                }
                // Shrinks cut to the longest prefix that fits. It stops at 1, so a single
                // over-wide character still makes progress and the loop ends.
                int cut = para.length();
                while (cut > 1 && font.stringWidth(para.substring(0, cut)) > width) {
                    cut--;
                }
                // Prefers to break at the last space at or before cut; a space at index 0 is not
                // used.
                int space = para.lastIndexOf(' ', cut);
                if (space > 0) {
                    cut = space;
                }
                out.addElement(para.substring(0, cut).trim());
                para = para.substring(cut).trim();
            }
            // Steps past the newline. An empty paragraph, such as one between two newlines or
            // after a trailing newline, adds no line.
            start = end + 1;
        }
        return out;
    }
}
