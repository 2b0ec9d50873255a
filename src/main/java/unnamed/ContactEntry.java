package unnamed;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;

/**
 *This class is to have a buffered representation of a contact Item.
 *The data is transient and is just meant for display in a menu
 */
public final class ContactEntry {
    public String name;
    private String phoneticName = new String();
    private String valueList = new String();
    private int unusedCount = 0;
    public int valueCount = 0;

    public ContactEntry(PIMList list, PIMItem item, int field) {

        // With a null list or item, name stays null, valueCount stays 0 and getValue returns null.
        if (item == null || list == null) {
            return;
        }

        name = new String();
        // A contact with no name stored keeps the empty name.
        if (list.isSupportedField(Contact.FORMATTED_NAME) && item.countValues(Contact.FORMATTED_NAME) > 0) {
            name = item.getString(Contact.FORMATTED_NAME, 0);
        } else if (list.isSupportedField(Contact.NAME) && item.countValues(Contact.NAME) > 0) {
            String[] nameArr = item.getStringArray(Contact.NAME, 0);
            //skip missing name parts so that no "null" ends up in the name
            if (nameArr.length > 1 && nameArr[1] != null && !nameArr[1].startsWith("null")) {
                name = nameArr[1];
            }
            if (nameArr.length > 0 && nameArr[0] != null && !nameArr[0].startsWith("null")) {
                name = name + " " + nameArr[0];
            }

        }

        //collect the values of the requested field, separated by ';'
        if (list.isSupportedField(Contact.TEL)) {
            valueCount = item.countValues(field);
            for (int i = 0; i < valueCount; i++) {
                valueList = valueList + ";" + item.getString(field, i);
            }
            // The list looks like ";a;b;" so every value sits between two separators.
            valueList = valueList + ";";
        }
    }

    /**
     * This method returns a particular value from the ones present in the value list
     *
     * @param index Index of the vlaue to be retrieved
     *
     * @return The value from the list
     */
    public final String getValue(int index) {
        if (valueCount <= 0) {
            return null;
        }

        // Each pass skips one value. With ";a;b;" and index 1, the result is "b". An index of
        // valueCount or more makes indexOf return -1, which leads to a wrong substring.
        int startIndex = 0;
        int endIndex = 1;
        for (int i = 0; i <= index; i++) {
            startIndex = endIndex;
            endIndex = valueList.indexOf(';', endIndex);
            endIndex++;
        }
        endIndex--;
        return valueList.substring(startIndex, endIndex);
    }
}
