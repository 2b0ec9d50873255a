/*
 * An ordered list of parsed JSON values. get checks the index and reports a bad one as a
 * ServiceException; getString and getObject build on it. toString writes the elements back as JSON
 * text through ParamMap.write.
 */
package unnamed;

import java.util.Vector;

/**
 * A JSON array. Elements are String, Integer, Long, Double, Boolean, ParamMap, JsonArray or null.
 */
public final class JsonArray {

    private final Vector items = new Vector();

    JsonArray() {
    }

    final void add(Object value) {
        items.addElement(value);
    }

    public final int size() {
        return items.size();
    }

    public final Object get(int index) throws ServiceException {
        // The index must lie in 0 to size-1, so with three elements index 3 throws.
        if (index < 0 || index >= items.size()) {
            throw new ServiceException("JSON array index " + index + " out of range");
        }
        return items.elementAt(index);
    }

    /**
     * Any element as text; a JSON null gives null.
     */
    public final String getString(int index) throws ServiceException {
        Object value = get(index);
        return value != null ? value.toString() : null;
    }

    public final ParamMap getObject(int index) throws ServiceException {
        Object value = get(index);
        // A null, a nested array or a scalar element all throw here.
        if (value instanceof ParamMap) {
            return (ParamMap) value;
        }
        throw new ServiceException("JSON array element " + index + " is not an object");
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append('[');
        for (int i = 0; i < items.size(); i++) {
            // The comma goes before each element but the first, so an empty array gives "[]".
            if (i > 0) {
                sb.append(',');
            }
            ParamMap.write(sb, items.elementAt(i));
        }
        return sb.append(']').toString();
    }
}
