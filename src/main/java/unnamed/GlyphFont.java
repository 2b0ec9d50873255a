package unnamed;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;

/** A font whose characters are in a contiguous image. */
final class GlyphFont extends ColorFactory 
{
	/** A image cache. */
	private Hashtable cache; 
	/** The image data. */
	private Image2 glyphImage; 
	/** A pixel cache. */
	private WeakReference pixelCache; 
	
	/** The character set. */
	private String characters; 
	/** The glyph offsets. */
	private int[] glyphOffsets; 
	/** The glpyh widths. */
	private int[] glyphWidths; 
	/** The current color. */
	private int currentColor; 
	/** The image width. */
	private int imageWidth; 
	/** The image height. */
	private int imageHeight; 

	/**
	 * Constructor for GlyphFont.
	 */
	public GlyphFont (Image2 image, int[] offsets, int[] widths, String chars) 
	{
		cache = new Hashtable();

		glyphOffsets = offsets;
		glyphWidths = widths;
		characters = chars;
		imageWidth = image.getWidth ();
		imageHeight = image.getHeight ();

		int[] pixels = new int[imageWidth * imageHeight];
		image.readPixels (pixels, 0, 0, 0, imageWidth, imageHeight);

		// Keeps only red and shifts it into alpha, so red becomes glyph coverage and RGB becomes
		// 0: 0xFF80FF10 gives 0x80000000.
		for (int i = 0; i < pixels.length; i ++) 
		{
			pixels[i] &= 0xff0000; //remove green and blue 
			pixels[i] <<= 8; // move red into the alpha channel
		}

		glyphImage = Image2.fromPixels (pixels, imageWidth, imageHeight);
		// The weak reference lets the array be reclaimed; getPixels then copies it back from
		// glyphImage.
		pixelCache = new WeakReference(pixels);
	}

	private int[]  getPixels() 
	{
		int[] nc = null;
		if (pixelCache != null
				&& (nc = (int[]) pixelCache.get()) != null) {
			return nc;
		}

		nc = glyphImage.copyPixels();
		pixelCache = new WeakReference (nc);

		return nc;
	}

	/**
	 * Return the character width of the input character.
	 * 
	 * @param c input character.
	 * @return the input character width.
	 */
    public final int getCharWidth (char c) 
	{
		// Characters outside the set have width 0.
		int index = characters.indexOf (c);

		if (index < 0) 
		{
			return 0; 
		} 

		return glyphWidths[index];
	}
	/**
	 * Return the height of the input character.
	 * 
	 * @return the height of the input character.
	 */
	public final int getHeight () 
	{
		return imageHeight; 
	}

	/**
	 * Switches glyphImage to a copy tinted with the canvas colour. The outgoing image is cached
	 * under the previous colour first. Entries are weak references, so a reclaimed one is removed
	 * and rebuilt.
	 */
	private void applyColor(OffsetCanvas gc) 
	{
		final int newColor = gc.getColor();

		if (newColor != currentColor) 
		{

			final GlyphFont self = this;

			Integer lastKey = new Integer(self.currentColor);
			Integer currentKey = new Integer(newColor);
			Object entry;

			if ( (entry = self.cache.get(lastKey) ) == null) 
			{
				self.cache.put(lastKey, new WeakReference(self.glyphImage));
			}

			self.currentColor = newColor;

			boolean cached = false;

			if ((entry = self.cache.get(currentKey)) != null) 
			{
				WeakReference ref ;
				if ( ((ref = (WeakReference) entry) != null) 
						&& (entry = ref.get()) != null) 
				{

					self.glyphImage = (Image2)entry ;
					cached = true;

					// Past 20 entries, whichever key the enumeration yields first is evicted.
					if (self.cache.size() > 20) 
					{
						Enumeration e;
						if ((e  = cache.keys()) != null) 
						{
							self.cache.remove(e.nextElement());
						}
					}
				} 
				else 
				{
					self.cache.remove(currentKey);
				}
			} 

			if (!cached) 
			{
				if (cache.size() > 20) 
				{
					Enumeration e;
					if ( (e  = cache.keys()) != null) 
					{
						cache.remove(e.nextElement());
					}
				}

				if (cached == false) 
				{
					// The requested alpha is dropped; each pixel keeps its coverage alpha with the
					// new RGB.
					currentColor = (newColor & 0xffffff);
					// The returned array may be the cached one, which is then edited in place.
					int[] pixels = getPixels();

					for (int i = 0; i < pixels.length; i ++) 
					{
						pixels[i] = (pixels[i] & 0xff000000) | currentColor;
					}
					glyphImage = Image2.fromPixels (pixels, imageWidth, imageHeight);
				}
			}
		}
	}

	public final void tint(byte alpha) 
	{
		// Raises the alpha of every visible pixel by the given alpha (0-255), capped at 255: 128
		// raised by 30 becomes 158. Fully transparent pixels stay transparent.
		int[] pix = getPixels();
		for (int i = 0; i < pix.length; i ++) 
		{
			int pa;
			if ( (pa = (pix[i] >>> 24) ) != 0) 
			{
				int na = (pa + (alpha & 0xff));
				pix[i] = ((Math.min (na, 255) << 24) & 0xff000000) | currentColor;
			}
		}
		glyphImage = Image2.fromPixels (pix, imageWidth, imageHeight);

	}

	final void drawChars(OffsetCanvas gc,  char[] buff, int offset, int length, int x, int y) 
	{
		if (DeviceInfo.getInstance().hasTranslation()) 
		{
			// When any character needs translation, the whole run is translated once and the scan
			// stops.
			for (int j = 0; j < length; j ++) 
			{
				if (DeviceInfo.getInstance().needsTranslation(buff[offset + j])) 
				{
					String c = new String(buff, offset, length);

					c = DeviceInfo.getInstance().translate(c);
					buff = c.toCharArray();
					offset = 0;
					length = c.length();
					break;
				}
			}
		}

		applyColor(gc);

		final int oldClipX = gc.getClipX();
		final int oldClipY = gc.getClipY();

		final int oldClipWidth = gc.getClipWidth();
		final int oldClipHeight = gc.getClipHeight();
		final GlyphFont self = this;

		if (oldClipY > y + self.imageHeight || oldClipY +oldClipHeight < y )
			return;

		for (int j = 0; j < length; j ++) 
		{
			char c = buff[offset + j];
			int ix;
			if ((ix = self.characters.indexOf(c)) < 0) 
			{
				continue;
			}

			int currentImageAt = self.glyphOffsets[ix];
			gc.clipRect(x, y, self.glyphWidths[ix], self.imageHeight);

			// The whole glyph strip is drawn shifted left by the glyph offset, so the wanted glyph
			// lands at x.
			if (gc.getClipWidth() > 0 && gc.getClipHeight() > 0)
				gc.paintWith(glyphImage, x - currentImageAt, y);

			x += self.glyphWidths[ix];

			/* restore the values saved before the loop */
			gc.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);


		}
	}


	/**
	 * Return the supported characters.
	 */
	public final String  getCharacters() 
	{
		return characters; 
	}


	public final int measureChars(char[] chars, int offset, int length) 
	{ 
		int width = 0;

		for (int j = 0; j < length; j ++) 
		{
			// Sums widths starting at chars[offset]; characters outside the set add nothing.
			char c = chars[offset + j];
			int ix;
			if ((ix = characters.indexOf(c)) < 0) 
			{
				continue;
			}

			width += glyphWidths[ix];
		}

		return  width ;
	}

	public final int measureString(String value, int offset, int length) 
	{
		char[] chars = value.toCharArray();
		return measureChars(chars, offset, length);
	}

	public final int stringWidth(String value) 
	{
		if (value == null || value.length() == 0) 
		{
			return 0;
		}

		return measureString(value, 0, value.length());
	}

	public final int getAscent() 
	{
		return 0;
	}
	/**
	 * Always 0.
	 */
	public final int getDescent() 
	{
		return 0;	
	}
	/**
	 * Always 0.
	 */
	public final int getLeading() 
	{
		return 0;	
	}

	public final boolean equals(Object rhs) 
	{
		if (rhs == this) 
		{
			return true;
		}

		// Equal when class, character set and glyph offsets match; widths and images are not
		// compared.
		if (rhs.getClass() == this.getClass()) 
		{
			GlyphFont gf = (GlyphFont) rhs;
			if (characters.equals(gf.characters)) 
			{

				for (int i = 0; i < glyphOffsets.length; i ++) 
				{

					if (glyphOffsets[i] !=  gf.glyphOffsets[i]) 
					{
						return false;
					}
				}
				return true;
			} 

		}
		return false;
	}

}
