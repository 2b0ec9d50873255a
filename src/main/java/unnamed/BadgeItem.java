package unnamed;

public final class BadgeItem extends IndexedItem
{
	private String badgeText;
	private Image2 starImage;
	public BadgeItem(int i, String s, Image2 image)
	{
		super(i, s, image);
		// The text "-1" means no badge is drawn.
		badgeText = "-1";
		starImage = ResourceLoader6.loadImage("/uires/star.png");
		index = i;
	}

	public final void paint(OffsetCanvas offsetcanvas)
	{
		try
		{
			super.paint(offsetcanvas);
			int i = getImage() != null ? getImage().getWidth() : 0;
			int j = getImage() != null ? getImage().getHeight() : 0;
			// No badge is drawn for index 0, a missing icon, "-1", or a count of 0 or less. Text
			// that is not a number throws here and ends in the catch block.
			if(index == 0 || j <= 0 || i <= 0 || badgeText.equals("-1") || Integer.parseInt(badgeText) <= 0)
				return;
			// Counts above 99 are shown as "99".
			String s = Integer.parseInt(badgeText) <= 99 ? badgeText : "99";
			Image2 image = getImage();
			if(image == null)
				return;
			// The badge box is 40% of the icon size. Example: a 50x40 icon gives 20 by 16.
			int k = (int)((float)i * 0.4F);
			int l = (int)((float)j * 0.4F);
			int i1 = (offsetcanvas.getClipX() + offsetcanvas.getClipWidth()) - 5 - k;
			int j1 = offsetcanvas.getClipY() + 1;
			int k1 = k / 2 - offsetcanvas.getPaint().stringWidth(badgeText) / 3;
			int l1 = l / 2 - offsetcanvas.getPaint().getHeight() / 2;
			offsetcanvas.setColor(0xe03368);
			offsetcanvas.drawRoundRect(i1, j1, l, k, l / 3, l / 3);
			offsetcanvas.setColor(0);
			// Index 2 shows the star image in the box instead of the number.
			if(index == 2 && Integer.parseInt(badgeText) > 0)
			{
				if(starImage == null)
					return;
				int j2 = k / 2 - starImage.getWidth() / 2;
				int k2 = l / 2 - starImage.getHeight() / 2;
				offsetcanvas.paintWith(starImage, i1 + j2, j1 + k2);
			} else
			{
				offsetcanvas.setColor(0xffffff);
				offsetcanvas.drawString(s, i1 + k1, j1 + l1);
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public final int preferredWidth()
	{
		Image2 image;
		if((image = getImage()) != null)
		{
			int i;
			// Adds 10 pixels of room around the icon. The height method below does the same.
			return (i = image.getWidth()) + 10;
		} else
		{
			return super.preferredWidth();
		}
	}

	public final int preferredHeight()
	{
		Image2 image;
		if((image = getImage()) != null)
		{
			int i;
			return (i = image.getHeight()) + 10;
		} else
		{
			return super.preferredHeight();
		}
	}

	public final void setBadgeText(String s)
	{
		// The text is parsed as an integer when painting. A null value makes paint fail into its
		// catch block.
		badgeText = s;
		invalidate();
	}
}
