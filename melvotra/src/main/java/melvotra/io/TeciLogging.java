/*
 * Configures a java.util.logging logger to split records between two streams by level: records
 * from the low level up to just below the high level go to the first stream, those at or above the
 * high level go to the second, and each record is flushed as soon as it is written. Handlers the
 * logger already had are removed first. getDefaultLogFormat prints only the message text, and main
 * shows the split on the root logger and on a child.
 */
package melvotra.io;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

public class TeciLogging {
    public static void initToSplitHandler(Logger logger, Level errLevelA, Level errLevelB, Formatter format, PrintStream outA, PrintStream outB) {
        Handler handlerNormal = new StreamHandlerWithAutoFlush(outA, format);
        handlerNormal.setLevel(errLevelA);
        // Keeps handlerNormal below errLevelB so no record reaches both streams; with FINE and
        // WARNING, INFO goes only to outA and WARNING only to outB.
        handlerNormal.setFilter(record -> (record.getLevel().intValue() < errLevelB.intValue()));

        Handler handlerSevere = new StreamHandlerWithAutoFlush(outB, format);
        handlerSevere.setLevel(errLevelB);

        // Removing existing handlers, such as the root logger's default console handler, stops
        // records from also printing through them.
        for (Handler removeHandler : logger.getHandlers()) {
            logger.removeHandler(removeHandler);
        }
        // The logger's own level has to be lowered too, or records under it are dropped before any
        // handler sees them.
        logger.setLevel(errLevelA);
        logger.addHandler(handlerNormal);
        logger.addHandler(handlerSevere);
    }

    public static Formatter getDefaultLogFormat() {
        return new SimpleFormatter() {
            private static final String format = "%s %n";

            @Override
            public synchronized String format(LogRecord lr) {
                // getMessage gives the raw text, so parameters are not substituted; %n ends each
                // line with the platform separator.
                return String.format(format, lr.getMessage());
            }
        };
    }

    public static void main(String[] args) {
        initToSplitHandler(Logger.getLogger(""), Level.FINE, Level.WARNING, getDefaultLogFormat(), System.out, System.err);
        Logger root = Logger.getLogger("");
        root.log(Level.FINEST, "finest");
        root.log(Level.FINER, "finer");
        root.log(Level.FINE, "fine");
        root.log(Level.CONFIG, "config");
        root.log(Level.INFO, "info");
        root.log(Level.WARNING, "warning");
        root.log(Level.SEVERE, "severe");

        // Having no level or handlers of its own set here, this child uses the root level FINE and
        // publishes through the root handlers, so its output matches the root's.
        Logger foo = Logger.getLogger("foo.bar.baz");
        foo.log(Level.FINEST, "finest");
        foo.log(Level.FINER, "finer");
        foo.log(Level.FINE, "fine");
        foo.log(Level.CONFIG, "config");
        foo.log(Level.INFO, "info");
        foo.log(Level.WARNING, "warning");
        foo.log(Level.SEVERE, "severe");
    }


    private static class StreamHandlerWithAutoFlush extends StreamHandler {
        public StreamHandlerWithAutoFlush() { super(); }
        public StreamHandlerWithAutoFlush(OutputStream out, Formatter formatter) { super(out, formatter); }
        /**
         * StreamHandler buffers its output, so flushing after each record makes it appear at once.
         */
        @Override public void publish(LogRecord record) {
            super.publish(record);
            flush();
        }
    }
}
