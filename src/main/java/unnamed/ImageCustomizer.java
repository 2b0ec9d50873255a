package unnamed;

// subsumes Image2 into Component can support Rect movements
public final class ImageCustomizer extends Component implements Renderable {

	private Image2 image = null;

	public ImageCustomizer(Image2[] image2) {
		if (image2 != null && image2[0] != null)
			image = image2[0];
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

		// Logged at level 3; the returned size is the device width combined with the ColorFactory
		// height.
		Log.log(
				"ImageCustomizer.calcPreferedSize should not come here",
				3);

		int i = DeviceInfo.getInstance().getScreenWidth();
		int j = ColorFactory.getDefault().getHeight();
		return new Size(i, j);
	}

	public void draw(OffsetCanvas g) {
		super.draw(g);
		g.setColor(0);
		g.drawString("No image available", getWidth() / 2, getHeight() / 2);
	}

	public void layoutChildren(int colEnd, int rowEnd) {
		updateSize();
		updateOffsets();
		repaint();
	}

	public void onResize(int i, int j) {
		updateSize();
		getWidth();
		image.getWidth();
		updateOffsets();
		getHeight();
		image.getHeight();
	}

	public void relayout(int i, int j) {
		repaint();
	}

	public void onHide(int i) {
	}

	/**
	 * Key action 1 changes dx and key action 2 changes dy, then both offsets are clamped so the
	 * rectangle stays within the image.
	 */
	public void scrollByKey(int i) {
		if (!isActive())
			return;
		int dy = 0;
		int dx = 0;
		// key actions: 1 up, 2 left, 5 right, 6 down
		switch (DeviceInfo.getInstance().getGameAction(i)) {
		case 1: {
			dx -= 4;
			break;
		}
		case 2: {
			dy -= 4;
			break;
		}
		case 5: {
			dy += 4;
			break;
		}
		case 6: {
			dx += 4;
			break;
		}
		}
		int imageW = image.getWidth();
		int imageH = image.getHeight();
		int x = ((Rect) null).getX();
		int y = ((Rect) null).getY();
		int right = x + ((Rect) null).getSize().getWidth();
		int bottom = y + ((Rect) null).getSize().getHeight();
		if (right + dy >= imageW)
			dy = imageW - right - 1;
		if (bottom + dx >= imageH)
			dx = imageH - bottom - 1;
		if (x + dy < 0)
			dy = -x;
		if (y + dx < 0)
			dx = -y;
		((Rect) null).setX(((Rect) null).getX() + dy);
		((Rect) null).setY(((Rect) null).getY() + dx);

		((AnimatedSprite) null).posX += dy;
		((AnimatedSprite) null).posY += dx;
		repaint();
	}

	protected void onActivate() {
		FormBase form = getForm();
		if (form != null)
			form.repaint();
	}

}
