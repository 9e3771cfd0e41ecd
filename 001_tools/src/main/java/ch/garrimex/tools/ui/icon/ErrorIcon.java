/*
 * Paints a 16-pixel filled square in a red tone chosen by component state, with a white vertical
 * bar above a white dot. An attached button model replaces the stored state on every paint;
 * otherwise the state set through setComponentState, DEFAULT initially, decides the tone.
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

public class ErrorIcon implements IComponentStateAwareIcon
{
    private static final Logger LOGGER = Logger.getLogger(ErrorIcon.class.getName());
    
    private static final int SIDE = 16;
    
    private ComponentState m_componentState;
    private ButtonModel m_buttonModel;

    public ErrorIcon()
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
        // Translation and antialiasing go onto a copy that is disposed at the end, so the caller's
        // Graphics is left as it was.
        Graphics2D g2 = (Graphics2D)g.create();
        g2.translate(x, y);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        if (m_buttonModel != null)
        {
            m_componentState = ComponentState.getComponentStateFromButtonModel(m_buttonModel);
        }
        
        g2.setColor(getBackground());
        g2.fillRect(0, 0, SIDE, SIDE);

        g2.setColor(AStyle.WHITE);
        // The bar covers rows 3 to 8 and the dot rows 10 to 11, both in columns 7 and 8, centred
        // horizontally in the 16-pixel square with a one-row gap between them.
        g2.fillRect(7, 3,  2, 6);
        g2.fillRect(7, 10, 2, 2);
        
        g2.dispose();
    }
    
    private Color getBackground()
    {
        // One tone per state, RED_1 for disabled up to RED_4 for pressed.
        switch (m_componentState)
        {
            case DISABLED:
                return AStyle.RED_1;
            case DEFAULT:
                return AStyle.RED_2;
            case ROLLOVER:
                return AStyle.RED_3;
            case PRESSED:
                return AStyle.RED_4;
            default:
                return null;
        }
    }
}
