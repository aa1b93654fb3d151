package app.xml;

import java.io.IOException;

/**
 * Parse exception carrying an optional cause and the position where parsing failed.
 */
public class XmlParseException extends IOException {

    private Exception cause;

    /**
     * Construct a parsing exception
     *
     * @param message The message to associate with this exception
     * @param cause   The actual cause of the exception
     * @param line    The line number where the exception occurred
     * @param column  The column number where the exception occurred
     */
    public XmlParseException(String message, Exception cause, int line, int column) {
        // A null message becomes "ParseException". For example, "Bad tag" at line 3, column 14
        // gives "Bad tag @3:14".
        super((message == null ? "ParseException" : message) + " @" + line + ":" + column);
        this.cause = cause;
    }

    /**
     * Print details of the exception
     */
    public void printStackTrace() {
        super.printStackTrace();
        // The cause's trace is printed after this exception's own trace.
        if (cause != null) {
            cause.printStackTrace();
        }
    }
}
