package unnamed;

/**
 * A component that displays a zooming image.
 */
final class ZoomingImage extends Component implements Renderable 
{
	/** Target Image */
	private Image2 image;   
	/** Image as its scaled */
	private Image2  scaledImage;
	/** current zoom size */
	private int size;
	/** zoom factor */
	private float growthFactor = 1.2f;
	
	/**
	 * Constructs the zoom image.
	 */
	public ZoomingImage(Renderer renderer, Image2 image, int size) 
	{
		this.image = image;
		this.size = size;
		// The starting image is scaled to the given size.
		this.scaledImage = image.scale(this.size, -1);
		
		this.setWidth(image.getWidth());
		this.setHeight(image.getHeight());
	}
	
	/**
	 * Is this component opaque.
	 * 
	 * @return false this component has a transparent background.
	 */
	public final boolean isOpaque()
	{
		return false;
	}
	
	/**
	 * Increase the size of the zoomed image.
	 * 
	 * @return true while the zoom is still in progress.
	 */
	public final boolean isReady() 
	{
		// Each call grows size by 20%, capped at screen width, and scales the image to it (at most
		// to its own width). Example on a 130-wide screen: 100 gives 120 (true), then 144 is capped
		// to 130 (true), then the parent's result. An exact hit swaps in the unscaled image and
		// returns false.
		boolean isBusy = super.isReady();
		int width = DeviceInfo.getInstance().getScreenWidth();
		
		if (size < width ) 
		{
			size = (int) (size * growthFactor);
			if (size == width) 
			{
				scaledImage = image;
				return false;
			}
			
			if (size > width) 
			{
				size = width;
			}
			scaledImage = image.scale(Math.min(size, image.getWidth()), -1);

			return true;
		}

		return isBusy;
	}

	/**
	 * Draw the zooming image.
	 * 
	 * @param g graphics context.
	 */
	public final void draw(OffsetCanvas g) 
	{
		super.draw(g);

		if (scaledImage != null) 
		{
			int screenWidth = DeviceInfo.getInstance().getScreenWidth();
			int screenHeight = DeviceInfo.getInstance().getScreenHeight();
			
			// Centred horizontally; the drawn width never exceeds the source image width.
			int x = (screenWidth - size)/2;
			int drawWidth = size;

			if (size > image.getWidth()) 
			{
				x = (screenWidth - image.getWidth())/2;
				drawWidth = image.getWidth();
			}

			// Height is size divided by 0.75: size 120 gives 160.
			int h = (int) ( size / 0.75f);
			int y = (screenHeight - h)/2;
			
			// Clamped to the top when taller than the screen.
			if (y < 0) 
			{
				y = 0;
			}

			g.fillRect(x, y, drawWidth, h);
			g.paintWith (scaledImage, x  , y);
		}
	}
}
