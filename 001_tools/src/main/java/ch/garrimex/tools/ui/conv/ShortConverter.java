/*
 * Converts Short values to and from text with Short.toString and Short.valueOf; a null value
 * formats to null.
 */
package ch.garrimex.tools.ui.conv;

import ch.garrimex.tools.var.StringTools;

import java.util.logging.Logger;

public class ShortConverter extends Converter<Short>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(ShortConverter.class.getName());

    @Override
    public String format(Short value) throws Exception
    {
        if( value == null )
        {
            return null;
        }

        return value.toString();
    }

    @Override
    protected Short parseImpl(String string) throws Exception
    {
        try
        {
            // Primitive targets get 0 for empty input, with the error recorded rather than thrown.
            // Otherwise values outside -32768 to 32767, such as "40000", fail in valueOf and are
            // rewrapped below.
            if( isPrimitive() && StringTools.isEmpty(string) )
            {
                setParsingException(new Exception("short: cannot parse empty input"));

                return 0;
            }

            return Short.valueOf(string);
        }
        catch(Exception e)
        {
            throw new Exception("invalid Short: '" + string + "'");
        }
    }
}
