/*
 * Converts Integer values to and from text with Integer.toString and Integer.valueOf; a null value
 * formats to null.
 */
package ch.garrimex.tools.ui.conv;

import ch.garrimex.tools.var.StringTools;

import java.util.logging.Logger;

public class IntegerConverter extends Converter<Integer>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(IntegerConverter.class.getName());

    @Override
    public String format(Integer value) throws Exception
    {
        if( value == null )
        {
            return null;
        }

        return value.toString();
    }

    @Override
    protected Integer parseImpl(String string) throws Exception
    {
        try
        {
            // For a primitive int target, empty input returns 0 and stores the error through
            // setParsingException without throwing. Otherwise empty or non-numeric text, such as
            // "12a", throws and is rewrapped below.
            if( isPrimitive() && StringTools.isEmpty(string) )
            {
                setParsingException(new Exception("int: cannot parse empty input"));

                return 0;
            }

            return Integer.valueOf(string);
        }
        catch(Exception e)
        {
            throw new Exception("invalid Integer: '" + string + "'");
        }
    }
}
