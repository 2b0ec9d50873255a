/*
 * Renders one option of an HTML select list, restyling itself on every renderItem call and
 * painting a filled oval for options checked in a multiple select. renderItem stores the selected
 * style's colours as the check state that paint reads later, with -1 meaning unchecked.
 */
package unnamed;

final class HtmlComboItem extends ComboBoxItemBase
{
	private HtmlSelectSource source; 
	private int checkedBackground = -1; 
	private int checkColor = -1; 
	
	private boolean grouped; 
	
	HtmlComboItem(HtmlSelectSource source)
	{
		super(false);
		this.source = source;
	}
	
	final void markGroup(boolean enabled)
	{
		this.grouped = true;
	}
		
	public final Component renderItem(ListItemContext context,
	                                  Object data, int itemIndex, boolean high)
	{
		Component component = 
			super.renderItem(context, data, itemIndex, high);
		
		// An item is checked only when the select allows several choices and its data is among the
		// chosen options.
		boolean checked = source.multiple && source.options.contains(data);
		
		if (checked)
		{
			setStyleName("HTMLMultiComboBoxItem");
			checkedBackground = getSelectedStyle().getBackground();
			checkColor = getSelectedStyle().getColor();
		}
		else
		{
			setStyleName("ComboBoxItem");
			checkColor = -1;
			checkedBackground = -1;
		}
		
		// Group style names replace the checked or plain one; a String item is a group heading,
		// and any other item is an entry inside a group.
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
		
		// A checked item keeps the selected background in both states; its mark is painted in the
		// selected foreground colour.
		if (checkedBackground != -1)
		{
			getUnselectedStyle().setBackground(checkedBackground);
			getSelectedStyle().setBackground(checkedBackground);	
		}
		
		return component;
	}
		
	public final void paint(OffsetCanvas offsetCanvas)
	{		
		if(isHighlighted())
		{
			offsetCanvas.setColor(getSelectedStyle().getBackground());
			offsetCanvas.fillRect(getX(), getY(), getWidth(), getHeight());
		}
		
		if (checkColor != -1)
		{
			// padding sides: 0 top, 1 left, 2 bottom, 3 right
			offsetCanvas.setColor(checkColor);
			// The oval fills the box inside the padding: a width of 100 with left padding 2 and
			// right padding 3 gives an oval 95 wide.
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
		super.paint(offsetCanvas);
	}

}
