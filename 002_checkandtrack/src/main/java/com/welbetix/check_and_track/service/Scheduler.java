/*
 * Runs the reminder task on its own thread named scheduler until stop clears the running flag and
 * interrupts the thread. Each pass calls maybeExecute, sleeps one hour, then waits for the next
 * daily slot computed by the task. Errors from a run or from waiting are logged and the loop
 * continues.
 */
package com.welbetix.check_and_track.service;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.joda.time.Duration;

/**
 * Responsible for running the reminder task at some specific time.
 *
 */
public class Scheduler
  {
    private static final Logger LOGGER = Logger.getLogger(Scheduler.class.getName());

    private ServiceContext      m_serviceContext;
    /**
     * Written by the thread that calls start or stop and read by the scheduler thread, so it is
     * accessed only through the synchronized accessors.
     */
    private boolean             m_running = false;
    private Thread              m_schedulerThread;

    private ReminderTask        m_reminderTask;


    public void init(ServiceContext serviceContext)
      {
        m_serviceContext = serviceContext;
      }


    public synchronized void start()
      {
        setRunning(true);
        m_schedulerThread = new Thread(
          new Runnable()
            {
              @Override
              public void run()
                {
                  schedulerLoop();
                }
            });
        m_schedulerThread.setName("scheduler");
        m_schedulerThread.start();
      }


    public void stop()
      {
        try
          {
            setRunning(false);
            // The interrupt cuts short any sleep in the loop; the loop then rechecks the flag,
            // which is already false, and exits. If start was never called the thread is null, and
            // the resulting exception is logged below.
            m_schedulerThread.interrupt();
            m_schedulerThread.join(3000);

            if (m_schedulerThread.isAlive())
              {
                LOGGER.log(Level.WARNING, "scheduler failed to stop within 3 seconds");
              }
          }
        catch (Throwable throwable)
          {
            LOGGER.log(Level.WARNING, "unexpected", throwable);
          }
      }


    private synchronized boolean isRunning()
      {
        return m_running;
      }


    private synchronized void setRunning(boolean running)
      {
        m_running = running;
      }


    private void schedulerLoop()
      {
        // Created on the scheduler thread. If init throws, for example when config.txt is missing,
        // the RuntimeException ends this thread before the loop begins.
        m_reminderTask = new ReminderTask();
        m_reminderTask.init();
        LOGGER.info("scheduler entering loop");
        while (isRunning()==true)
          {
            try
              {
                m_reminderTask.maybeExecute();
              }
            catch (Throwable throwable)
              {
                LOGGER.log(Level.WARNING, "task execution failed", throwable);
              }

            try
              {
                // sleep for 1 hour before looking for the next execution time
                LOGGER.info("sleeping for 1 hour");
                Thread.sleep(Duration.standardMinutes(60).getMillis());

                // Scheduling happens an hour after the last run, so a run at about 05:05 picks the
                // next day's slot.
                m_reminderTask.scheduleNextExecutionDate();
                m_reminderTask.sleepUntilNextExecutionDateTime();
              }
            catch (InterruptedException exception)
              {
                LOGGER.info("scheduler interrupted");
              }
            catch (Throwable throwable)
              {
                LOGGER.log(Level.WARNING, "unexpected", throwable);
              }
          }
        LOGGER.info("scheduler exited loop");
      }


  } // end public class Scheduler
