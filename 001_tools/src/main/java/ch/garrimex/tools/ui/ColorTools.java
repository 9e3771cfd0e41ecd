package ch.garrimex.tools.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Locale;
import java.util.logging.Logger;

public class ColorTools
{
	private static final Logger LOGGER = Logger.getLogger(ColorTools.class.getName());

	/**
	 * Factory method for creating a color with the RGB color values of the
	 * given color and the given alpha value.
	 *
	 * @param baseColor base color, its alpha value is ignored
	 * @param alpha alpha of the new color
	 * @return new color with the given alpha.
	 */
	public static Color withAlpha(Color baseColor, int alpha)
	{
		// Alpha must be in 0 to 255, or the Color constructor throws IllegalArgumentException.
		return new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), alpha);
	}

	/**
	 * Converts the given color to an hexadecimal string in the format
	 * "#RRGGBB", where "RR", "GG" and "BB" are the hexadecimal values of
	 * the red, green and blue components of the color respectively.
	 *
	 * @param c color to convert to an html hex string (#RRGGBB)
	 * @return the html hex color String
	 */
	public static String toHtmlHexString(Color c)
	{
		return
			"#" +
			(to2CharHexString(c.getRed()) +
				to2CharHexString(c.getGreen()) +
				to2CharHexString(c.getBlue()))
				.toUpperCase(Locale.getDefault());
	}

	private static String to2CharHexString(int i)
	{
		String str = Integer.toHexString(i);
		// Pads single digits so each component is exactly two characters: 10 becomes "a", then
		// "0a". Values 0 to 255 never need more than two digits.
		return str.length() == 1 ? "0" + str : str;
	}

	/**
	 * gets the hue as integer in range [0, 360]
	 *
	 * @param color to get the hue from
	 * @return the calculated hue as int
	 */
	public static int getHue(Color color)
	{
		float hueFloat = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null)[0];
		// RGBtoHSB yields hue in [0, 1), but rounding can reach 360: 0.999 * 360 = 359.64 rounds
		// to 360. Hence the range [0, 360].
		int hue = Math.round(hueFloat * 360f);
		return hue;
	}

	/**
	 * Generates an RGB color out of the given hue, saturation and brightness
	 * values.
	 *
	 * @param hue 0-360 = hue plane in the colour space
	 * @param saturation 0-100 = 0 → completely white
	 * @param brightness 0-100 = 0 → completely black
	 * @return new color, RGB
	 */
	public static Color hsbToRgb(int hue, int saturation, int brightness)
	{
		if (hue < 0 || hue > 360)
		{
			throw new IllegalArgumentException("hue must be in range [0, 360]: " + hue);
		}
		if (saturation < 0 || saturation > 100)
		{
			throw new IllegalArgumentException("saturation must be in range [0, 100]: " + saturation);
		}
		if (brightness < 0 || brightness > 100)
		{
			throw new IllegalArgumentException("brightness must be in range [0, 100]: " + brightness);
		}

		// Hue 360 maps to 1.0, which HSBtoRGB treats like 0 because only the fractional part of
		// hue is used.
		float h = (float)hue / 360f;
		float s = (float)saturation / 100f;
		float b = (float)brightness / 100f;

		// The single-int Color constructor ignores the alpha bits, so the result is always opaque.
		Color color = new Color(Color.HSBtoRGB(h, s, b));

		return color;
	}

	/**
	 * merges two colors with a given composition.
	 *
	 * @param srcColor foreground color.
	 * @param dstColor background color.
	 * @param composite composition used to paint the foreground over the background.
	 * @return result color.
	 */
	public static Color compose(Color srcColor, Color dstColor, Composite composite)
	{
		BufferedImage dummyBufferedImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2d = dummyBufferedImage.createGraphics();
		// Clears the pixel to fully transparent, so dstColor is painted over nothing before
		// srcColor is composed onto it.
		g2d.setComposite(AlphaComposite.Clear);
		g2d.setColor(Color.BLACK);
		g2d.fillRect(0, 0, 1, 1);
		g2d.setComposite(AlphaComposite.SrcOver);
		g2d.setColor(dstColor);
		g2d.fillRect(0, 0, 1, 1);
		g2d.setComposite(composite);
		g2d.setColor(srcColor);
		g2d.fillRect(0, 0, 1, 1);
		g2d.dispose();

		// true keeps the resulting alpha, so a translucent outcome stays translucent.
		Color result = new Color(dummyBufferedImage.getRGB(0, 0), true);

		return result;
	}

	/**
	 * calculate an RGB color from the given HSB values.
	 *
	 * @param hue h
	 * @param saturationBegin s1
	 * @param saturationEnd s2
	 * @param brightnessBegin b1
	 * @param brightnessEnd b2
	 * @param fractionOnLineSegment 0 = Anfang = (s1|b1), 1 = Ende = (s2|b2), .5 = genau in der Mitte zwischen s1 und s2 bzw. zwischen b1 und b2
	 * @return newly generated color.
	 */
	public static Color composeColor(int hue, int saturationBegin, int saturationEnd, int brightnessBegin, int brightnessEnd, float fractionOnLineSegment)
	{
		float h = (float)hue / 360f;
		// Linear interpolation: s1 = 20, s2 = 80 and fraction 0.25 give 20 + 0.25 * 60 = 35, so s
		// = 0.35. Unlike hsbToRgb, no ranges are checked here.
		float s = (saturationBegin + fractionOnLineSegment * (saturationEnd - saturationBegin)) / 100f;
		float b = (brightnessBegin + fractionOnLineSegment * (brightnessEnd - brightnessBegin)) / 100f;

		return new Color(Color.HSBtoRGB(h, s, b));
	}

	/**
	 * Convenient method for creating a gray color.
	 *
	 * @param gray between 0 = black and 255 = white
	 * @return new gray color
	 */
	public static Color getGray(int gray)
	{
		// Values outside 0 to 255 make the Color constructor throw IllegalArgumentException.
		return new Color(gray, gray, gray);
	}
}
