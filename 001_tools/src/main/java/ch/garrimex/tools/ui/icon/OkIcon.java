/*
 * Paints a 16-pixel filled circle in a green tone chosen by component state, with a white check
 * mark built from one-pixel columns. An attached button model replaces the stored state on every
 * paint; otherwise the value from setComponentState, DEFAULT initially, applies.
 */
package ch.garrimex.tools.ui.icon;

import ch.garrimex.tools.ui.comp.AStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.logging.Logger;

import javax.swing.ButtonModel;

public class OkIcon implements IComponentStateAwareIcon
{
    private static final Logger LOGGER = Logger.getLogger(OkIcon.class.getName());
    
    private static final int SIDE = 16;
    
    private ComponentState m_componentState;
    private ButtonModel m_buttonModel;

    public OkIcon()
    {
        m_componentState = ComponentState.DEFAULT;
    }
    
    @Override
    public int getIconWidth()
    {
        return SIDE;
    }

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
    
    public void setButtonModel(ButtonModel buttonModel)
    {
        m_buttonModel = buttonModel;
    }

    @Override
    public void paintIcon(Component component, Graphics g, int x, int y)
    {
        Graphics2D g2 = (Graphics2D)g.create();
        g2.translate(x, y);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        if (m_buttonModel != null)
        {
            m_componentState = ComponentState.getComponentStateFromButtonModel(m_buttonModel);
        }
        
        g2.setColor(getBackground());
        g2.fillOval(0, 0, SIDE, SIDE);
        
        // A second translation, added to (x, y) on this copy, lets the mark use coordinates
        // relative to its own corner at (4, 4) inside the icon.
        g2.translate(4, 4);
        g2.setColor(AStyle.WHITE);
        // Eight columns, each three pixels tall, with tops at 3, 4, 5, 4, 3, 2, 1, 0: down to the
        // low point at column 2, then up to column 7, forming the check. In icon coordinates the
        // mark spans columns 4 to 11 and rows 4 to 11.
        g2.fillRect(0, 3, 1, 3);
        g2.fillRect(1, 4, 1, 3);
        g2.fillRect(2, 5, 1, 3);
        g2.fillRect(3, 4, 1, 3);
        g2.fillRect(4, 3, 1, 3);
        g2.fillRect(5, 2, 1, 3);
        g2.fillRect(6, 1, 1, 3);
        g2.fillRect(7, 0, 1, 3);
        
        g2.dispose();
    }
    
    private Color getBackground()
    {
        // One tone per state, GREEN_1 for disabled up to GREEN_4 for pressed.
        switch (m_componentState)
        {
            case DISABLED:
                return AStyle.GREEN_1;
            case DEFAULT:
                return AStyle.GREEN_2;
            case ROLLOVER:
                return AStyle.GREEN_3;
            case PRESSED:
                return AStyle.GREEN_4;
            default:
                return null;
        }
    }
}
