/*
 * Gives a component a hand cursor while the pointer is over it and the component is enabled. The
 * constructor registers the adapter as the component's mouse listener.
 */
package ch.garrimex.tools.ui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * MouseHandAdapter - shows a hand cursor while the mouse is over the enabled component.
 */
public class MouseHandAdapter extends MouseAdapter {
    private static final Logger LOGGER = Logger.getLogger(MouseHandAdapter.class.getName());

    //member class fields
    private JComponent m_component;

    public MouseHandAdapter(JComponent component) {
        m_component = component;
        m_component.addMouseListener(this);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (m_component.isEnabled()) {
            m_component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Null restores the inherited cursor; this runs even when the component is disabled, so a
        // hand cursor set earlier is cleared.
        m_component.setCursor(null);
    }
}
