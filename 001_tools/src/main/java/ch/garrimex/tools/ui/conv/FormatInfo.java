/*
 * Splits a format string shaped prefix{pattern}suffix into three parts, which the date and time
 * converters use to wrap formatted values in literal text. Without a '{' the whole string is the
 * pattern.
 */
package ch.garrimex.tools.ui.conv;

import java.util.logging.Logger;

public class FormatInfo
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(FormatInfo.class.getName());

    private String m_prefix;
    private String m_suffix;
    private String m_pattern;

    public FormatInfo()
    {
        m_prefix = "";
        m_suffix = "";
        m_pattern = "";
    }

    public void parse(String format)
    {
        try
        {
            m_prefix = "";
            m_suffix = "";
            m_pattern = format;

            // Example: "[{HH:mm}] h" gives prefix "[", pattern "HH:mm" and suffix "] h". Only the
            // first '{' and the first '}' count.
            int indexOfOpeningBrace = format.indexOf('{');
            if( indexOfOpeningBrace != -1 )
            {
                int indexOfClosingBrace = format.indexOf('}');

                m_prefix = format.substring(0, indexOfOpeningBrace);
                m_suffix = format.substring(indexOfClosingBrace + 1);
                m_pattern = format.substring(indexOfOpeningBrace + 1, indexOfClosingBrace);
            }
        }
        catch(Exception e)
        {
            // Reached for a null format, or when no '}' follows the first '{', since substring is
            // then given an end before its start.
            throw new IllegalArgumentException("invalid format: '" + format + "'");
        }
    }

    public static FormatInfo create(String format)
    {
        FormatInfo formatInfo = new FormatInfo();
        formatInfo.parse(format);

        return formatInfo;
    }

    public String getPrefix()
    {
        return m_prefix;
    }

    public String getSuffix()
    {
        return m_suffix;
    }

    public String getPattern()
    {
        return m_pattern;
    }
}
