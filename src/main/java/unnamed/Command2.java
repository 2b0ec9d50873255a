package unnamed;

/**
 * A command with a label, an optional icon and a priority.
 */

public class Command2 implements ActionListener
{

	/**
	 * Set if this command is enabled
	 */
	private boolean enabled = true;

	/**
	 * Icon for this command
	 */
	private Image2 icon;

	/**
	 * Label for this command
	 */
	private String label;

	/**
	 * Priority for this command
	 */
	private int priority;

	/**
	 * Constructor - Constructs a Command2 instance with the designated string
	 * label. the softkey label is simply stored by reference.
	 * 
	 * @param name
	 *          String name for the command
	 */
	public Command2(String name)
	{
		this.label = name;
	}

	/**
	 * Constructs a Command2 instance with the designated icon and string label.
	 * The Command's label and icon are simply stored by reference.
	 * 
	 * @param name
	 *          String description of the menu or label to display
	 * @param cmdIcon
	 *          Icon representing the command
	 */
	public Command2(String name, Image2 cmdIcon)
	{
		this.label = name;
		this.icon = cmdIcon;
	}

	/**
	 * Constructor - Constructs a Command2 instance with the designated string
	 * label and priority
	 * 
	 * @param name
	 *          String description of the menu or label to display
	 * @param categoryPriority
	 *          the priotity of the command
	 */
	public Command2(String name, int categoryPriority)
	{
		this.label = name;
		this.priority = categoryPriority;
	}

	/**
	 * Returns the priority of this command.
	 * 
	 * @return the priority of the command.
	 */
	public final int getPriority()
	{
		return this.priority;
	}

	/**
	 * Retrieve the String that is used to create the label.
	 * 
	 * @returns String to use for this soft button
	 */
	public String getLabel()
	{
		return this.label;
	}

	/**
	 * Set new String to use for the command's label
	 * 
	 * @param label
	 *          Text to be used for the command
	 */
	public void setLabel(final String label)
	{
		this.label = label;
	}

	/**
	 * Retrieve the icon that is used to create the grpahics for the command.
	 * 
	 * @return icon for this soft button
	 */
	public final Image2 getIcon()
	{
		return this.icon;
	}

	/**
	 * Returns the string label of this Command2.
	 * 
	 * @return String label of this command.
	 */
	public String toString()
	{
		return this.label;
	}

	/**
	 * Two commands are equal if they are of the same class and have the same
	 * label, icon and priority.
	 * 
	 * @param o
	 *          the object to compare to
	 * @return true if the commands are equal otherwise false
	 */
	public boolean equals(final Object o)
	{
		// A null o fails this instanceof test, so the later null checks are never reached.
		if (!(o instanceof Command2))
		{
			return false;
		}

		// A null label is equal only to another null label, so label.equals is never called on
		// null.
		if (((Command2) o).label == null)
		{
			if (o == null || o.getClass() != getClass() || this.label != null || ((Command2) o).icon != icon || ((Command2) o).priority != priority)
			{
				return false;
			}
			return true;
		}

		if (o == null || o.getClass() != getClass()
				|| !((Command2) o).label.equals(label) || ((Command2) o).icon != icon || ((Command2) o).priority != priority)
		{
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode()
	{
		// Only class and priority are hashed. Commands that are equal always share a hash, but
		// commands with different labels collide.
		return (getClass().hashCode() + this.priority);
	}

	/**
	 * Handles the specified action. Does nothing by default.
	 * 
	 * @param evt
	 *          the event describing the action that should be performed.
	 */
	public void onAction(final ActionEvent evt)
	{

	}

	/**
	 * Disables the command; the flag is ignored.
	 * 
	 * @param flag
	 *          ignored.
	 */
	final void disable(final boolean flag)
	{
		// Any call disables the command. The argument cannot enable it again.
		enabled = false;
	}

	/**
	 * Returns the status of the command
	 * 
	 * @return the status of the command
	 */
	final boolean isEnabled()
	{
		return this.enabled;
	}
}
