/*
 * Keeps every record handed to it in memory, together with the name of the thread that published
 * it, and lets callers read a copy of that list.
 */
package ch.garrimex.tools.log;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class ListLogHandler extends Handler {

    private static final Logger     LOGGER          = Logger.getLogger(ListLogHandler.class.getName());

    /**
     * Guarded by this handler's lock. Entries are only ever added and never removed.
     */
    private List<LogRecordEntry> m_logRecords    = new ArrayList<>();

    @Override
    public synchronized void publish(LogRecord logRecord) {
        LogRecordEntry logRecordEntry = new LogRecordEntry();
        logRecordEntry.setLogRecord(logRecord);
        logRecordEntry.setThreadName(Thread.currentThread().getName());
        m_logRecords.add(logRecordEntry);
    }

    @Override
    public void flush() {
        // nothing to do
    }

    @Override
    public void close() throws SecurityException {
        // nothing to do
    }

    /**
     * Returns a snapshot taken under the handler's lock, so later records do not change it.
     */
    public synchronized List<LogRecordEntry> getLogRecords() {
        return new ArrayList<>(m_logRecords);
    }

    /**
     * Pairs a record with a thread name. Both fields stay null until set, and publish sets both.
     */
    public static class LogRecordEntry {

        private LogRecord m_logRecord;
        private String    m_threadName;

        public LogRecord getLogRecord() {
            return m_logRecord;
        }

        public void setLogRecord(LogRecord logRecord) {
            m_logRecord = logRecord;
        }

        public String getThreadName() {
            return m_threadName;
        }

        public void setThreadName(String thread) {
            m_threadName = thread;
        }

    }

}
