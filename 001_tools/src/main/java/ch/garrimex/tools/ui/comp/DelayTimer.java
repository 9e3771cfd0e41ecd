/*
 * Runs a one-shot countdown on its own thread and fires the ActionListener once the deadline
 * passes; each delaySomeMore call pushes the deadline to now plus the configured delay. start sets
 * the first deadline before the thread begins, run sleeps until the deadline and checks it again
 * on every wake-up so later pushes extend the wait, and cancel ends the thread without firing. The
 * deadline and the cancel flag are volatile because other threads write them while run reads them.
 * The listener is called on this timer thread, not on the Swing event thread.
 */
package ch.garrimex.tools.ui.comp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class DelayTimer extends Thread
  {
    private static final Logger LOGGER = Logger.getLogger(DelayTimer.class.getName());

    private ActionListener m_actionListener = null;
    private int m_delay = 1000;
    /**
     * Absolute deadline in epoch milliseconds; -1 until start or delaySomeMore sets it.
     */
    private volatile long m_actionTime = -1;
    private volatile boolean m_canceled = false;

    public DelayTimer()
      {
        setName("DelayTimer");
      }

    @Override
    public synchronized void start()
      {
        // The deadline must be set before run begins, or the first pass would see -1 and fire at
        // once.
        delaySomeMore();
        super.start();
      }

    public void cancel()
      {
        m_canceled = true;

        interrupt();
      }

    public void delaySomeMore()
      {
        m_actionTime = System.currentTimeMillis() + m_delay;
      }

    public void setDelay(int delay)
      {
        m_delay = delay;
      }

    public void setActionListener(ActionListener actionListener)
      {
        m_actionListener = actionListener;
      }

    @Override
    public void run()
      {
        while (!m_canceled)
          {
            long now = System.currentTimeMillis();
            // Recomputed on each pass: with delay 5000, start at time 0 and a push at 100, the
            // sleep ends at 5000, 100 ms remain, and the loop sleeps again.
            long timeUntilAction = m_actionTime - now;

            if (timeUntilAction <= 0)
              {
                // action time reached
                break;
              }

            // sleep until out of time
            try
              {
                Thread.sleep(timeUntilAction);
              }
            catch (InterruptedException e)
              {
              }
          }

        // An interrupt from cancel also ends the sleep, so this check keeps a cancelled timer from
        // firing; the listener must be set by now.
        if (!m_canceled)
          {
            // not canceled -> timeout
            m_actionListener.actionPerformed(new ActionEvent(this, 0, ""));
          }
      }

    /**
     * just for testing the functionality
     */
    public static void main(String[] args) throws Exception
      {
        SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
              {
                try
                  {
                    final DelayTimer delayTimer = new DelayTimer();
                    delayTimer.setDelay(5000);

                    delayTimer.setActionListener(new ActionListener()
                      {
                        public void actionPerformed(ActionEvent e)
                          {
                            LOGGER.info("action");
                          }
                      });

                    delayTimer.start();
                    delayTimer.delaySomeMore();

                    Thread.sleep(100);
                    delayTimer.delaySomeMore();
                    Thread.sleep(100);
                    delayTimer.delaySomeMore();
                    Thread.sleep(100);
                    delayTimer.delaySomeMore();
                    Thread.sleep(100);

                    delayTimer.cancel();
                  }
                catch (InterruptedException e)
                  {
                    LOGGER.log(Level.WARNING, "unexpected", e);
                  }
              }
          });
      }
  }
