package unnamed;

/**
 * stateMode drives both the icon and the style in use. Press sets it to 1, and release or reset
 * sets it to 0. The action fires only on release.
 */
public class Button extends Label {

    private ListenerList listeners = new ListenerList();

    /**
     * Selects which image and style are used: 0 uses the alternate image,
     * 1 (pressed) uses the normal image and the press style, 2 uses the
     * component's base image.
     */
    private int stateMode = 2;

    /**
     * Images for the normal and alternate states.
     */
    private Image2 normalState;
    private Image2 alternateState;

    /**
     * Command bound to this button, if any.
     */
    private Command2 sourceItem;

    /**
     * Style used while the button is pressed.
     */
    private Style pressedStyle;

    /**
     * Constructs a button with empty text and no icon.
     */
    public Button() {
        this("");
    }

    /**
     * Constructs a button containing the provided label and no icon imagery.
     *
     * @param text the text to display inside the button
     */
    public Button(String text) {
        this(text, null);
    }

    /**
     * Constructs a button bound to the provided command. The button's label and
     * icon are copied from the source command.
     *
     * @param cmd the command that should receive interaction callbacks
     */
    public Button(Command2 cmd) {
        this(cmd.getLabel(), cmd.getIcon());
        setSourceItem(cmd);
        sourceItem = cmd;
    }

    /**
     * Constructs a button with empty text and an icon image.
     *
     * @param icon the icon to render
     */
    public Button(Image2 icon) {
        this("", icon);
    }

    /**
     * Constructs a button with a text label and an icon image.
     *
     * @param text the button label
     * @param icon the icon to render alongside the text
     */
    public Button(String text, Image2 icon) {
        super(text);
        setStyleName("Button");
        setFocusable(true);
        setImage(icon);
        normalState = icon;
        alternateState = icon;
    }

    /**
     * Switches the button to its alternate styling.
     */
    final void useAlternateStyle() {
        super.useAlternateStyle();
        stateMode = 0;
    }

    /**
     * Switches the button to its default styling.
     */
    final void useDefaultStyle() {
        super.useDefaultStyle();
        stateMode = 2;
    }

    /**
     * Retrieves the normal state icon.
     *
     * @return the image used in the normal state
     */
    public final Image2 getNormalState() {
        return normalState;
    }

    /**
     * Retrieves the alternate state icon.
     *
     * @return the image used in the alternate state
     */
    public final Image2 getAlternateState() {
        return alternateState;
    }

    /**
     * Registers the button with its form when one of its state images is valid.
     */
    final void attachToForm() {
        super.attachToForm();
        // The button is added as focusable only when at least one state image exists and is valid;
        // null is checked before isValid.
        if (((normalState != null) && (normalState.isLoaded())) || ((alternateState != null) && (alternateState.isLoaded()))) {
            FormBase f = getForm();
            if (f != null) {
                f.addFocusable(this);
            }
        }
    }

    /**
     * Registers an action listener that is notified whenever the button is
     * activated.
     *
     * @param l the listener to add
     */
    public final void addListener(ActionListener l) {
        listeners.addListener(l);
    }

    /**
     * Returns the icon that should be painted for the button in its current
     * state.
     *
     * @return the active state image, or {@code null} when no icon is available
     */
    public final Image2 getActiveState() {
        Image2 ico = null;
        // States 0 and 1 fall back to the base image when their own image is null; any other mode
        // returns null.
        switch (stateMode) {
            case 0:
                ico = alternateState;
                if (ico == null) {
                    ico = getImage();
                }
                break;
            case 1:
                ico = normalState;
                if (ico == null) {
                    ico = getImage();
                }
                break;
            case 2:
                ico = getImage();
                break;
        }
        return ico;
    }

    /**
     * Dispatches the action event to registered listeners and, for a bound
     * command that was not consumed, notifies the form.
     */
    void fireAction() {
        // The base handling runs before any listener is notified.
        super.fireAction();

        if (sourceItem != null) {
            // The event carries the command, not the button. The form is told about the command
            // only if no listener consumed the event.
            ActionEvent ev = new ActionEvent(sourceItem);
            listeners.dispatchCommand(ev);
            if (!ev.isConsumed()) {
                FormBase f = getForm();
                if (f != null) {
                    f.notifyCommand(sourceItem);
                }
            }
        } else {
            listeners.dispatchCommand(new ActionEvent(this));
        }
    }

    /**
     * Places the button into its pressed state and refreshes it when the
     * component is interactive.
     */
    final void enterPressedState() {
        // A non-interactive button neither changes state nor repaints.
        if (isInteractive()) {
            stateMode = 1;
            refresh();
        }
    }

    /**
     * Places the button into its released state and fires an action if the
     * component is interactive.
     */
    void exitPressedState() {
        if (isInteractive()) {
            // Release goes to mode 0, not 2, so after the first press the alternate image is shown
            // until useDefaultStyle.
            stateMode = 0;
            refresh();
            // Fired after the refresh, so listeners see the released state.
            fireAction();
        }
    }

    /**
     * Enters the pressed state when the key maps to the fire game action (8).
     *
     * @param keyCode the raw key code delivered by the runtime
     */
    public final void onKeyPressed(int keyCode) {
        if (DeviceInfo.getInstance().getGameAction(keyCode) == 8) {
            enterPressedState();
        }
    }

    /**
     * Exits the pressed state and fires the action when the key maps to the
     * fire game action (8).
     *
     * @param keyCode the raw key code delivered by the runtime
     */
    public final void onKeyReleased(int keyCode) {
        if (DeviceInfo.getInstance().getGameAction(keyCode) == 8) {
            exitPressedState();
        }
    }

    /**
     * Handles repeated key events; buttons do not react to key holds.
     *
     * @param keyCode the key code that is being held
     */
    public final void onKeyRepeat(int keyCode) {
    }

    /**
     * Handles taps by entering the pressed state and immediately returning to
     * the released state.
     */
    protected final void onTap() {
        // A tap gives one full press and release, and so fires the action once when interactive.
        enterPressedState();
        exitPressedState();
    }

    /**
     * Indicates whether the button participates in focus traversal.
     *
     * @return {@code true} so the button can be selected
     */
    protected final boolean isSelectable() {
        return true;
    }

    /**
     * Refreshes the button when it gains focus.
     */
    public final void onFocusGained(int[] oldDim, int[] newDim) {
        refreshState();
    }

    /**
     * Refreshes the button when it loses focus.
     */
    public final void onFocusLost(int[] oldDim, int[] newDim) {
        refreshState();
    }

    /**
     * Handles pointer press events by clearing hover state and entering the
     * pressed state.
     *
     * @param xAxis the X coordinate of the press event
     * @param yAxis the Y coordinate of the press event
     */
    public final void onPointerPressed(int xAxis, int yAxis) {
        clearHover();
        setHovered(false);
        enterPressedState();
    }

    /**
     * Handles pointer release events by exiting the pressed state.
     *
     * @param xAxis the X coordinate of the release event
     * @param yAxis the Y coordinate of the release event
     */
    public final void onPointerReleased(int xAxis, int yAxis) {
        // Fires the action even without a preceding press, since exitPressedState does not check
        // the current mode.
        exitPressedState();
    }

    /**
     * Returns the button to its released state without firing an action.
     */
    protected final void resetState() {
        // Same state change as a release, but no action is fired.
        if (isInteractive()) {
            stateMode = 0;
            refresh();
        }
    }

    /**
     * Registers a painter for this button.
     *
     * @param cpt the painter to register for this component
     */
    public void registerPainter(OffsetCanvas cpt) {
        ResourceRegistry.getInstance().getPainterRegistry().paintNodeBody(cpt, this);
    }

    /**
     * Creates the peer for the button from the painter registry.
     *
     * @return the peer instance for the button
     */
    protected Size calcPreferredSize() {
        return ResourceRegistry.getInstance().getPainterRegistry().measureNode(this);
    }

    /**
     * Retrieves the border of the active style.
     *
     * @return a border for the button
     */
    protected final BaseLayout getBorder() {
        // While pressed this uses the press style's border, which may trigger its lazy lookup.
        return getActiveStyle().getBorder();
    }

    /**
     * Returns the {@link Style} configured for press interactions, lazily
     * retrieving it from the resource registry when absent.
     *
     * @return the press style associated with this button
     */
    public final Style getPressedStyle() {
        // Looked up by the current text under "press"; a default handler is added only when the
        // style has none.
        if (pressedStyle == null) {
            pressedStyle = ResourceRegistry.getInstance().lookupStateStyle(
                    getText(),
                    "press");
            pressedStyle.bindTo(this);
            if (pressedStyle.getHandler() == null) {
                pressedStyle.setHandler(new DefaultAction(this));
            }
        }
        return pressedStyle;
    }

    /**
     * Assigns a specific {@link Style} to the button's press lifecycle.
     *
     * @param pr the press style to associate with the button
     */
    public final void setPressStyle(Style pr) {
        // The old style is unbound before being replaced; pr must not be null, since it is bound
        // right away.
        if (pressedStyle != null) {
            pressedStyle.unbind(this);
        }
        pressedStyle = pr;
        pressedStyle.bindTo(this);
        if (pressedStyle.getHandler() == null) {
            pressedStyle.setHandler(new DefaultAction(this));
        }
        setActive(true);
        attachToForm();
    }

    /**
     * Called when the button text changes; an existing press style is merged
     * with the one looked up for the new text.
     *
     * @param text the new button label
     */
    protected final void onTextChanged(String text) {
        // Only a style already looked up is merged; otherwise the lazy lookup later uses the new
        // text. The merge runs before the base class sees the text.
        if (pressedStyle != null) {
            setPressStyle(
                    mergeStyles(
                            pressedStyle,
                            ResourceRegistry.getInstance().lookupStateStyle(
                                    text,
                                    "press")));
        }
        super.onTextChanged(text);
    }

    /**
     * Returns the {@link Style} that is currently active, taking the button's
     * state mode into account.
     *
     * @return the active style reflecting the button's current state
     */
    public final Style getActiveStyle() {
        // Only the pressed mode uses the press style; every other mode defers to the base class.
        if (stateMode == 1) {
            return getPressedStyle();
        }
        return super.getActiveStyle();
    }

    /**
     * Retrieves the {@link Command2} bound to this button, if any.
     *
     * @return the associated command instance
     */
    public final Command2 getSource() {
        return sourceItem;
    }

    public boolean isTransparent() {
        throw new RuntimeException();
    }

}
