/*
 * Stand-in for JSR-75 PIM's javax.microedition.pim.PIMList (a list of the phone's contacts), which
 * MicroEmulator lacks. See PIM for the stand-in contact book.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

    String getName();

    void close() throws PIMException;

    /** All items of the list, PIMItem elements. */
    Enumeration items() throws PIMException;

    boolean isSupportedField(int field);
}
