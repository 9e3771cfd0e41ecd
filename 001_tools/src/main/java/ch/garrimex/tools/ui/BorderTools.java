package ch.garrimex.tools.ui;

import java.awt.Component;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Helper methods for javax.swing.border.Border classes.
 */
public class BorderTools
{
	private static final Logger LOGGER = Logger.getLogger(BorderTools.class.getName());

// ======================================================================
// tools
// ======================================================================

	/**
	 * Returns the Insets of the opaque parts of the border of the given
	 * component. Only opaque parts of the border are included, so children
	 * which lay above the non-opaque part don't count.
	 *
	 * @param component whose border to get the opaque insets from.
	 * @return Insets of all opaque parts of the border, or empty Insets if
	 * nothing is opaque.
	 */
	public static Insets getOpaqueInsets(JComponent component)
	{
		// The private overload returns null when there is no border or nothing is opaque. That
		// null becomes empty insets here, so callers never receive null.
		Insets result = getOpaqueInsets(component.getBorder(), component);
		if(result == null)
		{
			result = new Insets(0, 0, 0, 0);
		}
		return result;
	}

	/**
	 * Returns the insets of an opaque border. For a non-opaque CompoundBorder,
	 * recurses into the outside border; if that is fully opaque, the opaque
	 * insets of the inside border are added to it.
	 *
	 * @param border to get the opaque Insets from.
	 * @param component the border belongs to.
	 * @return flattened Insets of all opaque parts, or null if nothing is opaque.
	 */
	private static Insets getOpaqueInsets(Border border, Component component)
	{
		if(border == null)
		{
			return null;
		}
		// An opaque border counts with its full insets, nested parts included, and is not
		// inspected further.
		if(border.isBorderOpaque())
		{
			return border.getBorderInsets(component);
		}
		// only compound borders are inspected further:
		if(!(border instanceof CompoundBorder))
		{
			return null;
		}
		CompoundBorder result = (CompoundBorder)border;
		Insets outsideInsets = getOpaqueInsets(result.getOutsideBorder(), component);
		// Inside insets are added only when the outside border is opaque over its whole insets.
		// Otherwise a transparent gap lies between the two, so only the outside part counts.
		if(outsideInsets == null ||
			!outsideInsets.equals(result.getOutsideBorder().getBorderInsets(component)))
		{
			return outsideInsets;
		}
		Insets insideInsets = getOpaqueInsets(result.getInsideBorder(), component);
		if(insideInsets == null)
		{
			return outsideInsets;
		}
		// Example: outside opaque 2 on every side, inside opaque 3 at the top only, gives top 5,
		// left 2, bottom 2, right 2.
		return new Insets(
			outsideInsets.top + insideInsets.top,
			outsideInsets.left + insideInsets.left,
			outsideInsets.bottom + insideInsets.bottom,
			outsideInsets.right + insideInsets.right);
	}
}
