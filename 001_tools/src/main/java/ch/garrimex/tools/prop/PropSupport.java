/*
 * Keeps the property plumbing for one bean: subclasses read and write a bean's values for a given
 * PropKey, while this class caches one Prop per key, resolves names and dotted paths, creates a
 * BeanValidation on first use and sends change events to listeners. setBean and setPropKeys must
 * be called before init, and init before getProp, because init builds the Prop cache from the key
 * list. The listener array is copy-on-write: adding and removing replace it under the instance
 * lock, while firing reads it without locking. While events are off, dropped events are only
 * counted, and turning them back on can send one generic event in their place.
 */
package ch.garrimex.tools.prop;

import ch.garrimex.tools.prop.val.BeanValidation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public abstract class PropSupport
{
   private static final Logger LOGGER = Logger.getLogger(PropSupport.class.getName());

   private IPropBean m_parentBean = null;
   /**
    * The bean used by the one-argument getValue and setValue, checked against keys by getProp and
    * addPropListener, and set as the source of every event fired here.
    */
   private IPropBean m_bean = null;
   private List<PropKey> m_propKeys = null;
   /**
    * Prop cache, filled on demand by getProp; it stays null until init runs.
    */
   private Map<PropKey, Prop> m_props = null;
   private boolean m_eventsOn = true;
   /**
    * Counts events dropped while events are off; setEventsOn only checks whether it is above zero,
    * and then resets it.
    */
   private int m_missedEventsWhileDisabled = 0;
   /**
    * Shared empty array; addPropListener compares against it by identity, and removal puts it back
    * when the last entry goes.
    */
   private static final PropListenerEntry[] NULL_ARRAY = new PropListenerEntry[0];
   /**
    * Published arrays are never changed in place, only replaced, so a reader of this volatile
    * field always sees a complete array.
    */
   private volatile PropListenerEntry[] m_propListenerEntries = NULL_ARRAY;
   private BeanValidation m_beanValidation = null;

   public abstract Object getValue(IPropBean bean, PropKey propKey);
   public abstract void setValue(IPropBean bean, PropKey propKey, Object value);

   public final Object getValue(PropKey propKey)
   {
      return getValue(m_bean, propKey);
   }

   public final void setValue(PropKey propKey, Object value)
   {
      setValue(m_bean, propKey, value);
   }

   public IPropBean getParentBean()
   {
      return m_parentBean;
   }

   public void setParentBean(IPropBean newValue)
   {
      m_parentBean = newValue;
   }

   public IPropBean getBean()
   {
      return m_bean;
   }

   public void setBean(IPropBean newValue)
   {
      m_bean = newValue;
   }

   public List<PropKey> getPropKeys()
   {
      return m_propKeys;
   }

   public void setPropKeys(List<PropKey> newValue)
   {
      m_propKeys = newValue;
   }

   /**
    * Throws NullPointerException if setPropKeys was not called first; calling it again drops every
    * cached Prop.
    */
   public void init()
   {
      m_props = new HashMap<PropKey, Prop>(m_propKeys.size());
   }

   /**
    * A key fits a bean when the key's bean class is the bean's class or a supertype of it, so a
    * key made for BeanValidation also accepts an instance of a subclass.
    */
   protected static void validate(IPropBean bean, PropKey propKey)
   {
      if (bean == null)
      {
         throw new NullPointerException("bean is null, propKey: " + propKey);
      }

      if (propKey == null)
      {
         throw new NullPointerException("propKey is null, bean: " + bean);
      }

      if (!propKey.getBeanClass().isAssignableFrom(bean.getClass()))
      {
         throw new IllegalArgumentException("bean classes do not match, propKey: " + propKey + ", bean: " + bean);
      }
   }

   /**
    * Returns the same Prop instance on each call for the same key. A null key is never cached, so
    * it reaches validate and throws NullPointerException.
    */
   public Prop getProp(PropKey propKey)
   {
      Prop prop = m_props.get(propKey);

      if (prop == null)
      {
         validate(getBean(), propKey);

         prop = new Prop();
         prop.setPropKey(propKey);
         prop.setBeanPropSupport(this);

         m_props.put(propKey, prop);
      }

      return prop;
   }

   /**
    * Linear, case-sensitive search by exact name; the first match wins, and an unknown or null
    * name gives null.
    */
   public PropKey getPropKeyForName(String propKeyName)
   {
      for (PropKey propKey : getPropKeys())
      {
         if (propKey.getName().equals(propKeyName))
         {
            return propKey;
         }
      }

      return null;
   }

   /**
    * Created lazily and without locking; BeanValidation.init registers listeners on every prop of
    * the bean, so the bean's keys must already be set.
    */
   public BeanValidation getBeanValidation()
   {
      if (m_beanValidation == null)
      {
         m_beanValidation = new BeanValidation();
         m_beanValidation.init(getBean());
      }

      return m_beanValidation;
   }

   /**
    * A path such as "a.b" is resolved part by part, each part looked up in the prop support of the
    * previous part's value.
    */
   public Prop getPropForPath(String propPath)
   {
      Prop propAtPathEnd = PropTools.getPropAtPathEnd(this, propPath);
      return propAtPathEnd;
   }

   public Object getBeanCopy()
   {
      Object beanCopy = new PropBeanCopier().getBeanCopy(getBean());
      return beanCopy;
   }

   public String getDebugString(PropKey... propKeys)
   {
      String debugString = new PropBeanDebugStringCreator().getDebugString(this, propKeys);
      return debugString;
   }

   public boolean isEventsOn()
   {
      return m_eventsOn;
   }

   public void setEventsOff()
   {
      m_eventsOn = false;
   }

   /**
    * Missed events are not replayed one by one. If asked to and at least one event was dropped, a
    * single generic event goes out, and the counter is reset either way.
    */
   public void setEventsOn(boolean fireIfMissedEvents)
   {
      m_eventsOn = true;

      if (fireIfMissedEvents)
      {
         if (m_missedEventsWhileDisabled > 0)
         {
            firePropChangeEvent();
         }
      }

      m_missedEventsWhileDisabled = 0;
   }

   /**
    * The primitive overloads box their values and go through the Object version, so
    * firePropChangeEvent(key, 3, 3) ends there with no event.
    */
   public void firePropChangeEvent(PropKey propKey, boolean oldValue, boolean newValue)
   {
      firePropChangeEvent(propKey, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
   }

   public void firePropChangeEvent(PropKey propKey, byte oldValue, byte newValue)
   {
      firePropChangeEvent(propKey, Byte.valueOf(oldValue), Byte.valueOf(newValue));
   }

   public void firePropChangeEvent(PropKey propKey, char oldValue, char newValue)
   {
      firePropChangeEvent(propKey, Character.valueOf(oldValue), Character.valueOf(newValue));
   }

   public void firePropChangeEvent(PropKey propKey, short oldValue, short newValue)
   {
      firePropChangeEvent(propKey, Short.valueOf(oldValue), Short.valueOf(newValue));
   }

   public void firePropChangeEvent(PropKey propKey, int oldValue, int newValue)
   {
      firePropChangeEvent(propKey, Integer.valueOf(oldValue), Integer.valueOf(newValue));
   }

   public void firePropChangeEvent(PropKey propKey, long oldValue, long newValue)
   {
      firePropChangeEvent(propKey, Long.valueOf(oldValue), Long.valueOf(newValue));
   }

   public void firePropChangeEvent(PropKey propKey, float oldValue, float newValue)
   {
      firePropChangeEvent(propKey, Float.valueOf(oldValue), Float.valueOf(newValue));
   }

   public void firePropChangeEvent(PropKey propKey, double oldValue, double newValue)
   {
      firePropChangeEvent(propKey, Double.valueOf(oldValue), Double.valueOf(newValue));
   }

   /**
    * No event when both values are null or old equals new; null to a value, and a value to null,
    * both fire.
    */
   public void firePropChangeEvent(PropKey propKey, Object oldValue, Object newValue)
   {
      if (oldValue == null)
      {
         if (null == newValue)
         {
            return;
         }
      }
      else if (oldValue.equals(newValue))
      {
         return;
      }

      firePropChangeEvent(new PropChangeEvent(m_bean, propKey, oldValue, newValue));
   }

   /**
    * A generic event with a null key reaches every listener, whatever key each one registered for.
    */
   public void firePropChangeEvent()
   {
      firePropChangeEvent(new PropChangeEvent(m_bean, null, null, null));
   }

   public void firePropChangeEvent(PropChangeEvent propChangeEvent)
   {
      // Disabled events are not queued; they only increase the counter.
      if (!isEventsOn())
      {
         m_missedEventsWhileDisabled++;
         return;
      }

      // traverse a snapshot backwards; adding or removing a listener replaces the array, so a
      // change during the dispatch does not shift this loop
      PropListenerEntry[] propListenerEntries = m_propListenerEntries;
      for (int i = propListenerEntries.length - 1; i >= 0; --i)
      {
         PropListenerEntry propListenerEntry = propListenerEntries[i];

         PropKey registeredKey = propListenerEntry.getPropKey();
         IPropListener listener = propListenerEntry.getListener();

         // An entry whose getListener returns null is pruned from the current list by identity.
         if (listener == null)
         {
            removePropListenerEntry(propListenerEntry);
         }
         else
         {
            // A listener gets the event if it registered for all keys (null), if the event is
            // generic (null key), or if the two keys are equal. The loop runs from the newest
            // entry to the oldest.
            if ((registeredKey == null) || (propChangeEvent.getPropKey() == null))
            {
               listener.propChanged(propChangeEvent);
            }
            else
            {
               if (registeredKey.equals(propChangeEvent.getPropKey()))
               {
                  listener.propChanged(propChangeEvent);
               }
            }
         }
      }
   }

   /**
    * Removes the entry if the list still holds it.
    */
   private synchronized void removePropListenerEntry(PropListenerEntry propListenerEntry)
   {
      for (int i = m_propListenerEntries.length - 1; i >= 0; --i)
      {
         if (m_propListenerEntries[i] == propListenerEntry)
         {
            removePropListenerEntry(i);
            return;
         }
      }
   }

   /**
    * Copies the entries before and after the index into an array one shorter. With length 3 and
    * index 1, tmp[0] comes from [0] and tmp[1] from [2]; with index 2, only the first copy runs.
    * An empty result becomes NULL_ARRAY again.
    */
   private synchronized void removePropListenerEntry(int index)
   {
      PropListenerEntry[] tmp =  new PropListenerEntry[m_propListenerEntries.length - 1];
      System.arraycopy(m_propListenerEntries, 0, tmp, 0, index);

      if (index < tmp.length)
      {
         System.arraycopy(m_propListenerEntries, index + 1, tmp, index, tmp.length - index);
      }

      m_propListenerEntries = (tmp.length == 0) ? NULL_ARRAY : tmp;
   }

   /**
    * Registers a listener with weak set to false.
    */
   public synchronized void addPropListener(PropKey propKey, IPropListener listener)
   {
      addPropListener(propKey, false, listener);
   }

   public synchronized void addPropListener(PropKey propKey, boolean weak, IPropListener listener)
   {
      if (listener == null)
      {
         throw new IllegalArgumentException("listener is null");
      }

      // test if valid propKey
      if (propKey != null)
      {
         // A null key means the listener gets every event; a non-null key is checked against the
         // current bean, so setBean must come first.
         validate(m_bean, propKey);
      }

      // remove orphan listeners (instances dereferenced)
      for (int i = m_propListenerEntries.length - 1; i >= 0; --i)
      {
         // Entries whose listener is gone are pruned before each add. The loop runs backwards so
         // that removing at index i leaves the lower, still unvisited indices unchanged.
         if (m_propListenerEntries[i].getListener() == null)
         {
            removePropListenerEntry(i);
         }
      }

      // New entries are appended at the end, and duplicates are allowed, so the same listener can
      // be registered several times.
      PropListenerEntry newEntry = new PropListenerEntry(propKey, weak, listener);

      if (m_propListenerEntries == NULL_ARRAY)
      {
         m_propListenerEntries = new PropListenerEntry[] { newEntry };
      }
      else
      {
         int oldCount = m_propListenerEntries.length;
         PropListenerEntry[] tmp =  new PropListenerEntry[oldCount + 1];
         System.arraycopy(m_propListenerEntries, 0, tmp, 0, oldCount);
         tmp[oldCount] = newEntry;
         m_propListenerEntries = tmp;
      }
   }

   /**
    * Removes only the newest entry holding this exact listener instance; a listener registered for
    * keys A and then B keeps its A entry after one call. An unknown listener is ignored.
    */
   public synchronized void removePropListener(IPropListener listener)
   {
      if (listener == null)
      {
         throw new IllegalArgumentException("listener is null");
      }

      int index = -1;

      for (int i = m_propListenerEntries.length - 1; i >= 0; --i)
      {
         if (listener == m_propListenerEntries[i].getListener())
         {
            index = i;
            break;
         }
      }

      if (index != -1)
      {
         removePropListenerEntry(index);
      }
   }
}
