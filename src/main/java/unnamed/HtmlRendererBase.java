package unnamed;

/**
 * A table: one component for each cell of a TableModel, placed in a grid by a TableLayout. A
 * subclass chooses the component (createComponent) and the placement (createCell) of each cell;
 * getName is the style name.
 */
class HtmlRendererBase extends Container {

    private final TableModel model;
    private final boolean editable;

    /**
     * Builds the cells at once; with editable the default cell components take the focus.
     */
    HtmlRendererBase(TableModel model, boolean editable) {
        super(new TableLayout());
        this.model = model;
        this.editable = editable;
        // getName, createCell and createComponent run from this constructor, so a subclass
        // override runs before that subclass's own fields are set.
        setStyleName(getName());
        for (int row = 0; row < model.getRowCount(); row++) {
            for (int column = 0; column < model.getColumnCount(); column++) {
                Object value = model.getCell(row, column);
                // Empty cells and cells covered by a span get no component.
                if (value != null) {
                    CellConfig cell = createCell(value, row, column);
                    // Set after createCell, so createCell cannot move a cell to another grid
                    // position.
                    CellConfig.setCellX(cell, column);
                    CellConfig.setCellY(cell, row);
                    addComponent(cell, createComponent(value, row, column, this.editable));
                }
            }
        }
    }

    public String getName() {
        return "Table";
    }

    public final TableModel getModel() {
        return model;
    }

    /** A label showing the value's text. */
    protected Component createComponent(Object value, int row, int column, boolean editable) {
        Label label = new Label(value.toString());
        label.setStyleName("TableCell");
        // Cells take the focus only in an editable table.
        label.setFocusable(editable);
        return label;
    }

    /** A one-cell placement with the default margins. */
    protected CellConfig createCell(Object value, int row, int column) {
        return new CellConfig();
    }
}
