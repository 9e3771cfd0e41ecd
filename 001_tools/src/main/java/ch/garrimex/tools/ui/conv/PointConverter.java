/*
 * Converts AWT Point values to and from "x, y" text made of integers.
 */
package ch.garrimex.tools.ui.conv;

import java.awt.Point;
import java.util.logging.Logger;

public class PointConverter extends Converter<Point>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(PointConverter.class.getName());

    public PointConverter()
    {
        setFormat("x, y");
    }

    @Override
    public String format(Point value) throws Exception
    {
        if( value == null )
        {
            return null;
        }

        String string = value.x + ", " + value.y;
        return string;
    }

    @Override
    protected Point parseImpl(String string) throws Exception
    {
        try
        {
            // Example: " 3 ,4" splits into " 3 " and "4", which trim to (3, 4). Text after a
            // second comma is ignored, while a missing part or a decimal such as "1.5" throws and
            // is rewrapped below.
            String[] parts = string.split(",");
            Point value = new Point();
            value.x = Integer.parseInt(parts[0].trim());
            value.y = Integer.parseInt(parts[1].trim());

            return value;
        }
        catch(Exception e)
        {
            throw new Exception("invalid Point: '" + string + "', expected format: 'x, y'");
        }
    }
}
