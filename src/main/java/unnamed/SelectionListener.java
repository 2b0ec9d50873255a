package unnamed;

// Take care of custom item switching
final class SelectionListener implements EventSource {
  private final MessageEditForm form;

  SelectionListener(MessageEditForm f) {
    form = f;
  }

  public void onValueChanged(int oldValue, int newValue) {
    // Fires only on a real change. Choosing the custom item clears the editor; any other item
    // copies its value in.
    if (oldValue != newValue) {
      if (MessageEditForm.getList(form).getSelectedItem() == MessageEditForm.getCustomItem(form)) {
        MessageEditForm.getEditor(form).setText("");
      } else {
        // Any item other than the custom one must be a Greeting.
        Greeting item = (Greeting)MessageEditForm.getList(form).getSelectedItem();
        String value = item.getText();
        MessageEditForm.getEditor(form).setText(value);
      }
    }
  }
}
