/*
 * Scroll pane that installs AScrollbar bars, an AViewport and a painted lower-right corner, framed
 * by a 1 px matte border. AScrollbar reaches back to this pane through its parent: it repaints the
 * pane and the corner when values change, and reads the viewport for increments. The corner
 * colours its edge lines from whether each bar is active.
 */
package ch.garrimex.tools.ui.comp;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Component;
import java.awt.Graphics;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.basic.BasicScrollPaneUI;

/**
 * Scroll Pane
 */
@BeanInfo(isContainer = true)
public class AScrollpane extends JScrollPane implements IAComponent
{
    private static final Logger LOGGER = Logger.getLogger(AScrollpane.class.getName());

    private LowerRightCorner m_lowerRightCorner;

    public AScrollpane()
    {
        super();

        // updateUI is a no-op here, so this explicit call is what installs the pane's delegate.
        setUI(new AScrollPaneUI());

        setOpaque(true);
        setBackground(AStyle.GLOBAL_BACKGROUND);
        setBorder(new MatteBorder(1, 1, 1, 1, AStyle.GLOBAL_BORDER_DEFAULT));

        m_lowerRightCorner = new LowerRightCorner();
        // AScrollbar.setValues repaints this corner through getLowerRightCorner.
        setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, m_lowerRightCorner);
    }

    /**
     * Keeps the UI from being replaced by external code.
     */
    @Override
    public void updateUI()
    {
        // do nothing
    }

    @Override
    protected JViewport createViewport()
    {
        // getViewport's cast to AViewport relies on JScrollPane using this factory for its
        // viewport.
        return new AViewport();
    }

    @Override
    public AViewport getViewport()
    {
        return (AViewport) super.getViewport();
    }

    /**
     * Returns null when the viewport's view is anything other than an ATable.
     */
    public ATable getTable()
    {
        Component component = getViewport().getView();

        if (component instanceof ATable)
        {
            return (ATable) component;
        }
        else
        {
            return null;
        }
    }

    public LowerRightCorner getLowerRightCorner()
    {
        return m_lowerRightCorner;
    }

    @Override
    public AScrollbar createHorizontalScrollBar()
    {
        // The getters' casts to AScrollbar rely on JScrollPane creating its bars through these
        // factories.
        return new AScrollbar(AScrollbar.HORIZONTAL);
    }

    @Override
    public AScrollbar getHorizontalScrollBar()
    {
        return (AScrollbar) super.getHorizontalScrollBar();
    }

    @Override
    public AScrollbar createVerticalScrollBar()
    {
        return new AScrollbar(AScrollbar.VERTICAL);
    }

    @Override
    public AScrollbar getVerticalScrollBar()
    {
        return (AScrollbar) super.getVerticalScrollBar();
    }

    /**
     * Lower-Right Corner
     */
    public class LowerRightCorner extends JComponent
    {
        public LowerRightCorner()
        {
        }

        @Override
        public void paint(Graphics g)
        {
            int w = getWidth();
            int h = getHeight();

            g.setColor(AStyle.SCROLL_BAR_BACKGROUND);
            g.fillRect(0, 0, w, h);

            // The top line follows whether the vertical bar is active and the left line whether
            // the horizontal bar is. The shared corner pixel uses the default colour if either bar
            // is active.
            boolean verticalActive = getVerticalScrollBar().isActive();
            boolean horizontalActive = getHorizontalScrollBar().isActive();

            g.setColor(verticalActive ? AStyle.GLOBAL_BORDER_DEFAULT : AStyle.GLOBAL_BORDER_DISABLED);
            g.fillRect(0, 0, w, 1);

            g.setColor(horizontalActive ? AStyle.GLOBAL_BORDER_DEFAULT : AStyle.GLOBAL_BORDER_DISABLED);
            g.fillRect(0, 0, 1, h);

            g.setColor((verticalActive || horizontalActive) ? AStyle.GLOBAL_BORDER_DEFAULT : AStyle.GLOBAL_BORDER_DISABLED);
            g.fillRect(0, 0, 1, 1);
        }
    }

    /**
     * Adds nothing to BasicScrollPaneUI.
     */
    private class AScrollPaneUI extends BasicScrollPaneUI
    {
        public AScrollPaneUI()
        {
        }
    }
}
