/*
 * Labels and buttons go through one pair of helpers, measureContent and paintContent, which work
 * out the same content box: text size (zero for empty text), icon size, a gap only when there are
 * both, stacked for TOP or BOTTOM text positions and side by side otherwise. So a label sized by
 * measureLabel is painted in the same box. The button methods differ only in which image they
 * pass. Menu entries are painted as just their style's background, measured as padding and one
 * font line.
 */
package unnamed;

/**
 * The look and feel: paints and measures labels and buttons (icon and text placed by the text
 * position and alignment, inside the style's padding), list separators and menu entries.
 */
final class ThemePainter extends ScrollBarPainter {

    public final void paintLabel(OffsetCanvas g, Label label) {
        paintContent(g, label, label.getImage());
    }

    public final void paintNodeBody(OffsetCanvas g, Button button) {
        paintContent(g, button, button.getActiveState());
    }

    /** Pressed buttons get a darker frame over their content. */
    public final void paintNodeOverlay(OffsetCanvas g, Button button) {
        if (button.isHovered()) {
            g.setColor(button.getStyle().getColor());
            // Frame on the outer edge; the focus frame sits one pixel further in, so both can show
            // at once.
            g.drawRect(button.getX(), button.getY(), button.getWidth() - 1, button.getHeight() - 1);
        }
    }

    /** A focused button gets a frame in its foreground colour. */
    public final void paintNodeFocus(OffsetCanvas g, Button button) {
        if (button.hasFocus()) {
            g.setColor(button.getStyle().getColor());
            g.drawRect(button.getX() + 1, button.getY() + 1, button.getWidth() - 3, button.getHeight() - 3);
        }
    }

    public final void paintSeparator(OffsetCanvas g, ListItemContext list) {
        Component c = list;
        g.setColor(c.getStyle().getColor());
        // One line along the item's bottom pixel row.
        g.drawLine(c.getX(), c.getY() + c.getHeight() - 1, c.getX() + c.getWidth() - 1, c.getY() + c.getHeight() - 1);
    }

    public final void paintMenuEntry(OffsetCanvas g, PageTarget target) {
        Component c = target;
        c.getUnselectedStyle().paintBackground(g, c);
    }

    public final void paintMenuSelected(OffsetCanvas g, PageTarget target) {
        Component c = target;
        c.getSelectedStyle().paintBackground(g, c);
    }

    public final void paintMenuDisabled(OffsetCanvas g, PageTarget target) {
        Component c = target;
        Style s = c.getUnselectedStyle();
        s.paintBackground(g, c);
        // Disabled entries get a grey line through their vertical middle, over the normal
        // background.
        g.setColor(0x808080);
        g.drawLine(c.getX(), c.getY() + c.getHeight() / 2, c.getX() + c.getWidth() - 1, c.getY() + c.getHeight() / 2);
    }

    public final Size measureLabel(Label label) {
        return measureContent(label, label.getImage());
    }

    public final Size measureNode(Button button) {
        return measureContent(button, button.getImage());
    }

    /** Size of the button with its larger state image. */
    public final Size measureNodeSize(Button button) {
        Size a = measureContent(button, button.getNormalState());
        Size b = measureContent(button, button.getAlternateState());
        // Takes width and height separately, so the result can be wider than one image and taller
        // than the other.
        return new Size(Math.max(a.getWidth(), b.getWidth()), Math.max(a.getHeight(), b.getHeight()));
    }

    /** Size of the button's text alone. */
    public final Size measureNodeWidth(Button button) {
        // A null icon also drops the gap.
        return measureContent(button, null);
    }

    public final Size measureSeparator(ListItemContext list) {
        return new Size(list.getWidth(), 1);
    }

    public final Size measureSeparatorHeight(ListItemContext list) {
        return new Size(0, 1);
    }

    public final Size measureMenuEntry(PageTarget target, boolean selected) {
        Component c = target;
        Style s = selected ? c.getSelectedStyle() : c.getUnselectedStyle();
        // The width is the side padding only, with no text width; the height is one font line plus
        // the top and bottom padding.
        return new Size(s.getPadding(false, 1) + s.getPadding(false, 3), s.getFont().getHeight() + s.getPadding(false, 0) + s.getPadding(false, 2));
    }

    public final Size measureMenuItem(PageTarget target) {
        return measureMenuEntry(target, false);
    }

    private static Size measureContent(Label l, Image2 icon) {
        Style s = l.getStyle();
        ColorFactory font = s.getFont();
        String text = l.getText();
        int tw = text.length() == 0 ? 0 : font.stringWidth(text);
        int th = text.length() == 0 ? 0 : font.getHeight();
        int iw = icon == null ? 0 : icon.getWidth();
        int ih = icon == null ? 0 : icon.getHeight();
        // The gap is only added when there are both an icon and text.
        int gap = (icon != null && tw > 0) ? l.getGap() : 0;
        int w;
        int h;
        int pos = l.getTextPosition();
        // Text 40x12, icon 16x16, gap 2: TOP gives 40 wide by 30 high, while RIGHT gives 58 by 16.
        if (pos == Label.TOP || pos == Label.BOTTOM) {
            w = Math.max(tw, iw);
            h = th + ih + gap;
        } else {
            w = tw + iw + gap;
            h = Math.max(th, ih);
        }
        // With neither text nor icon the label keeps one font line of height. Empty, font 12,
        // padding 2 all round: the size is 4 by 16.
        if (h == 0) {
            h = font.getHeight();
        }
        return new Size(w + s.getPadding(false, 1) + s.getPadding(false, 3), h + s.getPadding(false, 0) + s.getPadding(false, 2));
    }

    /**
     * Paints the icon and the text of a label inside its padding, placed by the text position
     * and aligned by the label's alignment.
     */
    private static void paintContent(OffsetCanvas g, Label l, Image2 icon) {
        Style s = l.getStyle();
        ColorFactory font = s.getFont();
        String text = l.getText();
        boolean rtl = l.isRTL();
        // The side paddings take the RTL flag and can swap; top and bottom always use false.
        int left = s.getPadding(rtl, 1);
        int top = s.getPadding(false, 0);
        int x = l.getX() + left;
        int y = l.getY() + top;
        int w = l.getWidth() - left - s.getPadding(rtl, 3);
        int h = l.getHeight() - top - s.getPadding(false, 2);
        int tw = text.length() == 0 ? 0 : font.stringWidth(text);
        int th = text.length() == 0 ? 0 : font.getHeight();
        int iw = icon == null ? 0 : icon.getWidth();
        int ih = icon == null ? 0 : icon.getHeight();
        int gap = (icon != null && tw > 0) ? l.getGap() : 0;
        int pos = l.getTextPosition();
        boolean vertical = pos == Label.TOP || pos == Label.BOTTOM;
        int cw = vertical ? Math.max(tw, iw) : tw + iw + gap;
        int ch = vertical ? th + ih + gap : Math.max(th, ih);
        int cx = x;
        int align = l.getAlignment();
        // Under RTL the sides flip: any alignment other than RIGHT or CENTER goes to the right,
        // and RIGHT goes to the left.
        if (align == Label.CENTER) {
            cx = x + (w - cw) / 2;
        } else if ((align == Label.RIGHT) != rtl) {
            cx = x + w - cw;
        }
        // Always centred vertically; content taller than the area starts above it and overflows
        // equally both ways.
        int cy = y + (h - ch) / 2;
        int ix;
        int iy;
        int tx;
        int ty;
        if (vertical) {
            ix = cx + (cw - iw) / 2;
            tx = cx + (cw - tw) / 2;
            if (pos == Label.TOP) {
                ty = cy;
                iy = cy + th + gap;
            } else {
                iy = cy;
                ty = cy + ih + gap;
            }
        } else {
            iy = cy + (ch - ih) / 2;
            ty = cy + (ch - th) / 2;
            // LEFT puts the text first; any other side position puts the icon first. cx 10, text
            // 40, icon 16, gap 2: LEFT gives text at 10 and icon at 52, otherwise icon at 10 and
            // text at 28.
            if (pos == Label.LEFT) {
                tx = cx;
                ix = cx + tw + gap;
            } else {
                ix = cx;
                tx = cx + iw + gap;
            }
        }
        if (icon != null) {
            g.paintWith(icon, ix, iy);
        }
        if (tw > 0) {
            g.setFont(font);
            // Disabled labels draw their text in fixed grey; the icon is painted unchanged.
            g.setColor(l.isEnabled() ? s.getColor() : 0x808080);
            g.drawString(text, tx, ty);
        }
    }
}
