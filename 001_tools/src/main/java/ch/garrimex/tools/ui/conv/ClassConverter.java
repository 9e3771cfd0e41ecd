/*
 * Converts Class objects to their getName form and back through Class.forName; a lookup failure
 * such as ClassNotFoundException is not wrapped and reaches Converter.parse as it is.
 */
package ch.garrimex.tools.ui.conv;

import java.util.logging.Logger;

public class ClassConverter extends Converter<Class>
  {
    private static final Logger LOGGER = Logger.getLogger(ClassConverter.class.getName());

    public ClassConverter()
      {
      }

    @Override
    public String format(Class value) throws Exception
      {
        if (value == null)
          {
            return null;
          }

        String string = value.getName();
        return string;
      }

    @Override
    protected Class parseImpl(String string) throws Exception
      {
        Class value = Class.forName(string);
        return value;
      }
  }
