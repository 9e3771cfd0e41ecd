/*
 * Converts Float values to and from text with Float.toString and Float.valueOf; a null value
 * formats to null.
 */
package ch.garrimex.tools.ui.conv;

import ch.garrimex.tools.var.StringTools;

import java.util.logging.Logger;

public class FloatConverter extends Converter<Float>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(FloatConverter.class.getName());

    @Override
    public String format(Float value) throws Exception
    {
        if( value == null )
        {
            return null;
        }

        return value.toString();
    }

    @Override
    protected Float parseImpl(String string) throws Exception
    {
        try
        {
            // Primitive targets get 0.0f for empty input, with the error recorded through
            // setParsingException rather than thrown. Otherwise empty input fails in valueOf and
            // lands in the catch.
            if( isPrimitive() && StringTools.isEmpty(string) )
            {
                setParsingException(new Exception("float: cannot parse empty input"));

                return 0.0f;
            }

            return Float.valueOf(string);
        }
        catch(Exception e)
        {
            throw new Exception("invalid Float: '" + string + "'");
        }
    }
}
