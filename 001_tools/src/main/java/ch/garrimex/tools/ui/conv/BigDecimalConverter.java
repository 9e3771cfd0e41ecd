/*
 * Converts BigDecimal values to their toString text and back through the BigDecimal string
 * constructor; format maps null to null.
 */
package ch.garrimex.tools.ui.conv;

import java.math.BigDecimal;
import java.util.logging.Logger;

public class BigDecimalConverter extends Converter<BigDecimal>
  {
    private static final Logger LOGGER = Logger.getLogger(BigDecimalConverter.class.getName());

    public BigDecimalConverter()
      {
      }

    @Override
    public String format(BigDecimal value) throws Exception
      {
        if (value == null)
          {
            return null;
          }

        return value.toString();
      }

    @Override
    protected BigDecimal parseImpl(String string) throws Exception
      {
        try
          {
            return new BigDecimal(string);
          }
        catch (Exception e)
          {
            // Any parse failure is replaced by a message that quotes the input, which
            // Converter.parse records as the parsing exception and rethrows.
            throw new Exception("invalid BigDecimal: '" + string + "'");
          }
      }
  }
