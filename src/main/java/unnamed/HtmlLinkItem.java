/*
 * Link button that can form a two-level tree: a child registers itself in its parent's children
 * vector and is made unfocusable, so only roots take focus. Opening or closing a root highlights
 * its children, and once markRoot has flagged it, its container too. The first link built for a
 * page becomes page.firstLink. On action, the page listener may veto the navigation; "#" links
 * scroll to an anchor and all others load the resolved URL.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

final class HtmlLinkItem extends Button implements ActionListener {
   String linkUrl;
   private AppContext page;
   Vector children;
   HtmlLinkItem parent;
   boolean open;
   private boolean expandable;

   HtmlLinkItem(String label, String linkUrl, AppContext page, HtmlLinkItem parent, boolean open) {
      super(label);
      this.setStyleName("HTMLLink");
      this.linkUrl = linkUrl;
      this.page = page;
      this.parent = parent;
      this.open = open;
      this.addListener(this);
      // Copies the unselected font into the selected style so that focus does not change the
      // text's font.
      this.getSelectedStyle().setFont(this.getUnselectedStyle().getFont());
      if(parent != null) {
         this.setFocusable(false);
         if(parent.children == null) {
            parent.children = new Vector();
         }
         parent.children.addElement(this);
      }

      if(page.firstLink == null) {
         page.firstLink = this;
      }

   }

   protected final void onOpen() {
      this.setOpenRecursive(true);
   }

   protected final void onClose() {
      this.setOpenRecursive(false);
   }

   /**
    * Only roots react; opening or closing a child changes nothing.
    */
   private void setOpenRecursive(boolean open) {
      if(this.parent != null) {
         ;
      } else {
         if(this.children != null) {
            Enumeration links = this.children.elements();

            while(links.hasMoreElements()) {
               HtmlLinkItem child;
               (child = (HtmlLinkItem)links.nextElement()).setHighlighted(open);
               child.repaint();
            }
         }

         if(this.expandable) {
            this.getParent().setHighlighted(open);
            this.getParent().revalidate();
         }

      }
   }

   final void markRoot() {
      if(this.parent == null) {
         this.expandable = true;
      }

   }

   public final void onAction(ActionEvent event) {
      boolean proceed = true;
      if(AppContext.getListener(this.page) != null) {
         proceed = AppContext.getListener(this.page).shouldOverrideUrl(this.page, this.page.resolveUrl(this.linkUrl));
      }

      if(proceed) {
         if(!this.linkUrl.startsWith("#")) {
            this.page.loadPage(this.page.resolveUrl(this.linkUrl));
         } else {
            // For "#intro" the anchor passed on is "intro".
            String anchor = this.linkUrl.substring(1);
            this.page.scrollToAnchor(anchor);
         }
      }

   }
}
