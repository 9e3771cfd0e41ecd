/*
 * Converts Joda DateTime values to and from text. FormatInfo splits the current format on each
 * call, so a later setFormat takes effect at once. Formatting wraps the value in the prefix and
 * suffix, and parsing matches the input against the pattern alone.
 */
package ch.garrimex.tools.ui.conv;

import java.util.logging.Logger;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeConverter extends Converter<DateTime>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(DateTimeConverter.class.getName());

    public DateTimeConverter()
    {
        // This default has no braces, so the whole string is the pattern; ZZ writes the offset
        // with a colon, such as +01:00.
        setFormat("yyyy-MM-dd HH:mm:ss ZZ");
    }

    @Override
    public String format(DateTime value) throws Exception
    {
        FormatInfo formatInfo = FormatInfo.create(getFormat());
        String formattedValue = "";

        // A null value still yields prefix plus suffix, which is an empty string under this
        // default.
        if( value != null )
        {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(formatInfo.getPattern());
            formattedValue = value.toString(formatter);
        }

        String result = formatInfo.getPrefix() + formattedValue + formatInfo.getSuffix();
        return result;
    }

    @Override
    protected DateTime parseImpl(String string) throws Exception
    {
        try
        {
            FormatInfo formatInfo = FormatInfo.create(getFormat());
            DateTime value = DateTime.parse(string, DateTimeFormat.forPattern(formatInfo.getPattern()));

            return value;
        }
        catch(Exception e)
        {
            throw new Exception("invalid DateTime, expected format: '" + getFormat() + "'");
        }
    }
}
