/*
 * Keeps formatted log text in a string builder capped at a length, dropping the oldest characters,
 * and returns the whole text as one string.
 */
package ch.garrimex.tools.log;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logs to a string builder.
 * Can be used to show log in a JTextArea.
 */
public class StringBuilderLogHandler extends Handler {

    private static final Logger    LOGGER            = Logger.getLogger(StringBuilderLogHandler.class.getName());

    private int                    m_maxSize;
    private StringBuilder          m_stringBuilder;

    /**
     * The limit counts characters, not bytes. It is also used as the builder's initial capacity.
     */
    public StringBuilderLogHandler(final int maxBytes) {
        m_maxSize = maxBytes;
        m_stringBuilder = new StringBuilder(maxBytes);
        setFormatter(new LogFormatter());
    }

    @Override
    public synchronized void publish(final LogRecord record) {
        // Unlike DocumentLogHandler, nothing is caught here, so a formatter exception reaches the
        // logging caller.
        final String text = getFormatter().format(record);
        m_stringBuilder.append(text);
        final int currentSize = m_stringBuilder.length();
        // Trims from the front: with a limit of 1000 and a length of 1030, the first 30 characters
        // are deleted.
        if (currentSize > m_maxSize) {
            final int toDelete = currentSize - m_maxSize;
            m_stringBuilder.delete(0, toDelete);
        }
    }

    @Override
    public synchronized void flush() {
        // nothing to do
    }

    @Override
    public synchronized void close() throws SecurityException {
        // nothing to do
    }

    public synchronized String getContents() {
        return m_stringBuilder.toString();
    }

}
