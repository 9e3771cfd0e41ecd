/*
 * Configures java.util.logging for an application. It sets the root logger to INFO, attaches one
 * shared console handler and one shared document handler that both use LogFormatter, can add a log
 * file named by time, and routes uncaught exceptions into the log. The two shared handlers are
 * created lazily under the class lock and kept in static fields, so other code can reach them, for
 * example to display the document. Only lines logged after setup reach these handlers.
 */
package ch.garrimex.tools.log;

import ch.garrimex.tools.var.NetTools;

import java.io.File;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogTools {

    private static final Logger       LOGGER                = Logger.getLogger(LogTools.class.getName());

    private static ConsoleHandler     m_consoleHandler      = null;
    private static DocumentLogHandler m_documentLogHandler  = null;

    public static Logger getRootLogger() {
        return Logger.getLogger("");
    }

    public static void setupLogSystem() {
        setupDefaultUncaughtExceptionHandler();
        // Must run before setupConsoleHandler, because setupRootLogger removes every
        // ConsoleHandler on the root, which would include the shared one if it were already
        // attached.
        setupRootLogger();
        setupConsoleHandler();
        setupDocumentLogHandler();
    }

    public static void logApplicationInfo(final String applicationName, final String applicationVersion) {
        try {
            LOGGER.info(applicationName + " " + applicationVersion);
            // Bytes are divided twice by 1024, so a maximum of 268435456 gives 256 MB.
            LOGGER.info("max. VM memory:            " + (Runtime.getRuntime().maxMemory() / 1024 / 1024) + " MB");
            LOGGER.info("locale:                    " + Locale.getDefault() + ", file.encoding: '" + System.getProperty("file.encoding") + "'");
            LOGGER.info("default timezone:          " + TimeZone.getDefault().getID() + " (" + TimeZone.getDefault().getDisplayName(Locale.ENGLISH) + ")");
            LOGGER.info("os.name:                   '" + System.getProperty("os.name") + "', os.version: '" + System.getProperty("os.version") + "', os.arch: '" + System.getProperty("os.arch") + "', sun.arch.data.model: '" + System.getProperty("sun.arch.data.model") + "'");
            LOGGER.info("java.version:              '" + System.getProperty("java.version") + "', java.home: '" + System.getProperty("java.home") + "'");
            LOGGER.info("IP:                        '" + NetTools.getIp() + "', hostname: '" + NetTools.getHostName() + "'");
            // The absolute path of "." ends in the dot, so its parent is the working directory
            // itself: "/opt/app/." gives "/opt/app".
            LOGGER.info("execution dir:             '" + new File(new File(".").getAbsolutePath()).getParent() + "'");
            LOGGER.info("code source location:      '" + LogTools.class.getProtectionDomain().getCodeSource().getLocation() + "'");
            LOGGER.info("java.class.path:           '" + System.getProperty("java.class.path") + "'");
            LOGGER.info("java.library.path:         '" + System.getProperty("java.library.path") + "'");
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            if (contextClassLoader instanceof URLClassLoader) {
                LOGGER.info("context class loader urls: " + Arrays.toString(((URLClassLoader)contextClassLoader).getURLs()));
            }
        } catch (Throwable t) {
            LOGGER.log(Level.WARNING, "failed to log general application info", t);
        }
    }

    public static void setupRootLogger() {
        getRootLogger().setLevel(Level.INFO);
        // Removes the console handler that the JVM's default logging configuration attaches to the
        // root, so records are not printed a second time in the default format.
        for (final Handler handler : getRootLogger().getHandlers()) {
            if (handler instanceof ConsoleHandler) {
                getRootLogger().removeHandler(handler);
            }
        }
    }

    public static void setupConsoleHandler() {
        getConsoleHandler().setFormatter(new LogFormatter());
        // Level.ALL on the handler leaves filtering to the loggers. With the root at INFO, it
        // prints INFO and above unless a logger is set lower.
        getConsoleHandler().setLevel(Level.ALL);
        // Reading the field directly works because the getConsoleHandler calls above have created
        // it. Each call to this method attaches the handler again, so calling it twice prints
        // every record twice.
        getRootLogger().addHandler(m_consoleHandler);
    }

    public static synchronized ConsoleHandler getConsoleHandler() {
        if (null == m_consoleHandler) {
            m_consoleHandler = new ConsoleHandler();
        }
        return m_consoleHandler;
    }

    public static void setupDocumentLogHandler() {
        getDocumentLogHandler().setFormatter(new LogFormatter());
        getRootLogger().addHandler(m_documentLogHandler);
    }

    public static synchronized DocumentLogHandler getDocumentLogHandler() {
        if (null == m_documentLogHandler) {
            m_documentLogHandler = new DocumentLogHandler();
        }
        return m_documentLogHandler;
    }

    public static void setupFileHandler(final String suffix) {
        try {
            // The file goes under the relative directory "log", named from local time to the
            // minute plus the suffix. Two calls with the same suffix in the same minute produce
            // the same name.
            final String logFileName = "log/" + new SimpleDateFormat("yyyy-MM-dd_HHmm").format(new Date()) + "_" + suffix + ".log";
            final FileHandler fileHandler = new FileHandler(logFileName);
            fileHandler.setFormatter(new LogFormatter());
            fileHandler.setEncoding("UTF-8");
            getRootLogger().addHandler(fileHandler);
        } catch (final Throwable t) {
            // If opening the file fails, the root gets no file handler and only this warning is
            // logged.
            LOGGER.log(Level.WARNING, "failed to setup file handler", t);
        }
    }

    public static void setupDefaultUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(final Thread t, final Throwable e) {
                // Runs on the dying thread, so LogFormatter's thread column still names that
                // thread.
                LOGGER.log(Level.WARNING, "uncaught exception", e);
            }
        });
    }

}
