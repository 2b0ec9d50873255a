/*
 * Stand-in for JSR-75 PIM's javax.microedition.pim.PIM: the phone's contact book, which MicroEmulator
 * lacks. The one list, a read-only ContactList named "Contacts", is read when opened from the UTF-8
 * text file that the system property cardz.contacts names. File format, one contact a line:
 *
 *     Name;email;phone
 *
 * e.g. "Ann Smith;ann@mail.example;+15550001". The e-mail and phone fields may hold several values
 * separated by ',' ("Bob;;+15550002,+15550003"); an empty field has none. Blank lines and lines starting with '#'
 * are skipped. Unset property or missing file: no contacts. Each contact has FORMATTED_NAME (the
 * name), NAME (family = last word of the name, given = the words before), EMAIL and TEL.
 * Event and to-do lists are not supported (PIMException).
 */
package javax.microedition.pim;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class PIM {

    public static final int CONTACT_LIST = 1;
    public static final int EVENT_LIST = 2;
    public static final int TODO_LIST = 3;

    public static final int READ_ONLY = 1;
    public static final int WRITE_ONLY = 2;
    public static final int READ_WRITE = 3;

    private static final String CONTACTS = "Contacts";
    private static final PIM instance = new PIM();

    protected PIM() {
    }

    public static PIM getInstance() {
        return instance;
    }

    public String[] listPIMLists(int pimListType) {
        return pimListType == CONTACT_LIST ? new String[] { CONTACTS } : new String[0];
    }

    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        return openPIMList(pimListType, mode, CONTACTS);
    }

    public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
        // The mode is never checked; JSR-75 rejects an invalid mode or list type with
        // IllegalArgumentException, this stub gives PIMException for any other type.
        if (pimListType != CONTACT_LIST || !CONTACTS.equals(name)) {
            throw new PIMException("no such PIM list: type " + pimListType + ", " + name);
        }
        return new FileContactList(readContacts());
    }

    private static Vector readContacts() throws PIMException {
        Vector contacts = new Vector();
        String path = System.getProperty("cardz.contacts");
        if (path == null || !new File(path).isFile()) {
            return contacts;
        }
        List lines;
        try {
            lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new PIMException("contacts file unreadable: " + e);
        }
        for (int i = 0; i < lines.size(); i++) {
            String line = ((String) lines.get(i)).trim();
            if (line.length() > 0 && !line.startsWith("#")) {
                String[] f = (line + ";;").split(";", -1);
                String name = f[0].trim();
                String[] names = name.length() > 0 ? new String[] { name } : new String[0];
                contacts.addElement(new FileContact(names, values(f[1]), values(f[2])));
            }
        }
        return contacts;
    }

    private static String[] values(String field) {
        Vector v = new Vector();
        String[] parts = field.split(",");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].trim().length() > 0) {
                v.addElement(parts[i].trim());
            }
        }
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }

    /** The contact book read from the file. */
    static final class FileContactList implements ContactList {
        private final Vector contacts;
        private boolean closed;

        FileContactList(Vector contacts) {
            this.contacts = contacts;
        }

        public String getName() {
            return CONTACTS;
        }

        public void close() throws PIMException {
            if (closed) {
                throw new PIMException("list already closed");
            }
            closed = true;
        }

        public Enumeration items() throws PIMException {
            if (closed) {
                throw new PIMException("list closed");
            }
            return contacts.elements();
        }

        public boolean isSupportedField(int field) {
            return field == Contact.FORMATTED_NAME || field == Contact.NAME
                    || field == Contact.EMAIL || field == Contact.TEL;
        }
    }

    /** One line of the contacts file. */
    static final class FileContact implements Contact {
        private final String[] names, emails, phones;

        FileContact(String[] names, String[] emails, String[] phones) {
            this.names = names;
            this.emails = emails;
            this.phones = phones;
        }

        private String[] strings(int field) {
            switch (field) {
            case FORMATTED_NAME: return names;
            case EMAIL: return emails;
            case TEL: return phones;
            // Other fields count as empty; JSR-75 throws UnsupportedFieldException for an
            // unsupported field.
            default: return new String[0];
            }
        }

        public int countValues(int field) {
            return field == NAME ? names.length : strings(field).length;
        }

        public String getString(int field, int index) {
            // NAME or an unsupported field fails here with ArrayIndexOutOfBoundsException, not
            // JSR-75's IllegalArgumentException or UnsupportedFieldException.
            return strings(field)[index];
        }

        public String[] getStringArray(int field, int index) {
            if (field != NAME) {
                throw new IllegalArgumentException("not a string array field: " + field);
            }
            String name = names[index];
            int cut = name.lastIndexOf(' ');
            String[] parts = new String[5];
            parts[NAME_FAMILY] = name.substring(cut + 1);
            parts[NAME_GIVEN] = cut < 0 ? null : name.substring(0, cut).trim();
            return parts;
        }
    }
}
