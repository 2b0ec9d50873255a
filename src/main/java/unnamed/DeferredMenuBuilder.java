/*
 * Runnable that fills in a ThemeForm: on touch devices it clears the title, adds a blank command
 * and a Cancel command, sets a heading chosen by the form's kind, and puts the container in the
 * centre.
 */
package unnamed;

final class DeferredMenuBuilder implements Runnable
{

	private final ThemeForm menu;
	private final Container container;

	DeferredMenuBuilder(ThemeForm form, Container content)
	{
		menu = form;
		container = content;
	}

	public final void run()
	{
		if(DeviceInfo.getInstance().isTouchDevice())
			ThemeForm.setTitleText(menu, "");
		menu.addCommand(new Command2("", -1));
		menu.addCommand(new Command2("Cancel", 1));
		if(menu.kind == 2)
			menu.setHeading("Select Theme");
		else
		if(menu.kind == 1)
			menu.setHeading("Select Background");
		menu.addComponent("Center", container);
	}
}
