/*
 * Paints a centred disc, circle or square in the given colour when the item has no image. The
 * shape is an index into the name table, and onValueChanged replaces it.
 */
package unnamed;

final class ShapeItem extends OptionListener
{

	private static String[] shapeNames = { "none", "disc", "circle", "square" };

	/**
	 * Matching ignores case, so "Disc" gives 1, and null or an unknown name gives -1.
	 */
	static int indexOfShape(String shape)
	{
		if (shape == null)
		{
			return -1;
		}

		for (int i = 0; i < shapeNames.length; i++)
		{
			if (shape.equalsIgnoreCase(shapeNames[i]))
			{
				return i;
			}
		}

		return -1;
	}

	private int shape;
	private int size;
	private int color;
	private AppContext owner;

	public ShapeItem(int type, int size, int color, AppContext listener)
	{
		shape = type;
		this.size = size;
		this.color = color;
		owner = listener;
		getStyle().setColor(0x00);
		setFocusable(false);
	}

	public final void onValueChanged(int index)
	{
		// An index of -1 leaves the current shape unchanged.
		if (index != -1)
		{
			shape = index;
			setDirty(true);
			refresh();
		}
	}

	public final void onTextChanged(String text)
	{
		if (text != null)
		{
			owner.getSelectionHandler().setSelection(this, owner.toIndex(text));
		}
	}

	public final void paint(OffsetCanvas canvas)
	{
		if (getImage() != null)
		{
			super.paint(canvas);
			return;
		}

		// The shape spans a third of size, so size 30 gives a 10-pixel circle or square and a
		// 12-pixel disc. Shape 0 draws nothing.
		int dimens = size / 3;
		canvas.setColor(color);
		if (shape == 1)
		{
			dimens += 2;
			canvas.fillArc(getX() + ((getWidth() - dimens) / 2), getY() + ((getHeight() - dimens) / 2), dimens, dimens, 0, 360);
		}
		else if (shape == 2)
		{
			canvas.drawArc(getX() + ((getWidth() - dimens) / 2), getY() + ((getHeight() - dimens) / 2), dimens, dimens, 0, 360);
		}
		else if (shape == 3)
		{
			canvas.fillRect(getX() + ((getWidth() - dimens) / 2), getY() + ((getHeight() - dimens) / 2), dimens, dimens);
		}
	}

	protected final Size calcPreferredSize()
	{
		if (getImage() != null)
		{
			return super.calcPreferredSize();
		}

		// Shape 0 draws nothing, so it takes no width but keeps the row height.
		if (shape == 0)
		{
			return new Size(0, size);
		}
		return new Size(size, size);
	}
}
