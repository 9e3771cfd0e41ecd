/*
 * Converts BigInteger values to their decimal toString text and back through the BigInteger string
 * constructor; format maps null to null.
 */
package ch.garrimex.tools.ui.conv;

import java.math.BigInteger;
import java.util.logging.Logger;

public class BigIntegerConverter extends Converter<BigInteger>
  {
    private static final Logger LOGGER = Logger.getLogger(BigIntegerConverter.class.getName());

    public BigIntegerConverter()
      {
      }

    @Override
    public String format(BigInteger value) throws Exception
      {
        if (value == null)
          {
            return null;
          }

        return value.toString();
      }

    @Override
    protected BigInteger parseImpl(String string) throws Exception
      {
        try
          {
            return new BigInteger(string);
          }
        catch (Exception e)
          {
            // Any parse failure is replaced by a message that quotes the input, which
            // Converter.parse records as the parsing exception and rethrows.
            throw new Exception("invalid BigInteger: '" + string + "'");
          }
      }
  }
