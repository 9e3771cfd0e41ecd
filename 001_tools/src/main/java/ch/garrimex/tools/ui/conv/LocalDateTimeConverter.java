/*
 * Converts Joda LocalDateTime values to and from text. FormatInfo splits the current format on
 * each call; formatting adds the prefix and suffix around the value, and parsing matches the input
 * against the pattern alone.
 */
package ch.garrimex.tools.ui.conv;

import java.util.logging.Logger;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LocalDateTimeConverter extends Converter<LocalDateTime>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(LocalDateTimeConverter.class.getName());

    public LocalDateTimeConverter()
    {
        // This default has no braces, so the whole string is the pattern; HH is the 24-hour clock,
        // and no zone or offset is written or read.
        setFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public String format(LocalDateTime value) throws Exception
    {
        FormatInfo formatInfo = FormatInfo.create(getFormat());
        String formattedValue = "";

        // A null value yields prefix plus suffix rather than null, which is an empty string under
        // the default.
        if( value != null )
        {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(formatInfo.getPattern());
            formattedValue = value.toString(formatter);
        }

        String result = formatInfo.getPrefix() + formattedValue + formatInfo.getSuffix();
        return result;
    }

    @Override
    protected LocalDateTime parseImpl(String string) throws Exception
    {
        try
        {
            FormatInfo formatInfo = FormatInfo.create(getFormat());
            LocalDateTime value = LocalDateTime.parse(string, DateTimeFormat.forPattern(formatInfo.getPattern()));

            return value;
        }
        catch(Exception e)
        {
            throw new Exception("invalid LocalDateTime, expected format: '" + getFormat() + "'");
        }
    }
}
