/*
 * Abstract page screen on BaseScreen whose form scrolling is switched off at construction.
 */
package unnamed;

public abstract class BasePage extends BaseScreen {

    public BasePage(final String title, final String prevPage, final String menu) {
        super(null, prevPage, menu);
        new Command2("");
        getForm().setScrollable(false);
    }

}
