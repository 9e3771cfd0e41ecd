/*
 * Converts Double values to and from text with Double.toString and Double.valueOf; a null value
 * formats to null.
 */
package ch.garrimex.tools.ui.conv;

import ch.garrimex.tools.var.StringTools;

import java.util.logging.Logger;

public class DoubleConverter extends Converter<Double>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(DoubleConverter.class.getName());

    @Override
    public String format(Double value) throws Exception
    {
        if( value == null )
        {
            return null;
        }

        return value.toString();
    }

    @Override
    protected Double parseImpl(String string) throws Exception
    {
        try
        {
            // For a primitive target, empty input returns 0.0 and records the error through
            // setParsingException instead of throwing. A non-primitive empty input falls through
            // and fails in valueOf.
            if( isPrimitive() && StringTools.isEmpty(string) )
            {
                setParsingException(new Exception("double: cannot parse empty input"));

                return 0.0;
            }

            return Double.valueOf(string);
        }
        catch(Exception e)
        {
            throw new Exception("invalid Double: '" + string + "'");
        }
    }
}
