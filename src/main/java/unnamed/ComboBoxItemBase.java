/*
 * Renders list rows by reusing this one label: renderItem rewrites its text, selection state and
 * icon for each row and returns the label itself, so a caller has to use the result before asking
 * for the next row. A second, always-selected label styled for focus is returned as the focus
 * component, and refresh updates both labels.
 */
package unnamed;

import java.util.Hashtable;

public class ComboBoxItemBase 
	extends Label 
	implements ListRenderer
{
	private boolean	useCompactLabels;
	/**
	 * Shared default read by the no-argument constructor; nothing in this class changes it.
	 */
	private	static	boolean	defaultCompact = true;
	private	Label	focusPanel;

	public ComboBoxItemBase()
	{
		super("");
		this.focusPanel = new Label();
		this.setFocusable(true);
		this.setBorderVisible(false);
		this.useCompactLabels = ComboBoxItemBase.defaultCompact;
		this.focusPanel.setStyleName("ListRendererFocus");
		this.focusPanel.setSelected(true);
		this.setStyleName("ListRenderer");
	}

	public final void refresh()
	{
		super.refresh();
		this.focusPanel.refresh();
	}

	public ComboBoxItemBase(boolean compact)
	{
		this();
		// Runs after this(), so the argument overrides the shared default.
		this.useCompactLabels = compact;
	}

	public Component renderItem(ListItemContext list, Object value, int  row, boolean isSelected)
	{
		setSelected(isSelected);
		// Compact mode shows a registered label for the value's text when there is one, and
		// numbers rows from 1: row 2 gives "Text .3" right to left, otherwise "3. Text".
		if (this.useCompactLabels ) 
		{
			String text;
			text = value+"";
			Hashtable labels;
			Object localised;
			if ( (labels = ResourceRegistry.getInstance().getLabels ()) != null) 
			{
				if(value != null && (localised = labels.get(value.toString() ) ) != null) 
				{
					text = (String)localised;
				}
			}
			if (this.isRTL ()) 
			{
				setText(text+" ."+( row +1));
			} 
			else 
			{
				setText("" +  ( row+1) + ". "+text);
			}
		} 
		else 
		{
			if (value != null) 
			{
				setText (value.toString ());
			} 
			else 
			{
				setText("null");
			}
		}

		// Only command values set an image; for other values no setImage call is made, so the
		// reused label keeps whatever image it already holds.
		if (value instanceof Command2 ) 
		{
			setImage( ( (Command2)value).getIcon() );
		} 

		return this;
	}

	public final Component getFocusComponent()
	{
		return focusPanel;
	}

	public final void reset()
	{
	}

	public final void setCompact(boolean compact)
	{
		this.useCompactLabels = compact;
	}
}
