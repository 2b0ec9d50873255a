package unnamed;

/*
 * Menu screen buttons, allow dual "hover" and click actions.
 */
final class SelectableButton extends Label {

  /**
   * Name of the menu button.
   */
  private String label;
  
  /**
   * Menu container
   */
  private AppContext menuContainer;
  
  /**
   * Creates a button.
   * 
   * @param name name of the button
   * @param parent parent container
   * @param label key of the button in the parent's components
   */
  SelectableButton(String name, AppContext parent, String label) {
    super(name);
    this.label = label;
    menuContainer = parent;
  }
  
  /**
   * Handles pointer drag by focusing the button and treating it as a press.
   * 
   * @param x x-coordinate within the button
   * @param y y-coordinate within the button
   */
  public void onPointerDragged(int x, int y) {
    this.focusItem();
    // A drag is treated as a fresh press, so dragging across menu buttons focuses each one and
    // presses it.
    super.onPointerPressed(x,y);
  }
  
  /**
   * Focuses the item if it is found in the container.
   */
  void focusItem() {
    // Looks up this button in the container by its label key (the page's named components) and
    // scrolls it into view with the focus. If the key is not there, nothing is focused.
    menuContainer.scrollToAnchor(label);
  }
}
