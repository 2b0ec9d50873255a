/*
 * Passes the index of an IndexedItem event source to the target model as its selection; the event
 * is consumed whatever its source.
 */
package unnamed;

final class EventDispatchListener implements ActionListener {
   private final ListModel target;

   EventDispatchListener(ListModel target) {
      this.target = target;
   }

   public final void onAction(ActionEvent event) {
      Object item;
      if((item = event.getSource()) instanceof IndexedItem) {
         int index = ((IndexedItem)item).getIndex();
         this.target.setSelected(index);
      }

      event.consume();
   }
}
