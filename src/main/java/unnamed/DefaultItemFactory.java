package unnamed;

/**
 * Form shown as a dialog always without left and right margins.
 */
final class DefaultItemFactory extends Form {
   DefaultItemFactory(CardScreen owner, String title) {
      super(title);
   }

   public final Command2 showInMargins(int top, int bottom, int left, int right, boolean includeTitle, boolean modal) {
      // The requested left and right margins are ignored and passed on as 0.
      return super.showInMargins(top, bottom, 0, 0, includeTitle, modal);
   }
}
