/*
 * Typed handle to one prop of a bean. It holds the prop's PropKey and the bean's PropSupport, and
 * it passes reads, writes and listener calls on to that PropSupport together with the key. Both
 * must be set through the setters before any value or listener method is called. Validation
 * settings are created on first request.
 */
package ch.garrimex.tools.prop;

import ch.garrimex.tools.prop.val.PropValidation;
import ch.garrimex.tools.var.StringTools;

import java.util.logging.Logger;

public class Prop<V>
{
  private static final Logger LOGGER = Logger.getLogger(Prop.class.getName());

  private PropKey m_propKey = null;
  private PropSupport m_beanPropSupport = null;
  private PropValidation m_propValidation = null;

  @SuppressWarnings("unchecked")
  public V getValue()
  {
    // The cast is unchecked, so a mismatched V only fails where the caller uses the result.
    return (V) m_beanPropSupport.getValue(m_propKey);
  }

  public void setValue(V newValue)
  {
    m_beanPropSupport.setValue(m_propKey, newValue);
  }

  public PropKey getPropKey()
  {
    return m_propKey;
  }

  public void setPropKey(PropKey propKey)
  {
    m_propKey = propKey;
  }

  public PropSupport getBeanPropSupport()
  {
    return m_beanPropSupport;
  }

  public void setBeanPropSupport(PropSupport beanPropSupport)
  {
    m_beanPropSupport = beanPropSupport;
  }

  public PropValidation getPropValidation()
  {
    if(m_propValidation == null)
    {
      m_propValidation = new PropValidation();
    }
    return m_propValidation;
  }

  public void addPropListener(IPropListener propListener)
  {
    // Registers a strong (non-weak) listener for this prop's key only.
    m_beanPropSupport.addPropListener(m_propKey, false, propListener);
  }

  public void addPropListener(boolean weak, IPropListener propListener)
  {
    m_beanPropSupport.addPropListener(m_propKey, weak, propListener);
  }

  public void removePropListener(IPropListener propListener)
  {
    // Only the listener is passed on, not this prop's key.
    m_beanPropSupport.removePropListener(propListener);
  }
  
  public void firePropChangeEvent()
  {
    // Fires with a null old value and the current value as the new value.
    m_beanPropSupport.firePropChangeEvent(new PropChangeEvent(m_beanPropSupport.getBean(), m_propKey, null, this.getValue()));
  }

  @SuppressWarnings("rawtypes")
  public boolean isEmpty()
  {
    Class valueClass = m_propKey.getValueClass();
    
    // Primitive props never count as empty. Strings are judged by StringTools.isEmpty. Any other
    // type is empty only when null.
    if(valueClass.isPrimitive())
    {
      return false;
    }
    else if(valueClass == String.class)
    {
      return StringTools.isEmpty((String) getValue());
    }
    else
    {
      return getValue() == null;
    }
  }
  
  public boolean hasValue()
  {
    return !isEmpty();
  }
  
  @Override
  public String toString()
  {
    return getClass().getSimpleName() + "[" + "propKey=" + getPropKey() + ", " + "value=" + getValue() + "]";
  }
}
