/*
 * Paints a table header with a ButtonPainter behind and around the basic header painting, and
 * installs ATableHeaderRenderer as the header's renderer. Rollover changes repaint just the two
 * affected header cells. getTableHeader casts the installed header, so this UI works only when
 * installed on an ATableHeader.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ButtonPainter;
import ch.garrimex.tools.ui.rend.ATableHeaderRenderer;

import java.awt.Graphics;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * A Table-Header UI.
 */
public class ATableHeaderUI extends BasicTableHeaderUI {

    private static final Logger LOGGER = Logger.getLogger(ATableHeaderUI.class.getName());

    private ButtonPainter m_buttonPainter = new ButtonPainter();

    /**
     * Constructs a new Table-Header UI.
     */
    public ATableHeaderUI() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // Set after super.installUI, replacing the renderer the header created for itself.
        getTableHeader().setDefaultRenderer(new ATableHeaderRenderer());
    }

    /**
     * Returns the Table Header.
     *
     * @return The Table Header
     */
    public ATableHeader getTableHeader() {
        // header is set by super.installUI and is null before it; a header other than ATableHeader
        // throws ClassCastException.
        return (ATableHeader) header;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void rolloverColumnUpdated(int oldColumn, int newColumn) {
        // Only the old and new rollover cells are repainted, not the whole header.
        getTableHeader().repaint(getTableHeader().getHeaderRect(oldColumn));
        getTableHeader().repaint(getTableHeader().getHeaderRect(newColumn));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(Graphics g, JComponent c) {
        // Background first, header cells painted over it, bottom border last so it lies on top.
        m_buttonPainter.paintBackgroundDefault(g, 0, 0, c.getWidth(), c.getHeight());
        paint(g, c);
        m_buttonPainter.paintBorderDefault(g, 0, 0, c.getWidth(), c.getHeight(), 0, 0, 1, 0);
    }

    /**
     * Returns the rollover column.
     *
     * @return The rollover column
     */
    @Override
    public int getRolloverColumn() {
        return super.getRolloverColumn();
    }

}
