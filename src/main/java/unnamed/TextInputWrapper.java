/*
 * Editable text node of type VKBTextInput that mirrors its text and cursor position into a
 * delegate node, so edits made here show up in the delegate.
 */
package unnamed;

final class TextInputWrapper extends BaseNode
{

    private final BaseNode delegate;

    TextInputWrapper(InputScreen owner, BaseNode delegate)
    {
        this.delegate = delegate;

    }

    public final boolean isEditable()
    { return true;}

    public final String getTypeName()
    { return "VKBTextInput";}

    /**
     * Text is pushed before the cursor, so the delegate already holds the text that the cursor
     * position refers to.
     */
    public final void syncText()
    {

        super.syncText();
        delegate.setInputText(getText());
        delegate.setCursorPos(getCursorPos());
    }

    /**
     * Forwarded only when the delegate's text is longer than position. With text abc, position 2
     * is passed on but 3 is not.
     */
    public final void setCursorPos(int position)
    {

        super.setCursorPos(position);
        if ((delegate != null) && (delegate.getText().length() > position))
        {
            delegate.setCursorPos(position);
        }
    }

    public final void setInputText(String value)
    {

        super.setInputText(value);
        if (delegate != null)
        {
            delegate.setInputText(value);
        }
    }
}
