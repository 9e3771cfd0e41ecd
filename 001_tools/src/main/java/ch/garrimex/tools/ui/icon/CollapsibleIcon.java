/*
 * Paints a 9-pixel white box with a black border that shows a plus while COLLAPSED, the initial
 * state, and a minus while EXPANDED. It draws straight onto the caller's Graphics and leaves its
 * color set to black.
 */
package ch.garrimex.tools.ui.icon;

import ch.garrimex.tools.ui.comp.AStyle;

import java.awt.Component;
import java.awt.Graphics;
import java.util.logging.Logger;

import javax.swing.Icon;

public class CollapsibleIcon implements Icon
{
    private static final Logger LOGGER = Logger.getLogger(CollapsibleIcon.class.getName());

    private static final int SIDE = 9;

    public enum State
    {
        COLLAPSED, EXPANDED;
    }

    private State m_state = State.COLLAPSED;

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

    public State getState()
    {
        return m_state;
    }

    public void setState(State state)
    {
        m_state = state;
    }

    @Override
    public void paintIcon(Component component, Graphics g, int x, int y)
    {
        g.setColor(AStyle.WHITE);
        g.fillRect(x, y, SIDE, SIDE);

        g.setColor(AStyle.BLACK);
        g.drawRect(x, y, SIDE-1, SIDE-1);

        if (m_state == State.COLLAPSED)
        {
            // Vertical bar at column 4, rows 2 to 6, crossing the shared horizontal bar at row 4,
            // columns 2 to 6; both are centred in the 7-pixel interior.
            g.fillRect(x + 4, y + 2, 1, 5);
            g.fillRect(x + 2, y + 4, 5, 1);
        }
        else
        {
            g.fillRect(x + 2, y + 4, 5, 1);
        }
    }
}
