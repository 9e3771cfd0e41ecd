/*
 * Converts Boolean values to and from the exact words true and false, and advertises them through
 * its format string.
 */
package ch.garrimex.tools.ui.conv;

import ch.garrimex.tools.var.StringTools;

import java.util.logging.Logger;

public class BooleanConverter extends Converter<Boolean>
  {
    private static final Logger LOGGER = Logger.getLogger(BooleanConverter.class.getName());

    public BooleanConverter()
      {
        setFormat("true|false");
      }

    @Override
    public String format(Boolean value) throws Exception
      {
        if (value == null)
          {
            return null;
          }

        return value.toString();
      }

    @Override
    protected Boolean parseImpl(String string) throws Exception
      {
        // Only reached with empty text for primitive targets, since the factory turns off
        // empty-to-null for them; it records the error but returns false so a boolean field still
        // gets a value.
        if (isPrimitive() && StringTools.isEmpty(string))
          {
            setParsingException(new Exception("boolean: cannot parse empty input"));

            return false;
          }

        // Matching is case-sensitive, so "TRUE" falls through to the exception.
        if ("true".equals(string))
          {
            return true;
          }

        if ("false".equals(string))
          {
            return false;
          }

        throw new Exception("expected: 'true' or 'false'");
      }
  }
