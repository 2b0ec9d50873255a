/*
 * Stand-in for JSR-75 PIM's javax.microedition.pim.PIMException (the phone's contacts), which
 * MicroEmulator lacks. See PIM for the stand-in contact book.
 */
package javax.microedition.pim;

public class PIMException extends Exception {

    public PIMException(String message) {
        super(message);
    }
}
