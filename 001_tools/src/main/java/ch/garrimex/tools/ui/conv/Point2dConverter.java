/*
 * Converts Point2D values to and from "x, y" text; parsing always builds a Point2D.Double.
 */
package ch.garrimex.tools.ui.conv;

import java.awt.geom.Point2D;
import java.util.logging.Logger;

public class Point2dConverter extends Converter<Point2D>
{
    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(Point2dConverter.class.getName());

    public Point2dConverter()
    {
        setFormat("x, y");
    }

    @Override
    public String format(Point2D value) throws Exception
    {
        if( value == null )
        {
            return null;
        }

        // The coordinates print as Java's default double text, so (1, 2.5) becomes "1.0, 2.5",
        // which the parser reads back.
        String string = value.getX() + ", " + value.getY();
        return string;
    }

    @Override
    protected Point2D parseImpl(String string) throws Exception
    {
        try
        {
            // Text after the second comma is ignored. Fewer than two parts, or a part that is not
            // a number, throws and is rewrapped below.
            String[] parts = string.split(",");
            Point2D value = new Point2D.Double(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));

            return value;
        }
        catch(Exception e)
        {
            throw new Exception("invalid Point2D: '" + string + "', expected format: 'x, y'");
        }
    }
}
