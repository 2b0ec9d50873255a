/*
 * A non-focusable component showing a percentage. setPercent stores the value and invalidates the
 * component. paint fills a proportional width, either with image layers when a fill image is set
 * or with two ovals in the style's colours, then writes the percent as text.
 */
package unnamed;

public final class ProgressBar
        extends Component {

    public ProgressBar() {
        setFocusable(false);
    }

    private int lastPercent = 0;
    private byte percent;

    private Image2 backImage;
    private Image2 fillImage;

    public final String getTitle() {
        return "Progress";
    }

    public final void setPercent(byte percent) {
        this.percent = percent;
        invalidate();
    }

    /**
     * Without a fill image the bar spans the screen width at the default font's height.
     */
    protected final Size calcPreferredSize() {
        if (fillImage != null) {
            return new Size(fillImage.getWidth(), fillImage.getHeight());
        } else {
            return new Size(DeviceInfo.getInstance().getScreenWidth(), ColorFactory.getDefault().getHeight());
        }
    }

    public final void paint(OffsetCanvas canvas) {
        // Fill width is the percent share of the component width, e.g. 40 percent of 200 pixels
        // gives 80.
        int width = (int) ((percent / 100f) * getWidth());

        if (fillImage != null) {
            // Both images are rescaled to the component's size whenever the fill image's width
            // differs from it.
            if (fillImage.getWidth() != getWidth()) {
                this.fillImage = fillImage.scale(getWidth(), getHeight());
                this.backImage = backImage.scale(getWidth(), getHeight());
            }
            canvas.paintWith(backImage, getX(), getY());

            canvas.fillRect(getX(), getY(), width, getHeight());
            canvas.paintWith(fillImage, getX(), getY());

            canvas.setColor(0);
            // The label's x is half the component width, and its y centres one line of the default
            // font height.
            canvas.drawString(percent + "%", getWidth() / 2, getY() + getHeight() / 2 - ColorFactory.getDefault().getHeight() / 2);
        } else {
            final Style style = getStyle();

            canvas.setColor(style.getBackground());
            canvas.fillOval(getX(), getY(), getWidth() - 1, getHeight() - 1);

            canvas.setColor(style.getColor());
            // The fill oval shares the background oval's left edge, so it grows to the right as
            // percent rises.
            canvas.fillOval(getX(), getY(), width - 1, getHeight() - 1);

            canvas.setFont(ColorFactory.createSystemFont(0, 1, 16));
            canvas.setColor(0);
            canvas.drawString(percent + "%", getWidth() / 2, getY() + getHeight() / 2 - ColorFactory.getDefault().getHeight() / 2);
        }
    }
}
