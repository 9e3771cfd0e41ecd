package ch.garrimex.tools.prop;

import java.util.logging.Logger;

public class PropTools
{
   private static final Logger LOGGER = Logger.getLogger(PropTools.class.getName());

   /**
    * @return last prop in propPath
    */
   public static Prop getPropAtPathEnd(PropSupport propSupport, String propPath)
   {
      // Resolves a dotted path such as "a.b": "a" on this bean, then "b" on the value of "a" when
      // that value is an IPropBean. Any failure, such as an unknown name, becomes a
      // RuntimeException.
      try
      {
         String[] pathParts = propPath.split("\\.");

         Prop prop = null;

         for (String pathPart : pathParts)
         {
            PropKey propKey = propSupport.getPropKeyForName(pathPart);
            prop = propSupport.getProp(propKey);
            Object propValue = prop.getValue();

            // A value that is no IPropBean ends the walk; a further part then fails.
            propSupport = (propValue instanceof IPropBean) ? ((IPropBean)propValue).getPropSupport() : null;
         }

         return prop;
      }
      catch (Exception e)
      {
         throw new RuntimeException("cannot resolved '" + propPath + "'. " + e);
      }
   }
}
