/*
 * Abstract Label whose subclasses react to a changed value id or changed text.
 */
package unnamed;

abstract class OptionListener extends Label {

    public abstract void onValueChanged(int id);

    public abstract void onTextChanged(String text);
}
