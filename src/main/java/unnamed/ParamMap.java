/*
 * Parses JSON text with a recursive-descent reader whose cursor is a one-element int array shared
 * by all the parse helpers, and writes JSON back through toString. Keys are held twice: the
 * Hashtable maps them to values and the Vector keeps their insertion order, and both put and the
 * parser keep the two in step. The string constructor parses into a temporary map and then copies
 * its entries in order into itself. Every typed getter goes through get, so a missing key and a
 * JSON null both end in ServiceException.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A JSON object with its keys in insertion order. Values are String, Integer, Long, Double,
 * Boolean, ParamMap or JsonArray; a JSON null leaves the key out. The getters throw
 * ServiceException when the key is missing or the value has the wrong type.
 */
public class ParamMap {

    private final Hashtable values = new Hashtable();
    /**
     * Insertion order of the keys in values, with each key listed once.
     */
    private final Vector keys = new Vector();

    public ParamMap() {
    }

    /**
     * Parses JSON text that holds one object.
     */
    public ParamMap(String text) throws ServiceException {
        if (text == null) {
            throw new ServiceException("No JSON text");
        }
        int[] pos = { 0 };
        Object value = parseValue(text, pos);
        skipSpace(text, pos);
        // Anything but whitespace after the object is rejected, as is a top-level array or scalar,
        // so both "{} x" and "[1]" throw.
        if (!(value instanceof ParamMap) || pos[0] != text.length()) {
            throw new ServiceException("Not a JSON object");
        }
        ParamMap map = (ParamMap) value;
        for (int i = 0; i < map.keys.size(); i++) {
            Object key = map.keys.elementAt(i);
            keys.addElement(key);
            values.put(key, map.values.get(key));
        }
    }

    public final boolean has(String key) {
        // put never stores null, so has and get agree on which keys exist.
        return key != null && values.containsKey(key);
    }

    public final Object get(String key) throws ServiceException {
        Object value = key != null ? values.get(key) : null;
        if (value == null) {
            throw new ServiceException("Missing JSON key " + key);
        }
        return value;
    }

    /**
     * Any value as text: numbers and booleans as written, objects and arrays as JSON.
     */
    public final String getString(String key) throws ServiceException {
        return get(key).toString();
    }

    /**
     * A number, or a string holding a decimal integer.
     */
    public final int getInt(String key) throws ServiceException {
        try {
            // Only a NumberFormatException from Ints.parse is turned into a ServiceException here.
            return Ints.parse(get(key));
        } catch (NumberFormatException e) {
            throw new ServiceException("JSON key " + key + " is not a number");
        }
    }

    public final ParamMap getMap(String key) throws ServiceException {
        Object value = get(key);
        if (value instanceof ParamMap) {
            return (ParamMap) value;
        }
        throw new ServiceException("JSON key " + key + " is not an object");
    }

    public final ParamMap getObject(String key) throws ServiceException {
        return getMap(key);
    }

    public final JsonArray getArray(String key) throws ServiceException {
        Object value = get(key);
        if (value instanceof JsonArray) {
            return (JsonArray) value;
        }
        throw new ServiceException("JSON key " + key + " is not an array");
    }

    /**
     * The keys as an array of strings, or null when there are none.
     */
    public final JsonArray names() {
        // Returns null rather than an empty array.
        if (keys.size() == 0) {
            return null;
        }
        JsonArray names = new JsonArray();
        for (int i = 0; i < keys.size(); i++) {
            names.add(keys.elementAt(i));
        }
        return names;
    }

    public final KeyList keys() {
        // Copies the keys, so later changes to the map do not show in the returned list.
        Vector copy = new Vector(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            copy.addElement(keys.elementAt(i));
        }
        return new KeyList(copy);
    }

    /**
     * Sets a value; null removes the key.
     */
    public final void put(String key, Object value) throws ServiceException {
        if (key == null) {
            throw new ServiceException("Null JSON key");
        }
        if (value == null) {
            values.remove(key);
            keys.removeElement(key);
            return;
        }
        // A repeated key keeps its first position and takes the new value, so parsed text with
        // duplicate keys keeps the last value.
        if (!values.containsKey(key)) {
            keys.addElement(key);
        }
        values.put(key, value);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append('{');
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            if (i > 0) {
                sb.append(',');
            }
            quote(sb, key);
            sb.append(':');
            write(sb, values.get(key));
        }
        return sb.append('}').toString();
    }

    static void write(StringBuffer sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof ParamMap || value instanceof JsonArray || value instanceof Boolean
                || value instanceof Integer || value instanceof Long || value instanceof Double) {
            // These types are written unquoted, and nested maps and arrays recurse through their
            // own toString.
            sb.append(value.toString());
        } else {
            quote(sb, value.toString());
        }
    }

    private static void quote(StringBuffer sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"':
                sb.append("\\\"");
                break;
            case '\\':
                sb.append("\\\\");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\t':
                sb.append("\\t");
                break;
            default:
                if (c < 0x20) {
                    String hex = Integer.toHexString(c);
                    sb.append("\\u");
                    for (int j = hex.length(); j < 4; j++) {
                        sb.append('0');
                    }
                    sb.append(hex);
                } else {
                    sb.append(c);
                }
            }
        }
        sb.append('"');
    }

    private static void skipSpace(String s, int[] pos) {
        // Every character at or below space counts as whitespace here, a wider set than the four
        // that end a bare word.
        while (pos[0] < s.length() && s.charAt(pos[0]) <= ' ') {
            pos[0]++;
        }
    }

    private static ServiceException error(String s, int[] pos, String what) {
        return new ServiceException("Bad JSON at " + pos[0] + ": " + what);
    }

    /**
     * Skips whitespace and peeks without consuming; callers advance pos themselves.
     */
    private static char next(String s, int[] pos) throws ServiceException {
        skipSpace(s, pos);
        if (pos[0] >= s.length()) {
            throw error(s, pos, "unexpected end");
        }
        return s.charAt(pos[0]);
    }

    private static Object parseValue(String s, int[] pos) throws ServiceException {
        char c = next(s, pos);
        if (c == '{') {
            pos[0]++;
            ParamMap map = new ParamMap();
            if (next(s, pos) == '}') {
                pos[0]++;
                return map;
            }
            while (true) {
                if (next(s, pos) != '"') {
                    throw error(s, pos, "key expected");
                }
                String key = parseString(s, pos);
                if (next(s, pos) != ':') {
                    throw error(s, pos, "':' expected");
                }
                pos[0]++;
                // A JSON null comes back as null, and put then leaves the key out.
                map.put(key, parseValue(s, pos));
                c = next(s, pos);
                // The separator is consumed before it is checked, so an error position points just
                // past it.
                pos[0]++;
                if (c == '}') {
                    return map;
                }
                if (c != ',') {
                    throw error(s, pos, "',' or '}' expected");
                }
            }
        }
        if (c == '[') {
            pos[0]++;
            JsonArray array = new JsonArray();
            if (next(s, pos) == ']') {
                pos[0]++;
                return array;
            }
            while (true) {
                array.add(parseValue(s, pos));
                c = next(s, pos);
                pos[0]++;
                if (c == ']') {
                    return array;
                }
                if (c != ',') {
                    throw error(s, pos, "',' or ']' expected");
                }
            }
        }
        if (c == '"') {
            return parseString(s, pos);
        }
        int start = pos[0];
        // A bare word runs until a structural character, a quote, or a space, tab, CR or LF.
        while (pos[0] < s.length() && "{}[],:\" \t\r\n".indexOf(s.charAt(pos[0])) < 0) {
            pos[0]++;
        }
        String word = s.substring(start, pos[0]);
        if (word.equals("true")) {
            return Boolean.TRUE;
        }
        if (word.equals("false")) {
            return Boolean.FALSE;
        }
        if (word.equals("null")) {
            return null;
        }
        try {
            // "1.5" and "2e3" give Double; "42" gives Integer; "3000000000" is beyond int and
            // gives Long.
            if (word.indexOf('.') >= 0 || word.indexOf('e') >= 0 || word.indexOf('E') >= 0) {
                return new Double(Double.parseDouble(word));
            }
            long number = Long.parseLong(word);
            if (number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE) {
                return new Integer((int) number);
            }
            return new Long(number);
        } catch (NumberFormatException e) {
            // Resets pos so the message points at the start of the word. An empty word also lands
            // here, as in "[1,]".
            pos[0] = start;
            throw error(s, pos, "value expected");
        }
    }

    private static String parseString(String s, int[] pos) throws ServiceException {
        StringBuffer sb = new StringBuffer();
        // Skips the opening quote; on return pos is just past the closing quote.
        pos[0]++;
        while (pos[0] < s.length()) {
            char c = s.charAt(pos[0]++);
            if (c == '"') {
                return sb.toString();
            }
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (pos[0] >= s.length()) {
                // A backslash at the very end falls through to the unterminated-string error.
                break;
            }
            c = s.charAt(pos[0]++);
            switch (c) {
            case 'n':
                sb.append('\n');
                break;
            case 'r':
                sb.append('\r');
                break;
            case 't':
                sb.append('\t');
                break;
            case 'b':
                sb.append('\b');
                break;
            case 'f':
                sb.append('\f');
                break;
            case 'u':
                if (pos[0] + 4 > s.length()) {
                    throw error(s, pos, "bad \\u escape");
                }
                try {
                    // The four hex digits give one UTF-16 code unit.
                    sb.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16));
                } catch (NumberFormatException e) {
                    throw error(s, pos, "bad \\u escape");
                }
                pos[0] += 4;
                break;
            default:
                // Any other escaped character is kept as it is, which covers \", \\ and \/.
                sb.append(c);
            }
        }
        throw error(s, pos, "unterminated string");
    }
}
