package ch.garrimex.tools.ui;

import ch.garrimex.tools.ui.comp.AButton;
import ch.garrimex.tools.ui.comp.AStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

/**
 * ButtonPainter is a helper class which paints the borders and background
 * of buttons.
 */
public class ButtonPainter
{
	private static final Logger LOGGER = Logger.getLogger(ButtonPainter.class.getName());
	/**
	 * Reference background taken from a newly created AButton. A button whose background equals it
	 * is painted by model state, not as a custom colour.
	 */
	private static final Color DEFAULT_COMPONENT_BACKGROUND = new AButton().getBackground();

// ======================================================================
// members
// ======================================================================

	private boolean m_horizontal = true;
	private boolean m_toolBarMode = false;

	public boolean isHorizontal()
	{
		return m_horizontal;
	}

	public void setHorizontal(boolean newValue)
	{
		m_horizontal = newValue;
	}

	public boolean isToolBarMode()
	{
		return m_toolBarMode;
	}

	/**
	 * ToolBarMode is used for buttons in a {@link javax.swing.JToolBar}. Then
	 * we don't paint the default background and border.
	 */
	public void setToolBarMode(boolean newValue)
	{
		m_toolBarMode = newValue;
	}

// ======================================================================
// background painting
// ======================================================================

	/**
	 * Paints the background of the given button according to the state
	 * of its ButtonModel and the style constants set. If the button has a
	 * background set which differs from {@link ButtonPainter#DEFAULT_COMPONENT_BACKGROUND},
	 * that background color is painted instead.
	 *
	 * @param g stuff to paint with
	 * @param button to paint the background of
	 */
	public void paintBackground(Graphics g, AbstractButton button)
	{
		int w = button.getWidth();
		int h = button.getHeight();

		ButtonModel model = button.getModel();

		// A custom background wins over every model state, so such buttons show no pressed or
		// rollover shading. After that, the first matching state wins: pressed and armed,
		// selected, rollover, disabled, default.
		if (button.isBackgroundSet() && !button.getBackground().equals(DEFAULT_COMPONENT_BACKGROUND))
		{
			g.setColor(button.getBackground());
			g.fillRect(0, 0, w, h);
		}
		else if (model.isPressed() && model.isArmed())
		{
			// Pressed alone is not enough. Dragging out of a held button disarms it and drops the
			// pressed look.
			paintBackgroundPressed(g, 0, 0, w, h);
		}
		else if (model.isSelected())
		{
			paintBackgroundPressed(g, 0, 0, w, h);
		}
		else if (model.isRollover())
		{
			paintBackgroundRollover(g, 0, 0, w, h);
		}
		else if (!model.isEnabled())
		{
			paintBackgroundDisabled(g, 0, 0, w, h);
		}
		else if (!isToolBarMode())  // isToolBarMode() --> don't paint!
		{
			// In toolbar mode an enabled idle button gets no background, so whatever lies behind
			// it shows through.
			paintBackgroundDefault(g, 0, 0, w, h);
		}
	}

	public void paintBackgroundDisabled(Graphics g, int x, int y, int w, int h)
	{
		paintBackground(g, x, y, w, h, AStyle.BUTTON_DISABLED_BG_LT, AStyle.BUTTON_DISABLED_BG_DK);
	}

	public void paintBackgroundDefault(Graphics g, int x, int y, int w, int h)
	{
		paintBackground(g, x, y, w, h, AStyle.BUTTON_DEFAULT_BG_LT, AStyle.BUTTON_DEFAULT_BG_DK);
	}

	public void paintBackgroundRollover(Graphics g, int x, int y, int w, int h)
	{
		paintBackground(g, x, y, w, h, AStyle.BUTTON_ROLLOVER_BG_LT, AStyle.BUTTON_ROLLOVER_BG_DK);
	}

	public void paintBackgroundPressed(Graphics g, int x, int y, int w, int h)
	{
		paintBackground(g, x, y, w, h, AStyle.BUTTON_PRESSED_BG_LT, AStyle.BUTTON_PRESSED_BG_DK);
	}

	/**
	 * Paints a background in the given area.
	 *
	 * @param g graphics
	 * @param x upper left corner of the area to fill
	 * @param y upper left corner of the area to fill
	 * @param w width of the area to fill
	 * @param h height of the area to fill
	 * @param topLeftColor color of the upper or left part
	 * @param bottomRight color of the bottom or right part
	 */
	public void paintBackground(Graphics g, int x, int y, int w, int h, Color topLeftColor, Color bottomRight)
	{
		// The colour is restored at the end so the caller's Graphics is left unchanged.
		Color oldColor = g.getColor();

		// Horizontal splits the area into top and bottom halves; otherwise it splits into left and
		// right.
		if(isHorizontal())
		{
			// For odd sizes the extra pixel goes to the second part: h = 5 gives top 2 and bottom
			// 3. The two fills together always cover all of h.
			int halfHeight = h / 2;
			g.setColor(topLeftColor);
			g.fillRect(x, y, w, halfHeight);
			g.setColor(bottomRight);
			g.fillRect(x, y + halfHeight, w, h - halfHeight);
		}
		else
		{
			int halfWidth = w / 2;
			g.setColor(topLeftColor);
			g.fillRect(x, y, halfWidth, h);
			g.setColor(bottomRight);
			g.fillRect(x + halfWidth, y, w - halfWidth, h);
		}

		g.setColor(oldColor);
	}

// ======================================================================
// border painting
// ======================================================================

	public void paintBorder(Graphics g, AbstractButton button, int x, int y, int w, int h, int top, int left, int bottom, int right)
	{
		ButtonModel model = button.getModel();

		// Same state order as the background, but with no custom-colour check, so borders always
		// follow the model state.
		if (model.isPressed() && model.isArmed())
		{
			paintBorderPressed(g, x, y, w, h, top, left, bottom, right);
		}
		else if (model.isSelected())
		{
			paintBorderPressed(g, x, y, w, h, top, left, bottom, right);
		}
		else if (model.isRollover())
		{
			paintBorderRollover(g, x, y, w, h, top, left, bottom, right);
		}
		else if (!model.isEnabled())
		{
			paintBorderDisabled(g, x, y, w, h, top, left, bottom, right);
		}
		else if (!isToolBarMode())  // isToolBarMode() --> don't paint!
		{
			paintBorderDefault(g, x, y, w, h, top, left, bottom, right);
		}
	}

	public void paintBorderDisabled(Graphics g, int x, int y, int w, int h, int top, int left, int bottom, int right)
	{
		paintBorder(g, x, y, w, h, AStyle.BUTTON_DISABLED_BORDER, top, left, bottom, right);
	}

	public void paintBorderDefault(Graphics g, int x, int y, int w, int h, int top, int left, int bottom, int right)
	{
		paintBorder(g, x, y, w, h, AStyle.BUTTON_DEFAULT_BORDER, top, left, bottom, right);
	}

	public void paintBorderRollover(Graphics g, int x, int y, int w, int h, int top, int left, int bottom, int right)
	{
		paintBorder(g, x, y, w, h, AStyle.BUTTON_ROLLOVER_BORDER, top, left, bottom, right);
	}

	public void paintBorderPressed(Graphics g, int x, int y, int w, int h, int top, int left, int bottom, int right)
	{
		paintBorder(g, x, y, w, h, AStyle.BUTTON_PRESSED_BORDER, top, left, bottom, right);
	}

	public void paintBorder(Graphics g, int x, int y, int w, int h, Color color, int top, int left, int bottom, int right)
	{
		Color oldColor = g.getColor();

		// translate to upper left corner of the border, then we don't have to
		// handle the x and y offsets of all calculations
		g.translate(x, y);
		g.setColor(color);

		// Zero or negative thickness skips that side. Corners are filled by two sides in the same
		// colour.
		if (top > 0)
		{
			g.fillRect(0, 0, w, top);
		}
		if (left > 0)
		{
			g.fillRect(0, 0, left, h);
		}
		if (bottom > 0)
		{
			g.fillRect(0, h - bottom, w, bottom);
		}
		if (right > 0)
		{
			g.fillRect(w - right, 0, right, h);
		}

		// Undoes the translate above so the caller's origin is restored; the two calls must stay
		// paired.
		g.translate(-x, -y);
		g.setColor(oldColor);
	}

// ======================================================================
// tools
// ======================================================================

	/**
	 * prints all states of the given ButtonModel
	 *
	 * @param model to print
	 */
	public void logButtonModelState(ButtonModel model)
	{
		// Logs at INFO, to see which branch the painting methods will take.
		LOGGER.info("model: " + model.getClass().getSimpleName()
			+ ", armed: " + model.isArmed()
			+ ", pressed: " + model.isPressed()
			+ ", rollover: " + model.isRollover()
			+ ", selected: " + model.isSelected()
			+ ", enabled: " + model.isEnabled()
		);
	}
}
