/*
 * Paints a 16-pixel filled circle in a blue tone chosen by component state, with a bold white
 * question mark drawn as text. An attached button model replaces the stored state on every paint;
 * otherwise the value from setComponentState, DEFAULT initially, applies.
 */
package ch.garrimex.tools.ui.icon;

import ch.garrimex.tools.ui.comp.AStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.logging.Logger;

import javax.swing.ButtonModel;

public class HelpIcon implements IComponentStateAwareIcon
{
    private static final Logger LOGGER = Logger.getLogger(HelpIcon.class.getName());
    
    private static final int SIDE = 16;
    
    private ComponentState m_componentState;
    private ButtonModel m_buttonModel;

    public HelpIcon()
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
        // All settings, including the derived font, stay on this copy and are dropped at dispose.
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
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        // Derives a bold 12-point version of whatever font the passed Graphics carries, so glyph
        // width and exact placement depend on that font.
        g2.setFont(g2.getFont().deriveFont(Font.BOLD, 12f));
        // drawString positions the baseline, not the top: the glyph's base sits on row 12 and it
        // starts at column 5, which roughly centres a 12-point character in the circle.
        g2.drawString("?", 5, 12);
        
        g2.dispose();
    }
    
    private Color getBackground()
    {
        // Same blue tones as InfoIcon, from BLUE_1 for disabled to BLUE_4 for pressed.
        switch (m_componentState)
        {
            case DISABLED:
                return AStyle.BLUE_1;
            case DEFAULT:
                return AStyle.BLUE_2;
            case ROLLOVER:
                return AStyle.BLUE_3;
            case PRESSED:
                return AStyle.BLUE_4;
            default:
                return null;
        }
    }
}
