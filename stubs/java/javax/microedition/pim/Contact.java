/*
 * Stand-in for JSR-75 PIM's javax.microedition.pim.Contact (a contact of the phone's contact book),
 * which MicroEmulator lacks; field ids as in JSR-75. See PIM for the stand-in contact book.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {

    int EMAIL = 103;
    int FORMATTED_NAME = 105;
    int NAME = 106;
    int TEL = 115;

    /** Indexes into the NAME string array. */
    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;
    int NAME_OTHER = 2;
    int NAME_PREFIX = 3;
    int NAME_SUFFIX = 4;
}
