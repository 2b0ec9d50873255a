package unnamed;

/**
 * A form; also used as a dialog (FormBase's show(int..)/showPacked) and as the wait screen.
 */
public class Form extends FormBase {

    public Form() {
        // Gives an empty title.
        super("");
    }

    public Form(String title) {
        super(title);
    }
}
