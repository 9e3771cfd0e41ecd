/*
 * Paints only a one-pixel outline of a configurable size, 16 by 16 in red by default, and leaves
 * the inside untouched; with a null border color it paints nothing.
 */
package ch.garrimex.tools.ui.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.logging.Logger;

import javax.swing.Icon;

public class BlankIcon implements Icon
{
    private static final Logger LOGGER = Logger.getLogger(BlankIcon.class.getName());

    private int m_iconWidth;
    private int m_iconHeight;
    private Color m_borderColor;

    public BlankIcon()
    {
        setIconWidth(16);
        setIconHeight(16);
        setBorderColor(Color.RED);
    }

    @Override
    public int getIconWidth()
    {
        return m_iconWidth;
    }

    public void setIconWidth(int iconWidth)
    {
        m_iconWidth = iconWidth;
    }

    @Override
    public int getIconHeight()
    {
        return m_iconHeight;
    }

    public void setIconHeight(int iconHeight)
    {
        m_iconHeight = iconHeight;
    }

    public Color getBorderColor()
    {
        return m_borderColor;
    }

    public void setBorderColor(Color borderColor)
    {
        m_borderColor = borderColor;
    }

    @Override
    public void paintIcon(Component component, Graphics g, int x, int y)
    {
        if (m_borderColor != null)
        {
            g.setColor(m_borderColor);
            // drawRect covers width + 1 pixels, so subtracting one keeps the outline inside the
            // reported size: width 16 draws columns x to x + 15.
            g.drawRect(x, y, m_iconWidth - 1, m_iconHeight -1);
        }
    }
}
