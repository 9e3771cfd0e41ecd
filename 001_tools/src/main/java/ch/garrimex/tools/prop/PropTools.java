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

            if (propValue instanceof IPropBean)
            {
               propSupport = ((IPropBean)propValue).getPropSupport();
            }
         }

         return prop;
      }
      catch (Exception e)
      {
         throw new RuntimeException("cannot resolved '" + propPath + "'. " + e);
      }
   }
}
