/*
 * Renders table cells for an HtmlContext model. A value that is already a Component is used as it
 * is, and any other value goes to the base renderer; either way the component is made unfocusable.
 * A cell is placed from the model's GridCursor for its value when one exists.
 */
package unnamed;

final class HtmlTableRenderer extends HtmlRendererBase {
	
	HtmlTableRenderer(HtmlContext context) {
		super(context, false);
	}
	
	public final String getName() {
		return "HTMLTable";
	}
	
    protected final Component createComponent(Object value, int row, int column, boolean editable) {
    	Component component;
    	if (value instanceof Component) {
    		component = (Component)value;
    	} else {
    		component = super.createComponent(value, row, column, editable);
    	}
    	component.setFocusable(false);
    	return component;
    }
	
	protected final CellConfig createCell(Object value, int row, int column) {
		GridCursor cursor = ((HtmlContext)getModel()).getCursor(value);
		// A value with no cursor keeps the base class's default cell layout.
		if (cursor == null) {
			return super.createCell(value, row, column);	
		}

		CellConfig config = new CellConfig();
		config.setAnchorX(cursor.anchorX);
		config.setAnchorY(cursor.anchorY);
		config.setColSpan(cursor.colSpan);
		config.setRowSpan(cursor.rowSpan);
		config.setMarginLeft(cursor.marginLeft);
		config.setMarginTop(cursor.marginTop);
		return config;
	}

}
