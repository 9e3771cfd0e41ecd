/*
 * Turns a log record into one CRLF-terminated line of timestamp, level, message, thread and source
 * method. The level and message are padded to fixed widths so the columns line up, and the stack
 * trace of any attached throwable is appended after the line.
 */
package ch.garrimex.tools.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LogFormatter extends Formatter {

    private static final Logger    LOGGER               = Logger.getLogger(LogFormatter.class.getName());

    private static final int       WIDTH_LEVEL          = 7;
    private static final int       WIDTH_MESSAGE        = 120;

    /**
     * Prints local time to milliseconds, followed by the zone offset.
     */
    private DateTimeFormatter      m_dateTimeFormatter   = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS Z");

    @Override
    public String format(final LogRecord record) {
        final StringBuilder sb = new StringBuilder();
        sb.append(m_dateTimeFormatter.print(new DateTime(record.getMillis())));
        sb.append("  ");

        final String levelName = record.getLevel().getName();
        sb.append(levelName);
        // Pads the level to WIDTH_LEVEL characters: "INFO" gets three spaces, while a name of
        // seven or more characters, such as "WARNING", gets none.
        for (int i=levelName.length(); i<WIDTH_LEVEL; ++i) {
            sb.append(' ');
        }
        sb.append("  ");

        final String message = record.getMessage();
        // A null message is written as "null" without padding, so the later columns shift on that
        // line.
        if (null == message) {
            sb.append("null");
        } else {
            sb.append(message);
            for (int i=message.length(); i<WIDTH_MESSAGE; ++i) {
                sb.append(' ');
            }
        }
        // The thread is the one running format, not the thread ID stored in the record.
        String threadName = Thread.currentThread().getName();
        sb.append("  [");
        sb.append(threadName);
        sb.append("] at ");
        final String className = record.getSourceClassName();
        // Keeps only the simple class name, so class "a.b.Foo" with method "run" gives
        // "Foo.run()".
        final String classMethod = className.substring(className.lastIndexOf('.') + 1) + "." + record.getSourceMethodName() + "()";
        sb.append(classMethod);

        sb.append("\r\n");

        final Throwable throwable = record.getThrown();
        if (null != throwable) {
            sb.append(convertStackTraceToString(throwable));
            sb.append("\r\n");
        }

        return sb.toString();
    }

    private static String convertStackTraceToString(final Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.close();

        String stackTrace = sw.toString();

        return stackTrace;
    }

}
