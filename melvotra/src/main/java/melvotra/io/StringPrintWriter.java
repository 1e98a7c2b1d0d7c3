/*
 * Collects everything printed into an in-memory char buffer; toString flushes and returns the
 * whole text and size gives the chars held so far, while the String constructor sizes the buffer
 * to the initial text and writes it first.
 */
package melvotra.io;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

/**
 * A PrintWriter with a backing string built from a CharArrayWriter
 */
public class StringPrintWriter extends PrintWriter {
    public StringPrintWriter(String initString) {
        this(initString.length());
        write(initString);
    }

    public StringPrintWriter() {
        super(new CharArrayWriter());
    }

    public StringPrintWriter(int initBufLen) {
        super(new CharArrayWriter(initBufLen));
    }

    public int size() {
        return ((CharArrayWriter) out).size();
    }

    @Override
    public String toString() {
        flush();
        return ((CharArrayWriter) out).toString();
    }
}
