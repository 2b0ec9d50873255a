package unnamed;

/**
 * Form whose created items always get zero width and height.
 */
final class DefaultItemFactory extends Form {
   DefaultItemFactory(CardScreen owner, String title) {
      super(title);
   }

   public final Command2 createItem(int x, int y, int width, int height, boolean selectable, boolean enabled) {
      // The requested width and height are ignored and passed on as 0.
      return super.createItem(x, y, 0, 0, selectable, enabled);
   }
}
