/*
 * Paints a component's border by handing each side to a child painter in slot order top 0, left 1,
 * bottom 2, right 3. Before each side is painted, the canvas is clipped to that side's strip, and
 * the previous clip is put back afterwards. Top and bottom strips span the full width, while left
 * and right strips fill only the height between them, so the corners belong to the top and bottom
 * painters. For an HtmlLinkItem, some sides are dropped by tree position so that linked items draw
 * as one joined group. Layout does nothing.
 */
package unnamed;

final class BorderLayoutPainter extends BaseLayout {
   /**
    * Four slots indexed by side; a null slot leaves that side unpainted.
    */
   private BaseLayout[] children = new BaseLayout[4];

   /**
    * Returns null when every entry is null, so callers can skip border painting for this component
    * altogether.
    */
   static BorderLayoutPainter createIfNonEmpty(BaseLayout[] children, Component component) {
      boolean empty = true;

      for(int i = 0; i < children.length; ++i) {
         if(children[i] != null) {
            empty = false;
            break;
         }
      }

      return empty?null:new BorderLayoutPainter(children, component);
   }

   /**
    * Copies only non-null entries, so a partial array overrides some sides and keeps the others;
    * because the constructor keeps the caller's array itself, this writes into that same array.
    */
   final void setChildren(BaseLayout[] children) {
      for(int i = 0; i < children.length; ++i) {
         if(children[i] != null) {
            this.children[i] = children[i];
         }
      }

   }

   private BorderLayoutPainter(BaseLayout[] children, Component component) {
      this.children = children;
   }

   public final void paintBorders(OffsetCanvas canvas, Component component) {
      int x = component.getX();
      int y = component.getY();
      int width = component.getWidth();
      int height = component.getHeight();
      Style style = component.getStyle();
      boolean drawLeft = true;
      boolean drawRight = true;
      if(component instanceof HtmlLinkItem) {
         HtmlLinkItem item;
         HtmlLinkItem parent;
         // A root link with children loses its right edge; a child loses its left edge, and also
         // its right edge unless it is the last child, so root, child, child draws as one outline.
         if((parent = (item = (HtmlLinkItem)component).parent) == null) {
            if(item.children != null) {
               drawRight = false;
            }
         } else {
            drawLeft = false;
            if(parent.children.lastElement() != item) {
               drawRight = false;
            }
         }
      }

      ResourceRegistry.getInstance().resetCache();
      Rect savedClip;
      if(this.children[0] != null) {
         savedClip = saveClip(canvas);
         canvas.clipRect(x, y, width, style.getBorderSize(0));
         this.children[0].paintBorders(canvas, component);
         restoreClip(canvas, savedClip);
      }

      if(this.children[2] != null) {
         savedClip = saveClip(canvas);
         canvas.clipRect(x, y + height - style.getBorderSize(2), width, style.getBorderSize(2));
         this.children[2].paintBorders(canvas, component);
         restoreClip(canvas, savedClip);
      }

      if(drawLeft && this.children[1] != null) {
         savedClip = saveClip(canvas);
         // Example: at y 20 with height 40, top border 2 and bottom border 3, the left strip
         // starts at y 22 and is 35 high.
         canvas.clipRect(x, y + style.getBorderSize(0), style.getBorderSize(1), height - style.getBorderSize(0) - style.getBorderSize(2));
         this.children[1].paintBorders(canvas, component);
         restoreClip(canvas, savedClip);
      }

      if(drawRight && this.children[3] != null) {
         savedClip = saveClip(canvas);
         canvas.clipRect(x + width - style.getBorderSize(3), y + style.getBorderSize(0), style.getBorderSize(3), height - style.getBorderSize(0) - style.getBorderSize(2));
         this.children[3].paintBorders(canvas, component);
         restoreClip(canvas, savedClip);
      }

   }

   private static Rect saveClip(OffsetCanvas canvas) {
      return new Rect(canvas.getClipX(), canvas.getClipY(), canvas.getClipWidth(), canvas.getClipHeight());
   }

   private static void restoreClip(OffsetCanvas canvas, Rect savedClip) {
      canvas.setClip(savedClip.getX(), savedClip.getY(), savedClip.getSize().getWidth(), savedClip.getSize().getHeight());
   }

   public final void layoutBorders(OffsetCanvas canvas, Component component) {
      ;
   }
}
