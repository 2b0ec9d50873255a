/*
 * Image tile that can draw a notification badge in the top-right corner of its clip area, on top
 * of the normal item painting. setBadgeText stores the text and invalidates the item, and paint
 * parses that text each time it draws the badge. Preferred size is the icon plus a 10-pixel
 * margin.
 */
package unnamed;

public final class BadgeItem extends IndexedItem
{
	private String badgeText;
	private Image2 starImage;
	public BadgeItem(int itemIndex, String title, Image2 image)
	{
		super(itemIndex, title, image);
		// "-1" stands for no badge, and paint returns before drawing anything while it is set.
		badgeText = "-1";
		starImage = UiResources.loadImage("/uires/star.png");
		index = itemIndex;
	}

	public final void paint(OffsetCanvas canvas)
	{
		try
		{
			super.paint(canvas);
			int iconWidth = getImage() != null ? getImage().getWidth() : 0;
			int iconHeight = getImage() != null ? getImage().getHeight() : 0;
			// No badge is drawn for index 0, for an icon with no size, for the "-1" text, or for a
			// count of zero or less. Non-numeric text makes parseInt throw, and the catch below
			// prints the exception.
			if(index == 0 || iconHeight <= 0 || iconWidth <= 0 || badgeText.equals("-1") || Integer.parseInt(badgeText) <= 0)
				return;
			// Counts above 99 are shown as "99".
			String shown = Integer.parseInt(badgeText) <= 99 ? badgeText : "99";
			Image2 image = getImage();
			if(image == null)
				return;
			// The badge box is 40% of the icon in each direction, so a 50x50 icon gets a 20x20
			// box.
			int boxWidth = (int)(iconWidth * 0.4F);
			int boxHeight = (int)(iconHeight * 0.4F);
			// The box is placed 5 pixels in from the right edge of the clip and 1 pixel below its
			// top.
			int boxX = (canvas.getClipX() + canvas.getClipWidth()) - 5 - boxWidth;
			int boxY = canvas.getClipY() + 1;
			int textX = boxWidth / 2 - canvas.getFont().stringWidth(badgeText) / 3;
			int textY = boxHeight / 2 - canvas.getFont().getHeight() / 2;
			canvas.setColor(0xe03368);
			canvas.drawRoundRect(boxX, boxY, boxHeight, boxWidth, boxHeight / 3, boxHeight / 3);
			canvas.setColor(0);
			// An item with index 2 shows the star image centred in the box instead of the number.
			if(index == 2 && Integer.parseInt(badgeText) > 0)
			{
				if(starImage == null)
					return;
				int starX = boxWidth / 2 - starImage.getWidth() / 2;
				int starY = boxHeight / 2 - starImage.getHeight() / 2;
				canvas.paintWith(starImage, boxX + starX, boxY + starY);
			} else
			{
				canvas.setColor(0xffffff);
				canvas.drawString(shown, boxX + textX, boxY + textY);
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
			// The 10 extra pixels in each direction leave room around the icon for the badge.
			return image.getWidth() + 10;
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
			return image.getHeight() + 10;
		} else
		{
			return super.preferredHeight();
		}
	}

	public final void setBadgeText(String text)
	{
		badgeText = text;
		// Invalidating the item makes the next paint show the new badge.
		invalidate();
	}
}
