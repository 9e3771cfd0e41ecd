/*
 * Paints a 16-pixel filled circle with a white X on it, the circle's gray tone picked from the
 * component state. If a button model is attached, paintIcon recomputes the state from it on every
 * paint and stores it, replacing any value given to setComponentState. Without a model, the stored
 * state is used, which is DEFAULT from the constructor.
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

public class ClearIcon implements IComponentStateAwareIcon
{
    private static final Logger LOGGER = Logger.getLogger(ClearIcon.class.getName());
    
    private static final int SIDE = 16;
    
    private ComponentState m_componentState;
    private ButtonModel m_buttonModel;

    public ClearIcon()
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
        // A copy of the Graphics carries the translation, antialiasing and stroke, so the caller's
        // context is unchanged after dispose.
        Graphics2D g2 = (Graphics2D)g.create();
        g2.translate(x, y);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        if (m_buttonModel != null)
        {
            m_componentState = ComponentState.getComponentStateFromButtonModel(m_buttonModel);
        }
        
        g2.setColor(getBackground());
        g2.fillOval(0, 0, SIDE, SIDE);
        
        g2.setColor(AStyle.WHITE);
        g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // Diagonals from (4, 4) to (11, 11) and from (4, 11) to (11, 4), both derived from SIDE
        // minus 5, keep the X inside the circle with a four-pixel margin.
        g2.drawLine(4, 4, SIDE - 5, SIDE - 5);
        g2.drawLine(4, SIDE - 5, SIDE - 5, 4);               
        
        g2.dispose();
    }
    
    private Color getBackground()
    {
        // Each state maps to its own gray, GRAY_1 for disabled through GRAY_4 for pressed.
        switch (m_componentState)
        {
            case DISABLED:
                return AStyle.GRAY_1;
            case DEFAULT:
                return AStyle.GRAY_2;
            case ROLLOVER:
                return AStyle.GRAY_3;
            case PRESSED:
                return AStyle.GRAY_4;
            default:
                return null;
        }
        
    }
}
