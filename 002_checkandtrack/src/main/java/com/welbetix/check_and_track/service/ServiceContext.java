/*
 * Starts and stops the service: start sets up logging and launches the scheduler thread. stop
 * shuts that thread down and then ends the whole JVM with System.exit(0). One lazily created
 * Scheduler is shared by both calls.
 */
package com.welbetix.check_and_track.service;

import ch.garrimex.tools.log.LogTools;

import java.io.File;
import java.util.logging.Logger;

public class ServiceContext
  {
    private static final Logger LOGGER = Logger.getLogger(ServiceContext.class.getName());

    public static final String  APP_NAME          = "Check&Track Service";

    public static final String  DATABASE_PASSWORD = "<DATABASE_PASSWORD>";


    private Scheduler m_scheduler;


    public ServiceContext()
      {
      }


    public void start()
    throws Exception
      {
        LogTools.setupLogSystem();
        LogTools.logApplicationInfo(APP_NAME, "");

        LOGGER.info("starting...");
        getScheduler().start();
      }


    public void stop()
      {
        LOGGER.info("stopping...");
        getScheduler().stop();
        LOGGER.info("stopped.");
        // Ends the JVM even if the scheduler thread is still alive after its 3-second join.
        System.exit(0);
      }


    public Scheduler getScheduler()
      {
        if (m_scheduler==null)
          {
            m_scheduler = new Scheduler();
            m_scheduler.init(this);
          }
        return m_scheduler;
      }


    /**
     * Returns the canonical form of the process working directory; any failure in resolving it is
     * rethrown unchecked.
     */
    public File getWorkingDir()
      {
        try
          {
            return new File(".").getCanonicalFile();
          }
        catch (Throwable throwable)
          {
            throw new RuntimeException("unexpected", throwable);
          }
      }


    /**
     * The same working-directory location from which ReminderTask.init reads config.txt.
     */
    public File getConfigFile()
      {
        return new File(getWorkingDir(), "config.txt");
      }


  } // end public class ServiceContext
