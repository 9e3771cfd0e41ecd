/*
 * Converts AWT Rectangle values to and from "x, y, w, h" integer text, where x and y are the
 * origin and w and h the width and height.
 */
package ch.garrimex.tools.ui.conv;

import java.awt.Rectangle;
import java.util.logging.Logger;

public class RectangleConverter extends Converter<Rectangle>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(RectangleConverter.class.getName());

    public RectangleConverter()
    {
        setFormat("x, y, w, h");
    }

    @Override
    public String format(Rectangle value) throws Exception
    {
        if( value == null )
        {
            return null;
        }

        String string = value.x + ", " + value.y + ", " + value.width + ", " + value.height;
        return string;
    }

    @Override
    protected Rectangle parseImpl(String string) throws Exception
    {
        try
        {
            // Example: "1, 2, 30, 40" gives x 1, y 2, width 30 and height 40. Parts past the
            // fourth are ignored; fewer than four, or a non-integer, throws and is rewrapped
            // below. Negative sizes are accepted as given.
            String[] parts = string.split(",");
            Rectangle value = new Rectangle();
            value.x = Integer.parseInt(parts[0].trim());
            value.y = Integer.parseInt(parts[1].trim());
            value.width = Integer.parseInt(parts[2].trim());
            value.height = Integer.parseInt(parts[3].trim());

            return value;
        }
        catch(Exception e)
        {
            throw new Exception("invalid Rectangle: '" + string + "', expected format: 'x, y, w, h'");
        }
    }
}
