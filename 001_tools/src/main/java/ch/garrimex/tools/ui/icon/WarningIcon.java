/*
 * Paints a 16-pixel warning triangle with a white exclamation mark. The triangle's fill is one of
 * four yellows, chosen by component state. The state comes from setComponentState, or, once a
 * ButtonModel is set, it is recomputed from that model at the start of every paint, replacing any
 * state set directly. The colour choice happens in getBackground, which reads the state after
 * paintIcon has refreshed it.
 */
package ch.garrimex.tools.ui.icon;

import ch.garrimex.tools.ui.comp.AStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.util.logging.Logger;

import javax.swing.ButtonModel;

/**
 * Die Klasse stellt einen Warning-Icon für die Verwendung in der Swing-UI zur Verfügung.
 */
public class WarningIcon implements IComponentStateAwareIcon
{
	private static final Logger LOGGER = Logger.getLogger(WarningIcon.class.getName());

	private static final int SIDE = 16;

	/**
	 * Used as long as neither setter has been called.
	 */
	private ComponentState m_componentState = ComponentState.DEFAULT;
	private ButtonModel m_buttonModel;

	// *************************************************************************************************************************************
	// Icon
	// *************************************************************************************************************************************

	/*****************************************************************************************************************
	 * <br>
	 *
	 * @see javax.swing.Icon#getIconWidth()
	 *****************************************************************************************************************/
	@Override
	public int getIconWidth()
	{
		return SIDE;
	}

	/*****************************************************************************************************************
	 * <br>
	 *
	 * @see javax.swing.Icon#getIconHeight()
	 *****************************************************************************************************************/
	@Override
	public int getIconHeight()
	{
		return SIDE;
	}

	@Override
	public void setComponentState(ComponentState componentState)
	{
		m_componentState = componentState;
	}

	@Override
	public void setButtonModel(ButtonModel buttonModel)
	{
		m_buttonModel = buttonModel;
	}

	/*****************************************************************************************************************
	 * <br>
	 *
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 *****************************************************************************************************************/
	@Override
	public void paintIcon(Component component, Graphics graphics, int x, int y)
	{
		Graphics2D g2D = (Graphics2D) graphics.create();

		g2D.translate(x, y);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Without a model, the state last given to setComponentState is used unchanged.
		if (m_buttonModel != null)
		{
			m_componentState = ComponentState.getComponentStateFromButtonModel(m_buttonModel);
		}

		// Fill the triangle of the warning icon.
		g2D.setColor(getBackground());
		Polygon triangle = new Polygon();
		// Corners are bottom-left (0,16), bottom-right (16,16) and apex (8,0), so the triangle
		// fills the whole icon square.
		triangle.addPoint(0, SIDE);
		triangle.addPoint(SIDE, SIDE);
		triangle.addPoint(SIDE / 2, 0);
		g2D.fill(triangle);

		// Paint the exclamation mark
		g2D.setColor(AStyle.WHITE);
		// The bar starts at x 7 with width 2, so it is centred on x 8; it runs from y 5 (16/3 in
		// integer arithmetic) to y 11.
		g2D.fillRect(SIDE / 2 - 1, SIDE / 3, 2, 6);
		// The dot starts at y 12 (16*3/4), which leaves a 1-pixel gap below the bar.
		g2D.fillRect(SIDE / 2 - 1, SIDE * 3 / 4, 2, 2);
		g2D.dispose();
	}

	// *************************************************************************************************************************************
	// private methods
	// *************************************************************************************************************************************

	/*****************************************************************************************************************
	 * <br>
	 * @returns the background color (highlighting)
	 *****************************************************************************************************************/
	private Color getBackground()
	{
		// The state must not be null, since a switch on a null enum throws NullPointerException.
		// Any constant other than the four listed returns null.
		switch (m_componentState)
		{
			case DISABLED:
				return AStyle.YELLOW_1;
			case DEFAULT:
				return AStyle.YELLOW_2;
			case ROLLOVER:
				return AStyle.YELLOW_3;
			case PRESSED:
				return AStyle.YELLOW_4;
			default:
				return null;
		}
	}

}
