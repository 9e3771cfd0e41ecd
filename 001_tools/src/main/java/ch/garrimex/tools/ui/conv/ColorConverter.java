/*
 * Converts Color values to comma-separated alpha, red, green and blue integers and parses the same
 * layout back, as the format string advertises.
 */
package ch.garrimex.tools.ui.conv;

import java.awt.Color;
import java.util.logging.Logger;

public class ColorConverter extends Converter<Color>
  {
    private static final Logger LOGGER = Logger.getLogger(ColorConverter.class.getName());

    public ColorConverter()
      {
        setFormat("a, r, g, b");
      }

    @Override
    public String format(Color value) throws Exception
      {
        if (value == null)
          {
            return null;
          }

        // A translucent red Color(255, 0, 0, 128) formats as "128, 255, 0, 0".
        String string = "" + value.getAlpha() + ", " + value.getRed() + ", " + value.getGreen() + ", "
            + value.getBlue();

        return string;
      }

    @Override
    protected Color parseImpl(String string) throws Exception
      {
        try
          {
            // Fewer than four parts, non-numbers, or components outside 0 to 255 all throw inside
            // the try and become the single invalid Color message; parts after the fourth are
            // ignored.
            String[] parts = string.split(",");
            // input order is alpha, red, green, blue; Color takes red, green, blue, alpha
            Color value = new Color(Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()),
                Integer.parseInt(parts[3].trim()), Integer.parseInt(parts[0].trim()));

            return value;
          }
        catch (Exception e)
          {
            throw new Exception("invalid Color: '" + string + "', expected format: '0, 0, 0, 0' (alpha, red, green, blue)");
          }
      }
  }
