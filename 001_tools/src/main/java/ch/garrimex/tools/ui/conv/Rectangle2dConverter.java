/*
 * Turns a Rectangle2D into the text "x, y, w, h" and back, and gives that pattern to the Converter
 * base through setFormat.
 */
package ch.garrimex.tools.ui.conv;

import java.awt.geom.Rectangle2D;
import java.util.logging.Logger;

/**
 * Converts Rectangle2D values as "x, y, w, h" in doubles.
 */
public class Rectangle2dConverter extends Converter<Rectangle2D>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(Rectangle2dConverter.class.getName());

    public Rectangle2dConverter()
    {
        setFormat("x, y, w, h");
    }

    @Override
    public String format(Rectangle2D value) throws Exception
    {
        // No rectangle gives no text.
        if( value == null )
        {
            return null;
        }

        // Each part is printed as a double; for example new Rectangle2D.Double(1, 2, 3, 4) gives
        // "1.0, 2.0, 3.0, 4.0".
        String string = value.getX() + ", " + value.getY() + ", " + value.getWidth() + ", " + value.getHeight();
        return string;
    }

    @Override
    protected Rectangle2D parseImpl(String string) throws Exception
    {
        try
        {
            // Fewer than four parts or a part that is not a number throws; the catch turns either
            // into one message. Parts after the fourth are ignored.
            String[] parts = string.split(",");
            Rectangle2D value = new Rectangle2D.Double(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                Double.parseDouble(parts[2].trim()), Double.parseDouble(parts[3].trim()));

            return value;
        }
        catch(Exception e)
        {
            throw new Exception("invalid Rectangle2D: '" + string + "', expected format: 'x, y, w, h'");
        }
    }
}
