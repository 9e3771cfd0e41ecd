/*
 * Formats and parses java.util.Date values with a Joda-Time pattern that FormatInfo takes from the
 * format string; the prefix and suffix from FormatInfo wrap the formatted text.
 */
package ch.garrimex.tools.ui.conv;

import java.util.Date;
import java.util.logging.Logger;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * supports a format-string with a joda-time DateTimeFormat pattern
 * 
 */
public class DateConverter extends Converter<Date> {
    private static final Logger LOGGER = Logger.getLogger(DateConverter.class.getName());

    public DateConverter() {
        setFormat("yyyy-MM-dd HH:mm:ss ZZ");
    }

    @Override
    public String format(Date value) throws Exception {
        FormatInfo formatInfo = FormatInfo.create(getFormat());

        // A null value still yields the prefix and suffix, so format does not return null here.
        String formattedValue = "";

        if (value != null) {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(formatInfo.getPattern());

            // DateTime(long) uses the default time zone, so the ZZ offset in the default format
            // reflects the JVM's zone.
            formattedValue = new DateTime(value.getTime()).toString(formatter);
        }

        String result = formatInfo.getPrefix() + formattedValue + formatInfo.getSuffix();

        return result;
    }

    @Override
    protected Date parseImpl(String string) throws Exception {
        try {
            FormatInfo formatInfo = FormatInfo.create(getFormat());

            Date value = DateTime.parse(string, DateTimeFormat.forPattern(formatInfo.getPattern())).toDate();

            return value;
        }
        catch (Exception e) {
            // The message joins the Joda reason with the configured format string.
            throw new Exception(e.getMessage() + " (expected format: '" + getFormat() + "')");
        }
    }
}
