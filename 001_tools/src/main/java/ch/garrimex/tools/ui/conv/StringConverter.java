/*
 * Passes strings through unchanged in both directions, null included. The constructor calls
 * setConvertEmptyStringToNull(false), so an empty string is not turned into null.
 */
package ch.garrimex.tools.ui.conv;

import java.util.logging.Logger;

public class StringConverter extends Converter<String>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(StringConverter.class.getName());

    public StringConverter()
    {
        setConvertEmptyStringToNull(false);
    }

    @Override
    public String format(String value) throws Exception
    {
        return value;
    }

    @Override
    protected String parseImpl(String string) throws Exception
    {
        return string;
    }
}
