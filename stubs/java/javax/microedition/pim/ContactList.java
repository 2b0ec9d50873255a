/*
 * Stand-in for JSR-75 PIM's javax.microedition.pim.ContactList (the phone's contact book), which
 * MicroEmulator lacks. See PIM for the stand-in contact book.
 */
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
