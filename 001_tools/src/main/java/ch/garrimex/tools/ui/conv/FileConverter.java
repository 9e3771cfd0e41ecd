/*
 * Converts File values to and from their path text; parsing only builds a File object and does not
 * look at the file system.
 */
package ch.garrimex.tools.ui.conv;

import java.io.File;
import java.util.logging.Logger;

public class FileConverter extends Converter<File>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(FileConverter.class.getName());

    @Override
    public String format(File value) throws Exception
    {
        if( value == null )
        {
            return null;
        }

        return value.toString();
    }

    @Override
    protected File parseImpl(String string) throws Exception
    {
        // The File constructor throws only for a null path, so the catch below handles null input.
        try
        {
            return new File(string);
        }
        catch(Exception e)
        {
            throw new Exception("invalid File: '" + string + "' (" + e.getMessage() + ")");
        }
    }
}
