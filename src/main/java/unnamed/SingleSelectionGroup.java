/*
 * Keeps a list of toggle items and selects at most one at a time, tracked by selectedIndex, where
 * -1 means none. Items join through addItem or selectItem and are pointed back to the group;
 * selection changes go through setSelectedIndex, which deselects the previous item.
 */
package unnamed;

import java.util.Vector;

public final class SingleSelectionGroup {
   private Vector items = new Vector();
   private int selectedIndex = -1;

   public final void addItem(ToggleItem item) {
      if(item == null) {
         ;
      } else {
         // Null and already-present items are ignored; an item that arrives already selected takes
         // over the selection from the previous one.
         if(!this.items.contains(item)) {
            this.items.addElement(item);
            if(item.isSelected()) {
               this.setSelectedIndex(this.items.indexOf(item));
            }

            item.setGroup(this);
         }

      }
   }

   public final void selectItem(ToggleItem item) {
      if(item != null) {
         int index;
         if((index = this.items.indexOf(item)) < 0) {
            this.addItem(item);
            index = this.items.indexOf(item);
         }

         this.setSelectedIndex(index);
      } else {
         // A null item clears the selection; the bounds check skips unchecking when the stored
         // index is no longer in range.
         if(this.selectedIndex != -1) {
            if(this.selectedIndex < this.items.size()) {
               ((ToggleItem)this.items.elementAt(this.selectedIndex)).setChecked(false);
            }

            this.selectedIndex = -1;
         }

      }
   }

   private void setSelectedIndex(int index) {
      if(index < 0 || index >= this.items.size()) {
         throw new IllegalArgumentException("Index out of bounds");
      } else if(this.selectedIndex != index) {
         if(this.selectedIndex != -1) {
            ((ToggleItem)this.items.elementAt(this.selectedIndex)).setSelected(false);
         }

         ((ToggleItem)this.items.elementAt(index)).setSelected(true);
         this.selectedIndex = index;
      }
   }
}
