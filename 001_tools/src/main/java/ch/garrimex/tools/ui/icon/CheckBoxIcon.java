/*
 * Paints a 15-pixel square check box from an attached ButtonModel. Background and border colors
 * follow enabled, pressed, armed and rollover; rollover adds a second inner border, and selection
 * adds an antialiased X. setButtonModel must be called before painting, because every paint step
 * reads the model without a null check.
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

public class CheckBoxIcon implements Icon
{
    private static final Logger LOGGER = Logger.getLogger(CheckBoxIcon.class.getName());

    private static final int SIDE = 15;

    private ButtonModel m_buttonModel;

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

    public void setButtonModel(ButtonModel buttonModel)
    {
        m_buttonModel = buttonModel;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {   
        // Works on a copy so the translation, stroke and rendering hints do not leak into the
        // caller's Graphics; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D)g.create();
        g2.translate(x, y);
        
        g2.setColor(getIconBackground());
        g2.fillRect(0, 0, SIDE, SIDE);
        
        g2.setColor(getIconForeground());
        g2.drawRect(0, 0, SIDE - 1, SIDE - 1);

        if (m_buttonModel.isRollover())
        {
            g2.setColor(getIconForeground());
            // Inner ring at inset 1 covering pixels 1 to 13, which doubles the border thickness on
            // hover.
            g2.drawRect(1, 1, SIDE - 3, SIDE - 3);
        }

        if (m_buttonModel.isSelected())
        {
            g2.setColor(getIconForeground());            
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setStroke(new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
            // Because of the thicker hover border, the X moves in one pixel: normally its
            // diagonals run from (3, 3) to (11, 11), on hover from (4, 4) to (10, 10).
            int inset = (m_buttonModel.isRollover()) ? 4 : 3;
            g2.drawLine(inset, inset, SIDE - inset - 1, SIDE - inset - 1);
            g2.drawLine(inset, SIDE - inset - 1, SIDE - inset - 1, inset);        
        }
        
        g2.dispose();
    }
   
    private Color getIconBackground()
    {
        if (!m_buttonModel.isEnabled()) return AStyle.GRAY_1;
        return AStyle.WHITE;
    }
    
    /**
     * Checks run in the same order as ComponentState.getComponentStateFromButtonModel: disabled
     * first, then pressed only while also armed, then rollover.
     */
    private Color getIconForeground()
    {
        if (!m_buttonModel.isEnabled()) return AStyle.GLOBAL_BORDER_DISABLED;
        if (m_buttonModel.isPressed() && m_buttonModel.isArmed()) return AStyle.CHECK_BORDER_PRESSED;
        if (m_buttonModel.isRollover()) return AStyle.CHECK_BORDER_ROLLOVER;
        return AStyle.CHECK_BORDER_DEFAULT;
    }
}
