package unnamed;

/**
 * Text screen drawn over a colored oval, with menu options for the font size and the text color.
 */
public final class FontColorScreen extends BaseNode implements ActionListener {

    /**
     * Width and height of the text area, in pixels of a 128 pixel square.
     */
    private int areaWidth;
    private int areaHeight;

    /**
     * Vertical layout mode of the text lines.
     */
    private int alignment = 4;

    /**
     * Font chosen by the size option.
     */
    private ColorFactory font;

    /**
     * Font color value.
     */
    private int colorValue;

    /**
     * Background color value.
     */
    private int backgroundColor;

    /**
     * Background position, relative to the icon size.
     */
    private float relativeX;
    private float relativeY;


    /**
     * Grid of 16 colors to pick the font color from.
     */
    private Form colorMenu = new Form("Select Color");

    private Command2 t9Option = new Command2("T9", 9);

    private Command2 sizeOption = new SelectDialog(this, "Size", 0).addItem(new Command2("Large", 3))
            .addItem(new Command2("Medium", 2))
            .addItem(new Command2("Small", 1));

    private Command2 colorOption = new Command2("Color", 10);

    private Command2 fontOption = new SelectDialog(this, "Font").addItem(sizeOption).addItem(colorOption).addItem(t9Option);

    private boolean blinkOn = true;
    private int blinkOnMillis = 800;
    private int blinkOffMillis = 200;
    private long lastBlinkTime = System.currentTimeMillis();
    private boolean numericAllowed = true;

    private int sizeLevel = 0;

    /**
     * Constructs this instance, sets up its colors and sizes.
     *
     * @param relX left edge of the text area, as a fraction of 128 pixels.
     * @param right right edge of the text area, as a fraction of 128 pixels.
     * @param relY top edge of the text area, as a fraction of 128 pixels.
     * @param bottom bottom edge of the text area, as a fraction of 128 pixels.
     * @param textColor font color.
     * @param bgColor background color.
     * @param sizeLevel initial font size: 1 small, 2 medium, 3 large.
     */
    public FontColorScreen(float relX, float right, float relY, float bottom, int textColor, int bgColor, int sizeLevel) {
        // The text area size is the span between the two edges scaled to 128 pixels, for example
        // edges 0.25 and 0.75 give 64 pixels.
        areaWidth = (int) ((right - relX) * 128.0F);
        areaHeight = (int) ((bottom - relY) * 128.0F);

        this.colorValue = textColor;
        backgroundColor = bgColor;
        this.relativeX = relX;
        this.relativeY = relY;

        // Sixteen colors fill the 4 by 4 grid of the color menu exactly, one swatch per cell.
        int[] colors = new int[]{0x00FF0000, 0x00FFA500, 0x00800000, 0x00FF00FF, 0x000000FF, 0x0000FFFF, 0x00808000,
                0x0000FF00, 0x00FFFF00, 0x00800080, 0x00EE82EE, 0x00FFD700, 0x00FFFFFF, 0x00000000, 0x008B2323, 0x00808080};

        //Create a menu with extended set of colors.
        Form menu = colorMenu;
        GridLayout gl = new GridLayout(4, 4);
        menu.setLayout(gl);
        menu.setCyclic(false);

        Button item;
        for (int i = 0; i < colors.length; i++) {
            // Each swatch is a solid 32 by 32 image, so the first pixel read back in handleEvent
            // is the picked color.
            item = new Button(Image2.create(32, 32, colors[i]));
            item.setAlignment(4);
            item.addListener(this);
            // Padding, margin and border are zeroed in both focused and normal states so the
            // swatches sit edge to edge.
            item.getSelectedStyle().setPadding(0, 0, 0, 0);
            item.getUnselectedStyle().setPadding(0, 0, 0, 0);
            item.getSelectedStyle().setMargin(0, 0, 0, 0);
            item.getUnselectedStyle().setMargin(0, 0, 0, 0);
            item.setBorderVisible(false);
            menu.addComponent(item);
        }
        // Selection is reset after all swatches are added so the menu opens on the first cell.
        menu.resetSelection();

        menu.addCommand(new Command2("", -1));
        menu.addCommand(new HelpButton(this, "Cancel"));

        //Input modes offered while editing.
        InputModes im = new InputModes();
        String[] modeLabels = {"ABC", "123", ".,?"};
        im.setModes(modeLabels);
        InputModes.attach(this, im);

        // The screen starts disabled and sized to the text area computed above.
        setEnabled(false);
        setSize(new Size(areaWidth, areaHeight));

        // applySize needs the layout and input modes set first, since it rebuilds the content and
        // commands.
        applySize(sizeLevel);

        ((SelectDialog) sizeOption).selection = sizeLevel - 1;
    }

    /**
     * Handles color picks from the color menu and the font options.
     *
     * {@inheritDoc}
     */
    public final void onAction(ActionEvent ev) {
        // The event is consumed first so no other listener handles the same pick.
        ev.consume();

        Object source = ev.getSource();
        if (source instanceof Button) {
            colorMenu.dismiss();
            // The color is read from the swatch's first pixel, which holds its whole color.
            colorValue = ((Button) source).getImage().copyPixels()[0];
            handleKeyPress(DeviceInfo.getInstance().getKeyCode(8));
            return;
        }
        if (source instanceof Command2) {
            // A command without a Command object keeps priority -1, which matches no size case.
            int priority = -1;
            if (ev.getCommand() != null) {
                priority = ev.getCommand().getPriority();
            }
            // Priority 9 is the T9 option, which opens the device text dialog instead of changing
            // the size.
            if (priority == 9) {
                DeviceInfo.getInstance().showDialog(this, getTitle(), getFlags(), getText());
            } else {
                // Priorities 1 to 3 change the font size and 10 opens the color menu; other values
                // only reapply the current font.
                applySize(ev.getCommand().getPriority());
            }

            // Picking Color leaves the text as is, since the color menu shows text again once a
            // swatch is picked.
            if (!ev.getCommand().getLabel().equals("Color")) {
                handleKeyPress(DeviceInfo.getInstance().getKeyCode(2));
                handleKeyRelease(DeviceInfo.getInstance().getKeyCode(2));
            }
        }
    }

    /**
     * Updates the text font for a size option, or opens the color menu.
     *
     * @param size 1 small, 2 medium, 3 large, 10 opens the color menu.
     */
    private void applySize(int size) {
        // The text is saved first and set again after the font change so the lines are rebuilt for
        // the new font.
        String text = getText();
        switch (size) {
            case 3:
                font = ColorFactory.createSystemFont(0, 1, 16);
                ((SelectDialog) sizeOption).selection = 2;
                sizeLevel = size;
                break;
            case 2:
                font = ColorFactory.createSystemFont(0, 1, 0);
                ((SelectDialog) sizeOption).selection = 1;
                sizeLevel = size;
                break;
            case 1:
                font = ColorFactory.createSystemFont(0, 1, 8);
                ((SelectDialog) sizeOption).selection = 0;
                sizeLevel = size;
                break;
            // Case 10 falls through without changing font or sizeLevel, so the rest of the method
            // reapplies the current font.
            case 10:
                colorMenu.show();
                colorMenu.resetSelection();
        }
        getStyle().setFont(font);

        getStyle().setPadding(0, 0, 0, 0);
        getStyle().setBackground(backgroundColor, true);
        setUnselectedStyle(getStyle());
        setSelectedStyle(getStyle());
        setText(text);
        // The character limit depends on the font, so the commands are rebuilt after every size
        // change.
        setMaxSize(computeLimit());
    }

    /**
     * Color of font used to paint the text.
     *
     * @return the font color.
     */
    public final int getColorValue() {
        return colorValue;
    }

    /**
     * Gets the font size of current screen.
     *
     * @return an integer representing a particular font size.
     */
    public final int getSizeLevel() {
        return sizeLevel;
    }

    /**
     * Inner width of the screen.
     *
     * @return the inner width of this screen.
     */
    public final int getWidth() {
        return getInnerWidth();
    }

    /**
     * Inner height of the screen.
     *
     * @return the inner height of this screen.
     */
    public final int getHeight() {
        return getInnerHeight();
    }

    /**
     * X coordinate that centers the text area in the bounds of this screen.
     *
     * @return the centered x coordinate, never negative.
     */
    public final int centeredX() {
        Rect r = getBounds();
        // The text area is centered in the bounds; a result below zero is clamped to zero.
        int x = r.getX() + (r.getSize().getWidth() - getInnerWidth()) / 2;
        if (x < 0) {
            x = 0;
        }
        return x;
    }

    /**
     * Y coordinate that centers the text area in the bounds of this screen.
     *
     * @return the centered y coordinate, never negative.
     */
    public final int centeredY() {
        Rect r = getBounds();
        int y = r.getY() + (r.getSize().getHeight() - getInnerHeight()) / 2;
        if (y < 0) {
            y = 0;
        }
        return y;
    }

    /**
     * Fulfills the initial defined area of this screen.
     *
     * {@inheritDoc}
     */
    protected final Size calcPreferredSize() {
        return new Size(areaWidth, areaHeight);
    }

    /**
     * Draws the background oval, the text lines, the option labels and the blinking caret.
     *
     * @param g canvas use for painting this control.
     */
    public final void paint(OffsetCanvas g) {
        g.setColor(backgroundColor);
        // The oval is ten times the text area height, so it reaches well beyond the text area.
        g.fillOval(centeredX(), centeredY(), this.areaWidth, areaHeight * 10);
        g.setColor(colorValue);

        int numLines = getItemCount();
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int lineX = 0;
        ColorFactory fx = getStyle().getFont();
        g.setFont(fx);
        int itemHeight = fx.getHeight();
        int leftPadding = getStyle().getPadding(isRightToLeft(), 1);
        int rightPadding = getStyle().getPadding(isRightToLeft(), 3);
        int headerPadding = getStyle().getPadding(false, 0);
        int footerPadding = getStyle().getPadding(false, 2);
        int column = 0;
        // Lines are centered vertically: free height is inner height minus paddings, gaps and line
        // heights, halved. For example 100 inner, no padding, 2 lines of 20 with spacing 4 gives
        // (100 - 4 - 40) / 2 = 28.
        int firstLineY = centeredY() + ((getInnerHeight() - headerPadding - footerPadding - (numLines - 1) * getLineSpacing()
                - numLines * itemHeight) / 2);
        int lineY = firstLineY;
        for (int i = 0; i < numLines; i++) {
            int x = centeredX() + leftPadding;
            int y = centeredY() + headerPadding;
            // Once a visible line was drawn, the first line outside the clip ends the loop, since
            // later lines are lower still.
            if (Rect.intersects(x, y, getInnerWidth(), itemHeight, clipX, clipY, clipWidth, clipHeight)) {
                String item = getItem(i);

                // With flag 0x10000 set every character is shown as an asterisk.
                if ((getFlags() & 0x10000) != 0) {
                    String disguise = "";
                    for (int j = 0; j < item.length(); j++) {
                        disguise += "*";
                    }
                    item = disguise;
                }

                int itemWidth = fx.stringWidth(item);
                int availableWidth = getInnerWidth() - leftPadding - rightPadding;
                // Each line is centered horizontally inside the padded width.
                lineX = x + (availableWidth - itemWidth) / 2;
                switch (alignment) {
                    case 4:
                        lineY = firstLineY + i * (itemHeight + getLineSpacing());
                        break;
                    default:
                        break;
                }

                g.drawString(item, lineX, lineY);
                column++;
            } else {
                if (column != 0) {
                    break;
                }
            }
        }

        //Mode label at the top and remaining character count at the bottom.
        String str = getModeLabel();
        int infoWidth = fx.stringWidth(str);
        Style usedStyle = getStyle();
        // The mode label and counter appear only when more than one option exists, the selection
        // shows, and the label fits in half the width.
        if (infoWidth > 0 && getModes() != null && getModes().length > 1 && isSelectionVisible() && getInnerWidth() / 2 > infoWidth) {
            leftPadding = usedStyle.getPadding(isRightToLeft(), 1);
            int x = centeredX() + leftPadding;
            // With align mode 1 left to right, or 3 right to left, the label moves to the far
            // edge.
            if (!isRightToLeft() && getAlignMode() == 1 || isRightToLeft() && getAlignMode() == 3) {
                x += getInnerWidth() - infoWidth - usedStyle.getPadding(false, 3)
                        - usedStyle.getPadding(false, 1);
            }
            g.setColor(usedStyle.getBackground());
            headerPadding = usedStyle.getPadding(false, 0);
            int y = centeredY() + headerPadding;
            g.drawWithAlpha(x, y, infoWidth, fx.getHeight(), (byte) 40);
            g.setColor(0x00FFFFFF);
            g.setAlpha(100);
            g.drawString(str, x, y);
            g.setAlpha(255);
            FontColorScreen screen = this;
            leftPadding = usedStyle.getPadding(screen.isRightToLeft(), 1);
            int x3 = screen.centeredX() + leftPadding;
            int remaining = (screen.computeLimit() - screen.getText().length());
            String countText = null;
            // Counts from 0 to 9 get a leading zero to keep two digits; negative counts are shown
            // as they are.
            if (remaining < 10 && remaining >= 0) {
                countText = "0" + Integer.toString(remaining);
            } else {
                countText = Integer.toString(remaining);
            }
            if (!screen.isRightToLeft() && screen.getAlignMode() == 1 ||
                    screen.isRightToLeft() && screen.getAlignMode() == 3) {
                x3 += screen.getWidth() - fx.stringWidth(countText) -
                        usedStyle.getPadding(false, 3)
                        - usedStyle.getPadding(false, 1);
            }
            g.setColor(usedStyle.getBackground());
            headerPadding = screen.getTopPadding();
            int y2 = screen.centeredY() + headerPadding + screen.getHeight() -
                    usedStyle.getPadding(false, 2) - fx.getHeight();

            g.drawWithAlpha(x3 - 3, y2, fx.stringWidth(countText) + 3, fx.getHeight(), (byte) 40);
            g.setColor(0x00FFFFFF);
            g.setAlpha(100);
            g.drawString(countText, x3, y2);

            g.setAlpha(255);
        }

        // The caret is on for 800 ms and off for 200 ms; the state changes only when paint runs.
        if (isAnimated()) {
            long current = System.currentTimeMillis();
            if (blinkOn) {
                if (current - lastBlinkTime > blinkOnMillis) {
                    lastBlinkTime = current;
                    blinkOn = false;
                }
            } else {
                if (current - lastBlinkTime > blinkOffMillis) {
                    lastBlinkTime = current;
                    blinkOn = true;
                }
            }
        } else {
            blinkOn = false;
        }

        if (blinkOn && isSelectionVisible()) {
            Style style = getStyle();
            ColorFactory fv = style.getFont();
            int caretOffset = 0;
            // Without lines the caret is centered on one line's height.
            if (getItemCount() == 0) {
                caretOffset = (getHeight() - fv.getHeight()) / 2;
            } else {
                caretOffset = (getHeight() - (getItemCount() - 1) * getLineSpacing() -
                        getItemCount() * fv.getHeight()) / 2;
            }
            int y3 = centeredY() + style.getPadding(false, 0) +
                    getLineIndex() * (getLineSpacing() + fv.getHeight()) + caretOffset;
            int textPos = 0;
            int x2 = computeTextX(this);
            int type = getCaretMode();
            // In caret mode 3 the caret is pushed right so it never sits under the mode label.
            if (type == 3) {
                int lockerWidth = fv.stringWidth(getModeLabel());
                int fix = 0;
                fix = centeredX() + style.getPadding(false, 1) + lockerWidth;
                if (x2 < fix) {
                    textPos = fix - x2;
                }
            }
            int oldClr = g.getColor();
            g.setColor(style.getBackground());
            g.drawLine(x2 + textPos, y3, x2 + textPos, y3 + fv.getHeight());
            g.setColor(oldClr);
        }
    }

    /**
     * The screen paints its whole area, so nothing behind it shows through.
     */
    public final boolean isTransparent() {
        return false;
    }

    /**
     * Lays the screen out again when the mode is an option key.
     *
     * {@inheritDoc}
     */
    public final void handleKeyRelease(int modifier) {
        super.handleKeyRelease(modifier);
        // Only option keys change the layout, so other modes skip the relayout.
        if (!isOptionKey(modifier)) {
            return;
        }
        invalidate();
    }

    /**
     * Draws the text lines on a 128x128 image filled with the background color.
     *
     * @return an Image2 representation of the screen.
     */
    public final Image2 createTexture() {
        // The icon is a fixed 128 by 128 square; the drawing origin moves by the relative offsets
        // to the text area's corner.
        Image2 image = Image2.create(128, 128, this.backgroundColor);
        OffsetCanvas g = image.getGraphics();
        g.translate((int) (relativeX * image.getWidth()), (int) (relativeY * image.getHeight()));
        if (g != null) {
            g.setColor(colorValue);

            int numLines = getItemCount();
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            ColorFactory fx = getStyle().getFont();
            g.setFont(fx);
            int itemHeight = fx.getHeight();
            int leftPadding = getStyle().getPadding(isRightToLeft(), 1);
            int rightPadding = getStyle().getPadding(isRightToLeft(), 3);
            int headerPadding = getStyle().getPadding(false, 0);
            int footerPadding = getStyle().getPadding(false, 2);
            int column = 0;
            // Same vertical centering as paint, but from the image origin rather than the screen
            // bounds.
            int firstLineY = (getInnerHeight() - headerPadding - footerPadding - (numLines - 1) * getLineSpacing()
                    - numLines * itemHeight) / 2;
            int lineY = firstLineY;
            for (int i = 0; i < numLines; i++) {
                if (Rect.intersects(0, 0, getInnerWidth(), itemHeight, clipX, clipY, clipWidth, clipHeight)) {
                    String item = getItem(i);

                    if ((getFlags() & 0x10000) != 0) {
                        String disguise = "";
                        for (int j = 0; j < item.length(); j++) {
                            disguise += "*";
                        }
                        item = disguise;
                    }

                    int lineX = (getInnerWidth() - leftPadding - rightPadding - fx.stringWidth(item)) / 2;
                    switch (alignment) {
                        case 4:
                            lineY = firstLineY + i * (getLineSpacing() + itemHeight);
                            break;
                        default:
                            break;
                    }

                    g.drawString(item, lineX, lineY);
                    column++;
                } else {
                    if (column != 0) {
                        return image;
                    }
                }
            }
        }
        return image;
    }

    /**
     * Gets an estimation of maximum number of characters that the box will hold.
     *
     * @return an integer containing an insertion limit for text characters.
     */
    private int computeLimit() {
        int limit = 0;
        // The estimate is the area divided by the size of one 'w', the wide glyph, for example 64
        // by 32 with 8 by 8 glyphs gives 32.
        limit = (areaWidth * areaHeight) / (font.getHeight() * font.getCharWidth('w'));
        return limit;
    }

    /**
     * Computes the x coordinate of the caret in the given text component.
     *
     * @param source component whose caret is placed.
     * @return the x coordinate of the caret.
     */
    private int computeTextX(FontColorScreen source) {
        Style usedStyle = source.getStyle();
        ColorFactory fx = usedStyle.getFont();
        String fullText = source.getText();
        String dispText = fullText;
        if (!source.isSingleLine()) {
            int line = source.getLineIndex();
            dispText = source.getItem(line);
            // A newline or space right after the current line is added so the caret can sit after
            // it.
            if (source.getTextPos() + dispText.length() < fullText.length()) {
                char c = fullText.charAt(source.getTextPos() + dispText.length());
                if (c == '\n') {
                    dispText = dispText + "\n";
                } else {
                    if (c == ' ') {
                        dispText = dispText + " ";
                    }
                }
            }
        }
        String disguise = "";
        if ((source.getFlags() & 0x10000) != 0) {

            // In masked text the last typed character can stay visible while the others become
            // asterisks.
            if (source.isLastChar()) {
                if (dispText.length() > 0) {
                    for (int j = 0; j < dispText.length() - 1; j++) {
                        disguise += "*";
                    }
                    disguise += dispText.charAt(dispText.length() - 1);
                }
            } else {
                for (int j = 0; j < dispText.length(); j++) {
                    disguise += "*";
                }
            }
            dispText = disguise;
        }

        int labelWidth = fx.stringWidth(source.getModeLabel());
        // The label width is ignored in numeric mode or when the device is locked.
        if (source.isNumericMode() || DeviceInfo.getInstance().isLocked()) {
            labelWidth = 0;
        }
        int leftPadding = 0;
        int dispX = source.getCursorColumn();
        int fix = 0;
        int startX = (source.getWidth() - fx.stringWidth(dispText)) / 2;
        if (dispX > 0) {
            fix = fx.stringWidth(dispText.substring(0,
                    Math.min(dispText.length(), dispX)));
        }
        leftPadding = usedStyle.getPadding(source.isRightToLeft(), 1);
        int fixX = source.centeredX() + leftPadding + fix + startX;
        int scrollPos = 0;
        if (source.isSingleLine()) {
            // Single line text scrolls left only when the width exceeds two line heights and the
            // caret would pass the right edge.
            if (source.getWidth() > (fx.getHeight() << 1)) {
                if (fixX >= source.getWidth() - labelWidth - usedStyle.getPadding(source.isRightToLeft(), 1)) {
                    while (scrollPos + fix >= source.getWidth() - labelWidth - usedStyle.getPadding(false, 1) - usedStyle.getPadding(false, 3)) {
                        scrollPos--;
                    }
                }
            }
        }
        fixX += scrollPos;
        return fixX;
    }

    /**
     * Sets the left label to OK and puts the font option before the first command.
     *
     * {@inheritDoc}
     */
    protected final Command2 insertCommand(Command2 src, Command2 aux) {
        // In edit mode the left label is OK, and the font option is placed before the first
        // command.
        setLeftLabel("OK");

        FormBase form = getForm();
        Command2 out = super.insertCommand(src, aux);
        if (form != null) {
            form.removeCommand(src);
            form.removeCommand(aux);
            form.addCommand(fontOption);
            form.addCommand(src);
        }
        return out;
    }

    /**
     * Sets the left label to Modify and removes the font option from the form.
     *
     * {@inheritDoc}
     */
    protected final void replaceCommand(Command2 src, Command2 aux, Command2 dest) {
        setLeftLabel("Modify");
        super.replaceCommand(src, aux, dest);
        // The command is inserted again between the two replacements so the second replace finds
        // it.
        super.insertCommand(src, aux);
        super.replaceCommand(src, aux, dest);
        FormBase form = getForm();
        if (form != null) {
            form.removeCommand(fontOption);
        }
    }

    /**
     * Tells whether the key code is accepted by this screen.
     *
     * {@inheritDoc}
     */
    protected final boolean acceptsChar(int keyCode) {
        if (!isEditable()) {
            return false;
        }
        int keyType = DeviceInfo.getInstance().getGameAction(keyCode);
        if (isNumericMode()) {
            // Numeric mode accepts positive key codes, key type 8, navigation and symbol keys.
            if (keyCode > 0 || keyType == 8 || isNavigationKey(keyCode) || isSymbolKey(keyCode)) {
                return true;
            }
            if (numericAllowed && (keyType == 2 || keyType == 5)) {
                return true;
            }
            return false;
        }
        // Outside numeric mode digits and navigation keys always pass; others need type 8, or type
        // 2 or 5 when numeric input is allowed.
        if (keyCode < '0' || keyCode > '9') {
            if (!isNavigationKey(keyCode)) {
                if (keyType != 8 && (!numericAllowed || (keyType != 2 && keyType != 5))) {
                    return false;
                }
            }
        }
        return true;
    }

    static Form paletteOf(FontColorScreen screen) {
        return screen.colorMenu;
    }

}
