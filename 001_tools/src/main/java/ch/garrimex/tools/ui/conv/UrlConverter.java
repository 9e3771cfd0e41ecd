/*
 * Converts java.net.URL values to and from text. Parsing uses the URL constructor, which checks
 * the syntax and protocol but does not connect.
 */
package ch.garrimex.tools.ui.conv;

import java.net.URL;
import java.util.logging.Logger;

public class UrlConverter extends Converter<URL>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(UrlConverter.class.getName());

    @Override
    public String format(URL value) throws Exception
    {
        if( value == null )
        {
            return null;
        }

        return value.toString();
    }

    @Override
    protected URL parseImpl(String string) throws Exception
    {
        try
        {
            return new URL(string);
        }
        catch(Exception e)
        {
            // The constructor's own message, such as one naming an unknown protocol, is kept in
            // the text.
            throw new Exception("invalid URL: '" + string + "' (" + e.getMessage() + ")");
        }
    }
}
