/*
 * A one-shot gate: awaitConditionFulfilled blocks until setConditionFulfilled is called, and after
 * that every wait returns at once because the flag is never cleared.
 */
package ch.garrimex.tools.var;

import java.util.logging.Logger;

public class Condition {
  private static final Logger LOGGER = Logger.getLogger(Condition.class.getName());

  private boolean m_conditionFulfilled = false;

  public synchronized void setConditionFulfilled() {
    m_conditionFulfilled = true;
    notifyAll();
  }

  public synchronized void awaitConditionFulfilled() throws InterruptedException {
    while (!m_conditionFulfilled) {
      wait();
    }
  }

}
