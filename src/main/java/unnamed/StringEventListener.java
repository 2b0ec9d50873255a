package unnamed;

/**
 * Style listener: told the name of the property that changed and the style it changed in.
 */
public interface StringEventListener {

    /**
     * property is one of the names Style passes, such as "fgColor" or "padding".
     */
    void onStringEvent(String property, Style source);
}
