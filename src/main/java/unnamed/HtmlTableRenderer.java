package unnamed;

final class HtmlTableRenderer extends HtmlRendererBase {
	
	HtmlTableRenderer(HtmlContext context) {
		super(context, false);
	}
	
	public final String getName() {
		return "HTMLTable";
	}
	
    protected final Component createComponent(Object component, int index, int orientation, boolean selected) {
    	Component value;
    	if (component instanceof Component) {
    		value = (Component)component;
    	} else {
    		value = super.createComponent(component, index, orientation, selected);
    	}
    	// Rendered cells never take focus, whether passed in as components or built by the
    	// superclass.
    	value.setFocusable(false);
    	return value;
    }
	
	/**
	 * Values without a grid cursor use the default cell; otherwise the cursor's position, span and
	 * margins define the cell.
	 */
	protected final CellConfig createCell(Object value, int orientation, int constraints) {
		GridCursor cursor = ((HtmlContext)getModel()).getCursor(value);
		if (cursor == null) {
			return super.createCell(value, orientation, constraints);	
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
