/*
 * Formats any object through toString for display and writes "<null>" for null. The constructor
 * turns parsing support off, and no parseImpl is defined here.
 */
package ch.garrimex.tools.ui.conv;

import java.util.logging.Logger;

public class ObjectConverter extends Converter<Object>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(ObjectConverter.class.getName());

    public ObjectConverter()
    {
        setParsingSupported(false);
    }

    @Override
    public String format(Object value) throws Exception
    {
        if( value == null )
        {
            return "<null>";
        }

        return value.toString();
    }
}
