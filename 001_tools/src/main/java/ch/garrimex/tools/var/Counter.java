/*
 * A long-valued counter bean. Every change goes through setCounter, which also fires a
 * property-change event for the "counter" key once property support exists. getPropSupport creates
 * _Counter lazily, and _Counter maps key index 0 to getCounter and setCounter. Changes made before
 * the first getPropSupport call update the value silently.
 */
package ch.garrimex.tools.var;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropInfo;
import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.PropSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class Counter implements IPropBean {
  private static final Logger LOGGER = Logger.getLogger(Counter.class.getName());

  @PropInfo
  private long m_counter = 0;


  public void reset() {
    setCounter(0);
  }

  public boolean isEmpty() {
    return (m_counter == 0);
  }

  public void increment() {
    setCounter(m_counter + 1);
  }

  /**
   * A negative argument lowers the counter, and long arithmetic wraps silently on overflow.
   */
  public void increment(long increment) {
    setCounter(m_counter + increment);
  }

  public void decrement() {
    setCounter(m_counter - 1);
  }

  public void decrement(long decrement) {
    setCounter(m_counter - decrement);
  }


  private _Counter m_propSupport = null;

  @Override
  public _Counter getPropSupport() {
    // The support is built only on first request, and its bean and key list are set before init is
    // called.
    if (m_propSupport == null) {
      m_propSupport = new _Counter();
      m_propSupport.setBean(this);
      m_propSupport.setPropKeys(_Counter.KEYS);
      m_propSupport.init();
    }
    return m_propSupport;
  }

  public static class _Counter extends PropSupport {
    public static final String counter = "counter";

    public static final PropKey _counter;

    public final static List<PropKey> KEYS;

    static {
      List<PropKey> propKeys = new ArrayList<>(1);

      // Index 0 must match the case 0 branches in getValue and setValue.
      _counter = new PropKey();
      _counter.setIndex(0);
      _counter.setName("counter");
      _counter.setBeanClass(Counter.class);
      _counter.setValueClass(long.class);
      _counter.setWritable(true);
      _counter.setOverride(false);
      _counter.setLabel("");
      _counter.setDescription("");
      propKeys.add(_counter);

      KEYS = Collections.unmodifiableList(propKeys);
    }


    @Override
    public Object getValue(IPropBean propBean, PropKey propKey) {
      validate(propBean, propKey);
      Counter bean = (Counter) propBean;
      Object value = null;
      switch (propKey.getIndex()) {
        case 0:
          value = bean.getCounter();
          return value;
        default:
          throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
      }
    }

    @Override
    public void setValue(IPropBean propBean, PropKey propKey, Object newValue) {
      validate(propBean, propKey);
      Counter bean = (Counter) propBean;
      switch (propKey.getIndex()) {
        case 0:
          // The value must be a Long: null fails on unboxing with NullPointerException, and any
          // other type throws ClassCastException.
          bean.setCounter((Long) newValue);
          break;
        default:
          throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
      }
    }

    public Prop<Long> counter() {
      return getProp(_counter);
    }
  }


  public long getCounter() {
    return m_counter;
  }

  public void setCounter(long newValue) {
    long oldValue = getCounter();
    m_counter = newValue;
    // The old value is captured before the assignment. For example, increment from 4 fires old 4,
    // new 5.
    if (m_propSupport != null) {
      m_propSupport.firePropChangeEvent(_Counter._counter, oldValue, newValue);
    }
  }

}
