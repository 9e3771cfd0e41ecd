/*
 * Converts Long values to and from text with Long.toString and Long.valueOf; a null value formats
 * to null.
 */
package ch.garrimex.tools.ui.conv;

import ch.garrimex.tools.var.StringTools;

import java.util.logging.Logger;

public class LongConverter extends Converter<Long>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(LongConverter.class.getName());

    @Override
    public String format(Long value) throws Exception
    {
        if( value == null )
        {
            return null;
        }

        return value.toString();
    }

    @Override
    protected Long parseImpl(String string) throws Exception
    {
        try
        {
            // Primitive targets get 0L for empty input, with the error recorded through
            // setParsingException rather than thrown. Otherwise empty or non-numeric text fails in
            // valueOf and is rewrapped in the catch.
            if( isPrimitive() && StringTools.isEmpty(string) )
            {
                setParsingException(new Exception("long: cannot parse empty input"));

                return 0L;
            }

            return Long.valueOf(string);
        }
        catch(Exception e)
        {
            throw new Exception("invalid Long: '" + string + "'");
        }
    }
}
