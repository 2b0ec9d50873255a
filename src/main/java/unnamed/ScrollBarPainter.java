/*
 * Base for a look-and-feel painter: subclasses paint and measure nodes, labels, separators and
 * menu entries, while this class draws scroll bars. Scroll bars are drawn with four Label
 * components, a vertical and a horizontal track and thumb, which are created together on first use
 * and styled by name. Each paint call places its bar along the component's edge. layoutScrollBars
 * then insets the bar by style padding, paints the track, and finally sizes and paints the thumb
 * from the offset and length ratios.
 */
package unnamed;

public abstract class ScrollBarPainter {
   private Component vScroll;
   private Component hScroll;
   private Component vThumb;
   private Component hThumb;
   /**
    * This value is only exposed through its getter in this class, as are the track color, track
    * flag, track width, images and show flags below.
    */
   private long fadeDelay = 50L;
   private int trackColor = 0x77000000;
   /**
    * Used by paintBackground as the text color when the component lacks focus.
    */
   private int thumbColor = 0xcccccc;
   private boolean drawTrack = true;
   private int trackWidth = 150;
   private Image2[] images = new Image2[3];
   private int scrollOffset = 0;
   private boolean showVertical = true;
   private boolean showHorizontal = true;

   public void attachTo(Component component) {
   }

   public abstract void paintNodeBody(OffsetCanvas canvas, Button button);

   public abstract void paintNodeOverlay(OffsetCanvas canvas, Button button);

   public abstract void paintSeparator(OffsetCanvas canvas, ListItemContext context);

   public abstract void paintLabel(OffsetCanvas canvas, Label label);

   public abstract void paintNodeFocus(OffsetCanvas canvas, Button button);

   public abstract void paintMenuEntry(OffsetCanvas canvas, PageTarget target);

   public abstract void paintMenuSelected(OffsetCanvas canvas, PageTarget target);

   public abstract void paintMenuDisabled(OffsetCanvas canvas, PageTarget target);

   public abstract Size measureNode(Button button);

   public abstract Size measureNodeSize(Button button);

   public abstract Size measureLabel(Label label);

   public abstract Size measureSeparator(ListItemContext context);

   public abstract Size measureNodeWidth(Button button);

   public abstract Size measureMenuEntry(PageTarget target, boolean selected);

   public abstract Size measureMenuItem(PageTarget target);

   public abstract Size measureSeparatorHeight(ListItemContext context);

   public final void paintVerticalScrollBar(OffsetCanvas canvas, Component component, float offsetRatio, float lengthRatio) {
      // Checking vScroll is enough, because initScrollBars creates all four labels at once.
      if(this.vScroll == null) {
         this.initScrollBars();
      }

      int offset = 0;
      if(component.getStyle().getBorder() != null) {
         offset = component.getStyle().getBorder().getThickness();
      }

      int x = component.getX();

      int barX;
      if(!component.isRTL()) {
         // Example: with chrome 6, border 1, x 0 and width 240, the bar starts at 233 left to
         // right, and at 1 right to left.
         barX = x + (component.getWidth() - this.getVerticalChrome() - offset);
      } else {
         barX = x + offset;
      }

      int y = component.getY();
      int height = component.getHeight();
      layoutScrollBars(canvas, component, offsetRatio, lengthRatio, true, barX, y, this.getVerticalChrome(), height, this.vScroll, this.vThumb);
   }

   public final void paintHorizontalScrollBar(OffsetCanvas canvas, Component component, float offsetRatio, float lengthRatio) {
      if(this.hScroll == null) {
         this.initScrollBars();
      }

      int offset = 0;
      if(component.getStyle().getBorder() != null) {
         offset = component.getStyle().getBorder().getThickness();
      }

      // The horizontal bar spans the full width from the component's x and is inset only
      // vertically by the border, so near the bottom-right corner it can overlap a vertical bar.
      layoutScrollBars(canvas, component, offsetRatio, lengthRatio, false, component.getX(), component.getY() + component.getHeight() - this.getHorizontalChrome() - offset, component.getWidth(), this.getHorizontalChrome(), this.hScroll, this.hThumb);
   }

   /**
    * Only sets the font and color on the canvas, using the style color when focused and thumbColor
    * otherwise; it draws nothing.
    */
   public final void paintBackground(OffsetCanvas canvas, Component component) {
      Style style = component.getStyle();
      canvas.setFont(style.getFont());
      if(component.hasFocus()) {
         canvas.setColor(style.getColor());
      } else {
         canvas.setColor(this.thumbColor);
      }

   }

   /**
    * Bar width is the left and right padding plus margin of the vertical track style; for padding
    * 2 and margin 1 on each side that is 6.
    */
   public final int getVerticalChrome() {
      if(this.vScroll == null) {
         this.initScrollBars();
      }

      Style chrome = this.vScroll.getStyle();
      return chrome.getPadding(false, 1) + chrome.getPadding(false, 3) + chrome.getMargin(false, 1) + chrome.getMargin(false, 3);
   }

   /**
    * Bar height is the top and bottom padding plus margin of the horizontal track style.
    */
   public final int getHorizontalChrome() {
      if(this.hScroll == null) {
         this.initScrollBars();
      }

      Style chrome = this.hScroll.getStyle();
      return chrome.getPadding(false, 0) + chrome.getPadding(false, 2) + chrome.getMargin(false, 0) + chrome.getMargin(false, 2);
   }

   public final int getTrackColor() {
      return this.trackColor;
   }

   public final boolean isDrawTrack() {
      return this.drawTrack;
   }

   public final int getTrackWidth() {
      return this.trackWidth;
   }

   public final Image2[] getImages() {
      return this.images;
   }

   public final long getFadeDelay() {
      return this.fadeDelay;
   }

   private void initScrollBars() {
      this.vScroll = new Label();
      this.vScroll.setStyleName("Scroll");
      this.hScroll = new Label();
      this.hScroll.setStyleName("HorizontalScroll");
      this.vThumb = new Label();
      this.vThumb.setStyleName("ScrollThumb");
      this.hThumb = new Label();
      this.hThumb.setStyleName("HorizontalScrollThumb");
   }

   /**
    * Replaces all four labels with new ones styled by the same names.
    */
   public final void resetScrollBars() {
      this.initScrollBars();
   }

   public final boolean isShowVertical() {
      return this.showVertical;
   }

   public final boolean isShowHorizontal() {
      return this.showHorizontal;
   }

   /**
    * Padding is applied twice: the track's padding first shrinks the rectangle the track is
    * painted in, then the thumb's padding shrinks it again before the thumb is placed.
    */
   private static void layoutScrollBars(OffsetCanvas canvas, Component component, float offsetRatio, float lengthRatio, boolean vertical, int x, int y, int width, int height, Component scrollBar, Component thumb) {
      Style scrollStyle = scrollBar.getUnselectedStyle();
      Style thumbStyle = thumb.getUnselectedStyle();
      int left = scrollStyle.getPadding(component.isRTL(), 1);
      int top = scrollStyle.getPadding(false, 0);
      x += left;
      width -= left + scrollStyle.getPadding(component.isRTL(), 3);
      y += top;
      height -= top + scrollStyle.getPadding(false, 2);
      scrollBar.setX(x);
      scrollBar.setY(y);
      scrollBar.setWidth(width);
      scrollBar.setHeight(height);
      // The clip is saved before the track paints and restored both before and after the thumb
      // paints, so neither the thumb nor the caller sees a clip left behind by the track painting.
      int savedClipX = canvas.getClipX();
      int savedClipY = canvas.getClipY();
      int savedWidth = canvas.getClipWidth();
      int savedHeight = canvas.getClipHeight();
      scrollBar.paintComponent(canvas);
      left = thumbStyle.getPadding(component.isRTL(), 1);
      top = thumbStyle.getPadding(false, 0);
      x += left;
      width -= left + thumbStyle.getPadding(component.isRTL(), 3);
      y += top;
      height -= top + thumbStyle.getPadding(false, 2);
      int thumbLength;
      int thumbOffset;
      if(vertical) {
         // Thumb length is lengthRatio times the size plus 2 px; the offset is offsetRatio times the
         // size. For height 200, lengthRatio 0.25 and offsetRatio 0.1, the thumb is 52 long at
         // offset 20.
         thumbLength = (int)((float)component.getHeight() * lengthRatio) + 2;
         thumbOffset = (int)((float)component.getHeight() * offsetRatio);
      } else {
         thumbLength = (int)((float)component.getWidth() * lengthRatio) + 2;
         thumbOffset = (int)((float)component.getWidth() * offsetRatio);
      }

      // The thumb offset is measured from the inset track start, and nothing clamps offset plus
      // length to the track size.
      if(vertical) {
         thumb.setX(x);
         thumb.setY(y + thumbOffset);
         thumb.setWidth(width);
         thumb.setHeight(thumbLength);
      } else {
         thumb.setX(x + thumbOffset);
         thumb.setY(y);
         thumb.setWidth(thumbLength);
         thumb.setHeight(height);
      }

      canvas.setClip(savedClipX, savedClipY, savedWidth, savedHeight);
      thumb.paintComponent(canvas);
      canvas.setClip(savedClipX, savedClipY, savedWidth, savedHeight);
   }
}
