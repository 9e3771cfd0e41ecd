/*
 * Converts Byte values to their decimal text and back with Byte.valueOf.
 */
package ch.garrimex.tools.ui.conv;

import ch.garrimex.tools.var.StringTools;

import java.util.logging.Logger;

public class ByteConverter extends Converter<Byte>
  {
    private static final Logger LOGGER = Logger.getLogger(ByteConverter.class.getName());

    public ByteConverter()
      {
      }

    @Override
    public String format(Byte value) throws Exception
      {
        if (value == null)
          {
            return null;
          }

        return value.toString();
      }

    @Override
    protected Byte parseImpl(String string) throws Exception
      {
        try
          {
            // Empty input for a primitive byte records the error and yields 0 instead of throwing.
            if (isPrimitive() && StringTools.isEmpty(string))
              {
                setParsingException(new Exception("byte: cannot parse empty input"));

                return 0;
              }

            // Values outside -128 to 127, such as "128", fail here, and the catch rethrows them as
            // an invalid Byte message.
            return Byte.valueOf(string);
          }
        catch (Exception e)
          {
            throw new Exception("invalid Byte: '" + string + "'");
          }
      }
  }
