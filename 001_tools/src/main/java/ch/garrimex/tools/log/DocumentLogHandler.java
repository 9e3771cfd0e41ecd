/*
 * Keeps formatted log text in a Swing styled document for display, appending each record at the
 * end and dropping the oldest characters once a size limit is passed.
 */
package ch.garrimex.tools.log;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;

/**
 * Logs to a document. Can be used to show log in a JTextPane.
 */
public class DocumentLogHandler extends Handler {

    private static final Logger        LOGGER        = Logger.getLogger(DocumentLogHandler.class.getName());

    private int                        m_maxSize     = 1024 * 1024;
    private StyledDocument             m_document    = new DefaultStyledDocument();

    public DocumentLogHandler() {
        setFormatter(new LogFormatter());
    }

    public void setMaxSize(final int newValue) {
        m_maxSize = newValue;
    }

    @Override
    public synchronized void publish(final LogRecord record) {
        try {
            final String text = getFormatter().format(record);
            m_document.insertString(m_document.getLength(), text, null);
            final int docLength = m_document.getLength();
            // Trimming from the front keeps the newest text. With the default limit of 1048576
            // characters and a length of 1048600, the first 24 characters are removed, which may
            // cut a record in half.
            if (docLength > m_maxSize) {
                m_document.remove(0, docLength - m_maxSize);
            }
        } catch (Throwable t) {
            System.err.println("failed to log record, message: '" + record.getMessage() + "', throwable: " + t);
        }
    }

    @Override
    public void flush() {
        // nothing to do
    }

    @Override
    public void close() throws SecurityException {
        // nothing to do
    }

    public Document getDocument() {
        return m_document;
    }

}
