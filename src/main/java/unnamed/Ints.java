package unnamed;

/**
 * Number parsing and one-argument text templates.
 */
public final class Ints {

    private Ints() {
    }

    /**
     * A decimal integer from a String, or the value of an Integer/Long/Double.
     */
    public static int parse(Object value) {
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        if (value instanceof Long) {
            // Narrowed as a Java cast does: Long keeps its low 32 bits, and Double truncates
            // toward zero.
            return (int) ((Long) value).longValue();
        }
        if (value instanceof Double) {
            return (int) ((Double) value).doubleValue();
        }
        if (value == null) {
            throw new NumberFormatException("null");
        }
        return parse(value.toString(), 10);
    }

    /**
     * Parses in the given radix; values up to 32 unsigned bits wrap to int, so the hex ids of
     * flagged assets ("86000001") parse too.
     */
    public static int parse(String s, int radix) {
        if (s == null) {
            throw new NumberFormatException("null");
        }
        // Surrounding blanks are trimmed; bad digits make Long.parseLong throw
        // NumberFormatException.
        long value = Long.parseLong(s.trim(), radix);
        // Accepts -2^31 up to 2^32-1; above 0x7FFFFFFF the cast wraps, so 0x86000001 becomes
        // -2046820351.
        if (value < Integer.MIN_VALUE || value > 0xFFFFFFFFL) {
            throw new NumberFormatException(s);
        }
        return (int) value;
    }

    /**
     * Replaces the first "%s" of the template with the argument.
     */
    public static String format(String template, String arg) {
        int at = template.indexOf("%s");
        if (at < 0) {
            return template;
        }
        // A null arg is inserted as the text "null".
        return template.substring(0, at) + arg + template.substring(at + 2);
    }
}
