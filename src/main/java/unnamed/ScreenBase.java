/*
 * Base screen with zero layout gaps that logs title changes and page errors and places a focus
 * component into a focus traversal list. orderChildren links that component to the default
 * component of its own screen, which findSelectedIndex locates.
 */
package unnamed;

import java.util.Vector;

public abstract class ScreenBase
	extends BaseScreen
	implements KeyValueStore
{
	public ScreenBase(String title, String typeId, String imageFileName)
	{
		super(title , typeId, imageFileName); 
		getLayout().setHGap(0);
		getLayout().setVGap(0);
	}

	public final void onTitleChanged(String title)
	{
		Log.log("Updated title "+title);
	}

	/**
	 * Only logs the message and lets the page go on (true).
	 */
	public final boolean onPageError(String message)
	{
		Log.log(message, 3);

		return true;
	}

	/**
	 * The first entry on the same screen as focusComponent stops the walk, and no insert happens.
	 * Each entry on a shallower screen relinks the list head and moves the insert point past
	 * itself: entries at depths 1, 1 against a depth-2 screen give insertAt 2. If no entry matches
	 * either case, the component goes in at index 0.
	 */
	protected final void orderChildren(Vector focusableList, Component focusComponent)
	{
		boolean append = true;
		int insertAt  = 0;
		int count = focusableList.size ();
		
		Container currentScreen = focusComponent.getScreen ();

		for (int i=0; i < count; i ++ )
		{
			// get the first component.
			Component nextHead = (Component) focusableList.elementAt(0);

			// The next component in the list.
			Component nextComponent = (Component) focusableList.elementAt (i);
			Container nextScreen  = nextComponent.getScreen ();

			if (currentScreen == nextScreen) 
			{
				append = false;
				focusComponent.setNext (currentScreen.getComponent (findSelectedIndex(currentScreen)).getNext ());
				break;
			}
			else if (nextScreen.getDepth () < currentScreen.getDepth () )
			{
				nextHead.setPrevious (focusComponent);
				insertAt = i + 1;
				focusComponent.setPrevious (currentScreen.getComponent (findSelectedIndex(currentScreen)).getPrevious ());
				focusComponent.setNext (nextHead);

				for (int j =0 ; j< nextScreen.getComponentCount (); j ++) {
					Component nc = nextScreen.getComponent (j);

					if (nc.getNext () == null || nc.getNext () == nextHead)
						nextScreen.getComponent (j).setNext (currentScreen.getComponent (findSelectedIndex(currentScreen)));
				}
			}
		}
		if (append) 
		{
			focusableList.insertElementAt(focusComponent, insertAt);
		}
	}

	/**
	 * Returns the index of the first default component, or 0 when no component is default.
	 */
	private static int findSelectedIndex(Container screen)
	{
		int index = 0;
		
		int count = screen.getComponentCount ();

		for (int i = 0; i < count; i ++) 
		{
			if (screen.getComponent (i).isDefault () ) 
			{
				index = i;break;
			}
		}
		return index;
	}
}
