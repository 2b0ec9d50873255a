package unnamed;

/**
 * A filter field above a list: the pickers of e-mail addresses, Facebook friends and Twitter
 * friends. Text typed into the field is reported to the event sink, which filters the model; the
 * list's picks go to the action listeners.
 */
public class ListView extends Container implements EventSink {

    private final ListItemContext list;
    private final BaseNode filterField;
    private EventSink eventSink;

    public ListView(ItemCollection model) {
        // Mode 0 shows the filter field.
        this(model, (byte) 0);
    }

    /**
     * Mode 0 shows the filter field; any other mode shows the list alone.
     */
    public ListView(ItemCollection model, byte mode) {
        // The field sits in North and the list takes the rest of the space in Center.
        super(new BorderLayout());
        list = new ListItemContext(model);
        filterField = new BaseNode("");
        filterField.setSingleLine(true);
        // The field reports to this view, which forwards to eventSink, so the sink can be set or
        // replaced later.
        filterField.addEventSink(this);
        if (mode == 0) {
            addComponent("North", filterField);
        }
        addComponent("Center", list);
    }

    public final ItemCollection getModel() {
        return list.getModel();
    }

    public final ListItemContext getListComponent() {
        return list;
    }

    public final void addActionListener(ActionListener listener) {
        list.addActionListener(listener);
    }

    public final void setCellRenderer(ListRenderer renderer) {
        list.setRenderer(renderer);
    }

    /**
     * The listener is told when the selected row moves.
     */
    public final void setEventSource(EventSource source) {
        // Registered on the current model only; a model set later on the list does not get it.
        list.getModel().addSelectionListener(source);
    }

    /**
     * The sink is told when the filter text changes: dispatch(1, index of the last character) when
     * a character was added at the end, dispatch(0, -1) for any other change.
     */
    public final void setEventSink(EventSink sink) {
        this.eventSink = sink;
    }

    /**
     * The text of the filter field, or null when it is empty.
     */
    public final String getFilterText() {
        String text = filterField.getText();
        // An empty field is reported as null, so callers test only for null.
        return text == null || text.length() == 0 ? null : text;
    }

    /**
     * Lays the list out again after its model changed.
     */
    public final void refresh() {
        list.invalidate();
        // Both steps are needed: the list's preferred size is dropped, then this container lays
        // out again.
        revalidate();
    }

    /**
     * From the filter field.
     */
    public final void dispatch(int type, int index) {
        if (eventSink != null) {
            eventSink.dispatch(type, index);
        }
        // Refresh runs even without a sink, after the sink had its chance to filter the model.
        refresh();
    }
}
