/*
 * A non-focusable component that holds at most one image. While its listener is attached, it is
 * registered as a renderable with its form. It draws a placeholder text, and it moves a view
 * offset in 4-pixel steps in response to directional key actions. Layout and activation only
 * update sizes and trigger repaints.
 */
package unnamed;

// subsumes Image2 into Component can support Rect movements
public final class ImageCustomizer extends Component implements Renderable {

	private Image2 image = null;

	public ImageCustomizer(Image2[] images) {
		// Only the first array element is kept. A null array or a null first element leaves image
		// null.
		if (images != null && images[0] != null)
			image = images[0];
		setOpaque(true);
		setDirty(true);
		getStyle().setBorder(null);
	}

	/** Always not focusable */
	protected boolean isFocusable() {
		return false;
	}

	public void onInit() {
	}

	protected void attachListener() {
		super.attachListener();
		setDirty(true);
		FormBase form = getForm();
		// Registration with the form happens only when a form exists. detachListener removes it
		// the same way, so the two calls must stay paired.
		if (form != null) {
			form.addRenderable(this);
		}
	}

	protected void detachListener() {
		super.detachListener();
		FormBase form = getForm();
		if (form != null)
			form.removeRenderable(this);
	}

	public boolean isReady() {
		if (!super.isReady())
			return false;
		return true;
	}

	protected Size calcPreferredSize() {

		Log.log(
				"ImageCustomizer.calcPreferedSize should not come here",
				3);

		int width = DeviceInfo.getInstance().getScreenWidth();
		int height = ColorFactory.getDefault().getHeight();
		return new Size(width, height);
	}

	public void draw(OffsetCanvas g) {
		super.draw(g);
		g.setColor(0);
		// The text is drawn after the base drawing at the component's centre, using color 0.
		g.drawString("No image available", getWidth() / 2, getHeight() / 2);
	}

	public void layoutChildren(int colEnd, int rowEnd) {
		updateSize();
		updateOffsets();
		repaint();
	}

	public void onResize(int width, int height) {
		updateSize();
		getWidth();
		image.getWidth();
		updateOffsets();
		getHeight();
		image.getHeight();
	}

	public void relayout(int width, int height) {
		repaint();
	}

	public void onHide(int reason) {
	}

	/**
	 * Key action 1 changes dy and key action 2 changes dx, then both offsets are clamped so the
	 * rectangle stays within the image.
	 */
	public void scrollByKey(int keyCode) {
		// An inactive component ignores keys completely and does not repaint.
		if (!isActive())
			return;
		int dx = 0;
		int dy = 0;
		// key actions: 1 up, 2 left, 5 right, 6 down
		switch (DeviceInfo.getInstance().getGameAction(keyCode)) {
		case 1: {
			dy -= 4;
			break;
		}
		case 2: {
			dx -= 4;
			break;
		}
		case 5: {
			dx += 4;
			break;
		}
		case 6: {
			dy += 4;
			break;
		}
		}
		// Example: image width 100, right edge 98, dx 4. Since 98+4 >= 100, dx becomes 100-98-1 =
		// 1, so the right edge stops at 99.
		int imageW = image.getWidth();
		int imageH = image.getHeight();
		int x = ((Rect) null).getX();
		int y = ((Rect) null).getY();
		int right = x + ((Rect) null).getSize().getWidth();
		int bottom = y + ((Rect) null).getSize().getHeight();
		if (right + dx >= imageW)
			dx = imageW - right - 1;
		if (bottom + dy >= imageH)
			dy = imageH - bottom - 1;
		if (x + dx < 0)
			dx = -x;
		if (y + dy < 0)
			dy = -y;
		((Rect) null).setX(((Rect) null).getX() + dx);
		((Rect) null).setY(((Rect) null).getY() + dy);

		((AnimatedSprite) null).posX += dx;
		((AnimatedSprite) null).posY += dy;
		repaint();
	}

	protected void onActivate() {
		// Repaints the whole form rather than just this component.
		FormBase form = getForm();
		if (form != null)
			form.repaint();
	}

}
