/*
 * Command that, when activated, either stores its key and current label value through a
 * BindingHandler or closes that handler. The store flag given at construction decides which.
 */
package unnamed;

final class NamedCommand extends Command2

{
    private BindingHandler handler;
    private String key;
    private String value;
    private boolean storeOnFire;

    NamedCommand(String key, String val, BindingHandler handler, boolean store)
    {
        super(val);

        System.out.println("named command: key=" + key + ", val=" + val);

        this.key = key;
        this.handler = handler;
        this.value = val;
        this.storeOnFire = store;
    }

    public final void onAction(ActionEvent event)
    {
        super.onAction(event);

        if (storeOnFire)
        {
            handler.store(key, value);
        }
        else
        {
            handler.close();
        }
    }

    /**
     * setLabel and getLabel work on value, the same field that onAction stores. Relabeling
     * therefore also changes the value that gets stored.
     */
    public final void setLabel(String value)
    {
        this.value = value;
    }

    public final String getLabel()
    {
        return value;
    }
}
