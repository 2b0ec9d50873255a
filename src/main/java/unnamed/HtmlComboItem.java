package unnamed;

final class HtmlComboItem extends ComboBoxItemBase
{
	private HtmlSelectSource source; 
	private int selectedIndex = -1; 
	private int optionIndex = -1; 
	
	private boolean grouped; 
	
	HtmlComboItem(HtmlSelectSource source)
	{
		super(false);
		this.source = source;
	}
	
	/**
	 * The argument is ignored; once marked, the item stays grouped.
	 */
	final void markGroup(boolean enabled)
	{
		this.grouped = true;
	}
		
	public final Component getItemComponent(ListItemContext context,
	                                  Object data, int itemIndex, boolean high)
	{
		Component component = 
			super.getItemComponent(context, data, itemIndex, high);
		
		// Only multi-select lists mark options as checked; single-select items always get the
		// plain style.
		boolean checked = source.multiple && source.options.contains(data);
		
		if (checked)
		{
			setStyleName("HTMLMultiComboBoxItem");
			selectedIndex = getHelper().getGroupIndex();
			optionIndex = getHelper().getOptionIndex();
		}
		else
		{
			setStyleName("ComboBoxItem");
			optionIndex = -1;
			selectedIndex = -1;
		}
		
		// The group style replaces the check style. Group headers are String data and options are
		// any other type.
		if (grouped)
		{
			if (data instanceof String)
			{
				setStyleName("HTMLOptgroup");				
			}
			else
			{
				setStyleName("HTMLOptgroupItem");
			}
			
		}
		
		// The list and helper selection follow the last checked item that was rendered.
		if (selectedIndex != -1)
		{
			getList().setSelectedIndex(selectedIndex);
			getHelper().setSelectedIndex(selectedIndex);	
		}
		
		return component;
	}
		
	public final void paintItem(OffsetCanvas offsetCanvas)
	{		
		if(isHighlighted())
		{
			offsetCanvas.setColor(getOwner().getList().getColor());
			offsetCanvas.fillOval(getX(), getY(), getWidth(), getHeight());
		}
		
		if (optionIndex != -1)
		{
			// padding sides: 0 top, 1 left, 2 bottom, 3 right
			offsetCanvas.setColor(optionIndex);
			offsetCanvas.fillOval(getX() 
							  + getStyle().getPadding(1),
							  getY() + getStyle().getPadding(0),
				                      getWidth()
				                      - getStyle().getPadding(1)
				                      - getStyle().getPadding(3),
				                      getHeight()
				                      - getStyle().getPadding(0)
				                      - getStyle().getPadding(2));
		}
		super.paintItem(offsetCanvas);
	}

}
