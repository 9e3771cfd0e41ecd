/*
 * Builds a one-line text such as Person[name=Ann, age=3] from a bean's PropSupport. It lists the
 * given keys or, when the array is null, all keys of the support.
 */
package ch.garrimex.tools.prop;

import java.util.logging.Logger;

public class PropBeanDebugStringCreator
{
  private static final Logger LOGGER = Logger.getLogger(PropBeanDebugStringCreator.class.getName());


  public String getDebugString(PropSupport propSupport, PropKey ... propKeys)
  {
    try
    {
      // Only an explicit null array means all keys; calling with no keys gives an empty array and
      // prints just Person[].
      if(propKeys == null)
      {
        propKeys = propSupport.getPropKeys().toArray(new PropKey[propSupport.getPropKeys().size()]);
      }

      @SuppressWarnings("deprecation")
      IPropBean propBean = propSupport.getBean();

      String debugString = propBean.getClass().getSimpleName() + "[";

      for(PropKey propKey : propKeys)
      {
        @SuppressWarnings("unchecked")
        Prop<Object> prop = propSupport.getProp(propKey);

        debugString += propKey.getName() + "=";

        Object value = prop.getValue();
        String valueString = String.valueOf(value);
        
        // Class values show their simple name instead of the text from String.valueOf.
        if(Class.class.equals(propKey.getValueClass()))
        {
          valueString = ((Class<?>) prop.getValue()).getSimpleName();
        }

        debugString += valueString + ", ";
      }

      // drop the trailing separator
      if(debugString.endsWith(", "))
      {
        debugString = debugString.substring(0, debugString.length() - 2);
      }
      debugString += "]";

      return debugString;
    }
    catch(Throwable t)
    {
      // Any failure, including a null value for a Class prop, returns the exception text instead
      // of throwing.
      return t.toString();
    }
  }
}
