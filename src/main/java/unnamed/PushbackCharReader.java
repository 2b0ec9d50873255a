package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A dummy filter that knows how to read a single character.
 */
final class PushbackCharReader
{
    /** Special character value which never occurs in XML. */
    char pushback = (char) -1;
    
    /** The encoding-sensitive streamreader */
    private InputStreamReader reader;

    /**
     * Creates a new text-filtering character reader.
     * 
     * @param input
     *            The char stream to process.
     */
    PushbackCharReader(InputStreamReader input)
    {
        this.reader = input;
    }

    /**
     * Reads a character. Returns the pushed-back character if there is one,
     * otherwise the next character of the stream.
     * 
     * @return The character that has been read.
     */
    final char read()
            throws IOException
    {
        // (char) -1 is 0xFFFF and serves as the "no pushback" marker, so a pushed-back 0xFFFF
        // would be lost.
        if (pushback != (char) -1)
        {
            char c = pushback;
            pushback = (char) -1;
            return c;
        }

        // At end of stream reader.read() returns -1, which this cast turns into 0xFFFF.
        return (char) reader.read();
    }
}
