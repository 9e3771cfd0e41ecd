/*
 * Checks the logging setup three ways: setupLogSystem must leave a console handler using
 * LogFormatter on the root logger; StringBuilderLogHandler must collect formatted text with no
 * formatter set on it; and LogFormatter must lay out one record in exact columns.
 */
package ch.garrimex.tools.log;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class LogToolsTest {
  @Test
  void setsUpTheRootLoggerWithTheFormatter() {
    LogTools.setupLogSystem();
    boolean formatted = false;
    for (Handler handler : Logger.getLogger("").getHandlers()) {
      formatted |= handler instanceof ConsoleHandler && handler.getFormatter() instanceof LogFormatter;
    }
    assertTrue(formatted);
  }

  @Test
  void stringBuilderHandlerFormatsWithoutASetFormatter() {
    Logger logger = Logger.getLogger("stringBuilderHandlerTest");
    StringBuilderLogHandler handler = new StringBuilderLogHandler(1000);
    logger.addHandler(handler);
    logger.info("pump started");
    // The handler is detached again so it does not stay on the named logger after the test.
    logger.removeHandler(handler);
    assertTrue(handler.getContents().contains("pump started"), handler.getContents());
  }

  @Test
  void formatsALine() {
    LogRecord record = new LogRecord(Level.INFO, "hello");
    record.setSourceClassName("a.b.Worker");
    record.setSourceMethodName("run");
    record.setThrown(new IllegalStateException("boom"));
    String line = new LogFormatter().format(record);
    // Expected layout: a millisecond timestamp and zone offset, the level in a nine-wide column,
    // the message padded to 120 characters (5 for hello plus 115 spaces), then [main], the simple
    // class and method, and CRLF; after that comes the stack trace, which (?s) lets .* span.
    assertTrue(line.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} [+-]\\d{4}  INFO     hello {115}  \\[main\\] at Worker\\.run\\(\\)\r\n.*"), line);
    assertTrue(line.contains("java.lang.IllegalStateException: boom"));
  }
}
