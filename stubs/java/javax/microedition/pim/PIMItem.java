/*
 * Stand-in for JSR-75 PIM's javax.microedition.pim.PIMItem (one entry of the phone's contacts), which
 * MicroEmulator lacks. See PIM for the stand-in contact book.
 */
package javax.microedition.pim;

public interface PIMItem {

    /** Number of values the field holds (0 when none). */
    int countValues(int field);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);
}
