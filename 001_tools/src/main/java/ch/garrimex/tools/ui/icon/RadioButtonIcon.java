/*
 * Paints a 15-pixel round radio-button glyph whose colours and ring thickness follow the
 * ButtonModel passed to setButtonModel. paintIcon fills a foreground disc and covers it with a
 * smaller background disc, which leaves a ring. If the button is selected, it then adds a
 * foreground dot. Rollover makes the ring thicker and the dot smaller. Both colour helpers read
 * enabled, pressed, armed and rollover from that same model. setButtonModel must therefore be
 * called before the first paint, because paintIcon and both helpers dereference the model without
 * checking it.
 */
package ch.garrimex.tools.ui.icon;

import ch.garrimex.tools.ui.comp.AStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.logging.Logger;

import javax.swing.ButtonModel;
import javax.swing.Icon;

/**
 * Die Klasse stellt ein RadioButton-Icon für die Verwendung in der Swing-UI zur Verfügung.
 * <p>
 * Die Beschriftung der Komponente muss separat gesetzt werden.
 */
public class RadioButtonIcon implements Icon
{
	private static final Logger LOGGER = Logger.getLogger(RadioButtonIcon.class.getName());

	/**
	 * Serves as both width and height, and every inset and diameter in paintIcon is derived from
	 * it.
	 */
	private static final int SIDE = 15;
	
	/**
	 * Not copied; paintIcon reads its current state each time it paints, so model changes appear
	 * on the next repaint.
	 */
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
		// Works on a copy so the translate, antialiasing hint and stroke do not leak into the
		// caller's Graphics; the copy is released by dispose at the end.
		Graphics2D g2D = (Graphics2D) graphics.create();

		g2D.translate(x, y);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

		//paint
		g2D.setColor(getIconForeground());
		// draw border
		g2D.fillOval(0, 0, SIDE, SIDE);
		
		if(m_buttonModel.isRollover()){
			// Draws the background inside a thicker border
			g2D.setColor(getIconBackground());
			// With an inset of 2, the 11-pixel background disc leaves a 2-pixel foreground ring.
			g2D.fillOval(2, 2, SIDE - 4, SIDE - 4);
		} else {
			// Draws the background inside a thin border
			g2D.setColor(getIconBackground());
			// With an inset of 1, the 13-pixel background disc leaves a 1-pixel ring.
			g2D.fillOval(1, 1, SIDE - 2, SIDE - 2);
		}
		
		if (m_buttonModel.isSelected())
		{
			// Draws the selection dot
			g2D.setColor(getIconForeground());
			// The dot keeps a 2-pixel background gap to the ring in both cases: with rollover the
			// ring ends at 2 and the dot starts at 4 (diameter 7); otherwise the ring ends at 1
			// and the dot starts at 3 (diameter 9).
			if(m_buttonModel.isRollover()){
				g2D.fillOval(4, 4, SIDE - 8, SIDE - 8);
			} else {
				g2D.fillOval(3, 3, SIDE - 6, SIDE - 6);
			}
		}

		g2D.dispose();
	}

	// *************************************************************************************************************************************
	// private methods
	// *************************************************************************************************************************************

	/*****************************************************************************************************************
	 * <br>
	 * @returns the background color (highlighting)
	 *****************************************************************************************************************/
	private Color getIconBackground()
	{
		// A disabled button gets a grey inner fill instead of white.
		if (!m_buttonModel.isEnabled())
		{
			return AStyle.GRAY_1;
		}
		return AStyle.WHITE;
	}

	/*****************************************************************************************************************
	 * <br>
	 * @returns the foreground color (highlighting)
	 *****************************************************************************************************************/
	private Color getIconForeground()
	{
		// Checked in order, so disabled wins over pressed, and pressed wins over rollover. Pressed
		// counts only while the model is also armed.
		if (!m_buttonModel.isEnabled())
		{
			return AStyle.GLOBAL_BORDER_DISABLED;
		}
		else if (m_buttonModel.isPressed() && m_buttonModel.isArmed())
		{
			return AStyle.CHECK_BORDER_PRESSED;
		}
		else if (m_buttonModel.isRollover())
		{
			return AStyle.CHECK_BORDER_ROLLOVER;
		}
		return AStyle.CHECK_BORDER_DEFAULT;
	}

}
