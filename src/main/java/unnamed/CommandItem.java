/*
 * Command that, when the owner has a form, turns on the card view's buttons and revalidates the
 * form so they are laid out; with no form it does nothing.
 */
package unnamed;

final class CommandItem extends Command2 {
   private final CardScreen owner;

   CommandItem(CardScreen owner, String label) {
      super(label);
      this.owner = owner;
   }

   public final void onAction(ActionEvent event) {
      if(CardScreen.getForm(this.owner) != null) {
         CardScreen.getCardView(this.owner).showButtons = true;
         CardScreen.getForm(this.owner).revalidate();
      }

   }
}
