/*
 * Splits a path string into words and single-character separator tokens, treating '[', ']' and '.'
 * as separators. tokens rescans from the start on each call, calling nextSegment until it returns
 * an empty string. That happens only at the end of the path.
 */
package unnamed;

import java.util.Vector;

final class PathTokenizer
{
    private final String path;
    private final int length;
    private int position;

    PathTokenizer(String path)
    {
        if (path == null)
        {
            throw new IllegalArgumentException("path cannot be null");
        }

        this.path = path;
        this.length = this.path.length();
        this.position = 0;
    }

    /**
     * For example, a.b[0] yields a, ., b, [, 0, ]. An empty path yields an empty Vector, and
     * consecutive separators such as .. give one token each.
     */
    final Vector tokens()
    {
        Vector result = new Vector();
        position = 0;

        String element;
        for (element = nextSegment(); !("".equals(element));
                    element = nextSegment())
        {
            result.addElement(element);
        }

        return result;
    }

    private String nextSegment()
    {
        StringBuffer result = new StringBuffer();

        if (position >= length)
        {
            return result.toString();
        }

        char token = path.charAt(position);

        // check if we start with a token
        if (isSeparator(token))
        {
            position++;
            result.append(token);
            return result.toString();
        }

        // otherwise, the segment is a word
        for (int i = position; i < length; i++)
        {
            char character = path.charAt(i);
            if (isSeparator(character))
            {
                position = i;
                return result.toString();
            }

            result.append(character);
        }

        // we are done
        position = length;
        return result.toString();
    }

    static boolean isSeparator(char ch)
    {
        switch (ch)
        {
        case '[':
        case ']':
        case '.':
            return true;

        default:
            return false;
        }
    }
}
