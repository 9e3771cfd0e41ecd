/*
 * A horizontal or vertical scroll bar that installs its own UI delegate, tracks whether the
 * pointer is over the whole bar, and paints a flat track and a thumb with edge lines and a gripper
 * through a ButtonPainter. It must sit directly in an AScrollpane. setValues repaints that pane
 * and its lower-right corner. Unit and block increments come from the viewport's view until an
 * explicit increment is set. The nested UI creates AScrollbarButton arrows and exposes its drag
 * state, buttons and painter so those buttons can paint in step with the thumb.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ButtonPainter;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Scrollbar
 */
@BeanInfo(isContainer = false)
public class AScrollbar extends JScrollBar implements IAComponent
{
    private static final Logger LOGGER = Logger.getLogger(AScrollbar.class.getName());

    private boolean m_rollover = false;
    private boolean m_unitIncrementSet;
    private boolean m_blockIncrementSet;

    public AScrollbar(int orientation)
    {
        super(orientation);

        // These are application-wide UIManager defaults, so every scroll bar created afterwards
        // sees them. They must be set before setUI below, because BasicScrollBarUI reads them
        // while installing. The width of 18 becomes the bar's preferred thickness.
        UIManager.put("ScrollBar.width", new Integer(18));
        UIManager.put("ScrollBar.minimumThumbSize", new Dimension(8, 8));
        UIManager.put("ScrollBar.maximumThumbSize", new Dimension(4096, 4096));
        UIManager.put("ScrollBar.incrementButtonGap", Integer.valueOf(0));
        UIManager.put("ScrollBar.decrementButtonGap", Integer.valueOf(0));

        // updateUI is a no-op in this class, so this call is the only place the custom delegate is
        // installed.
        setUI(new AScrollBarUI());

        setOpaque(true);
        setBackground(AStyle.SCROLL_BAR_BACKGROUND);

        // Fast wheel scrolling stays on only while no explicit unit or block increment has been
        // set; both setters clear it.
        putClientProperty("JScrollBar.fastWheelScrolling", Boolean.TRUE);
        putClientProperty("ScrollBar.squareButtons", Boolean.FALSE);
        putClientProperty("JComponent.sizeVariant", null);

        setBorder(BorderFactory.createEmptyBorder());

        // The flag set here covers the bar as a whole. AScrollbarButton reads it through
        // isRollover to paint both arrows as followers while the pointer is anywhere on the bar.
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                m_rollover = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                m_rollover = false;
                repaint();
            }
        });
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
    public AScrollBarUI getUI()
    {
        return (AScrollBarUI) super.getUI();
    }

    public boolean isRollover()
    {
        return m_rollover;
    }

    // true if the content is larger than the visible extent, i.e. the bar can scroll
    public boolean isActive()
    {
        // The minimum is not considered. For example, max 100 and extent 100 give false, so
        // everything paints in disabled border colours; max 100 and extent 40 give true.
        return (getModel().getMaximum() > getModel().getExtent());
    }

    public boolean isHorizontal()
    {
        return (getOrientation() == JScrollBar.HORIZONTAL);
    }

    public AScrollpane getScrollPane()
    {
        // The parent must be an AScrollpane, or this cast throws ClassCastException. setValues and
        // both increment getters depend on it.
        return (AScrollpane) getParent();
    }

    @Override
    public void setValues(int newValue, int newExtent, int newMin, int newMax)
    {
        // The pane and corner are repainted because the corner's border colours depend on
        // isActive, which can change with new extent or max values.
        super.setValues(newValue, newExtent, newMin, newMax);
        getScrollPane().repaint();
        getScrollPane().getLowerRightCorner().repaint();
    }

    @Override
    public void setUnitIncrement(int unitIncrement)
    {
        // Once this is set, getUnitIncrement stops asking the view and returns the stored value
        // for the rest of the bar's life.
        m_unitIncrementSet = true;
        putClientProperty("JScrollBar.fastWheelScrolling", null);
        super.setUnitIncrement(unitIncrement);
    }

    @Override
    public int getUnitIncrement(int direction)
    {
        JViewport viewport = getScrollPane().getViewport();

        // Without an explicit increment, a Scrollable view decides the step from the current
        // visible rectangle, this bar's orientation and the scroll direction.
        if (!m_unitIncrementSet && (viewport != null) && (viewport.getView() instanceof Scrollable))
        {
            return ((Scrollable) (viewport.getView())).getScrollableUnitIncrement(viewport.getViewRect(), getOrientation(), direction);
        }

        return super.getUnitIncrement(direction);
    }

    @Override
    public void setBlockIncrement(int blockIncrement)
    {
        m_blockIncrementSet = true;
        putClientProperty("JScrollBar.fastWheelScrolling", null);
        super.setBlockIncrement(blockIncrement);
    }

    @Override
    public int getBlockIncrement(int direction)
    {
        JViewport viewport = getScrollPane().getViewport();

        // Without an explicit increment, a non-Scrollable view pages by one full visible extent.
        // For example, a viewport 300 px tall gives a vertical block step of 300.
        if (!m_blockIncrementSet && (viewport != null))
        {
            if (viewport.getView() instanceof Scrollable)
            {
                return ((Scrollable) (viewport.getView())).getScrollableBlockIncrement(viewport.getViewRect(), getOrientation(), direction);
            }
            else if (getOrientation() == JScrollBar.VERTICAL)
            {
                return viewport.getExtentSize().height;
            }
            else
            {
                return viewport.getExtentSize().width;
            }
        }
        else
        {
            return super.getBlockIncrement(direction);
        }
    }

    /**
     * Delegate that gives the arrow buttons access to its protected drag flag and button fields,
     * and to a painter shared by thumb and buttons.
     */
    static class AScrollBarUI extends BasicScrollBarUI
    {
        private ButtonPainter m_buttonPainter;

        public AScrollBarUI()
        {
        }

        @Override
        public void installUI(JComponent component)
        {
            super.installUI(component);

            // The painter is created after super.installUI, so getScrollBar already returns the
            // installed bar. The buttons only reach the painter when they paint, not while they
            // are created. The orientation is read once, here.
            m_buttonPainter = new ButtonPainter();
            m_buttonPainter.setHorizontal(getScrollBar().isHorizontal());
        }

        public AScrollbar getScrollBar()
        {
            return (AScrollbar) scrollbar;
        }

        public ButtonPainter getButtonPainter()
        {
            return m_buttonPainter;
        }

        public boolean isDragging()
        {
            return isDragging;
        }

        /**
         * These casts hold because both create methods below always return AScrollbarButton.
         */
        public AScrollbarButton getIncreaseButton()
        {
            return (AScrollbarButton) incrButton;
        }

        public AScrollbarButton getDecreaseButton()
        {
            return (AScrollbarButton) decrButton;
        }

        @Override
        protected JButton createDecreaseButton(int orientation)
        {
            return new AScrollbarButton(this, orientation);
        }

        @Override
        protected JButton createIncreaseButton(int orientation)
        {
            return new AScrollbarButton(this, orientation);
        }

        @Override
        protected ArrowButtonListener createArrowButtonListener()
        {
            // Entering or leaving an arrow repaints the whole bar, so the opposite arrow and the
            // edge lines can switch their rollover-follower look.
            return new ArrowButtonListener()
            {
                @Override
                public void mouseEntered(MouseEvent evt)
                {
                    getScrollBar().repaint();
                    super.mouseEntered(evt);
                }

                @Override
                public void mouseExited(MouseEvent evt)
                {
                    getScrollBar().repaint();
                    super.mouseExited(evt);
                }
            };
        }

        @Override
        protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds)
        {
            // The whole bar is filled, not just trackBounds. A 1 px line is then drawn along the
            // top edge (horizontal) or the left edge (vertical), in the default colour only while
            // the bar is active.
            Graphics2D g2 = (Graphics2D) g;

            int w = getScrollBar().getWidth();
            int h = getScrollBar().getHeight();

            g2.setColor(getScrollBar().getBackground());
            g2.fillRect(0, 0, w, h);

            g2.setColor(getScrollBar().isActive() ? AStyle.GLOBAL_BORDER_DEFAULT : AStyle.GLOBAL_BORDER_DISABLED);

            if (getScrollBar().isHorizontal())
            {
                g2.fillRect(0, 0, w, 1);
            }
            else
            {
                g2.fillRect(0, 0, 1, h);
            }
        }

        @Override
        protected void paintThumb(Graphics graphics, JComponent component, Rectangle thumbBounds)
        {
            // A copy is used so the translations below do not leak into the caller's Graphics. It
            // is disposed at the end.
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.translate(thumbBounds.getX(), thumbBounds.getY());

            /*
             * Skip the 1 px track border line
             */
            boolean horizontal = getScrollBar().isHorizontal();
            // Shifting by one pixel and shrinking the size to match keeps the thumb off the
            // track's border line.
            g2.translate(horizontal ? 0 : 1, horizontal ? 1 : 0);

            int w = thumbBounds.width - (horizontal ? 0 : 1);
            int h = thumbBounds.height - (horizontal ? 1 : 0);

            // Precedence is dragging, then thumb rollover, then default.
            if (isDragging())
            {
                m_buttonPainter.paintBackgroundPressed(g2, 0, 0, w, h);
            }
            else if (isThumbRollover())
            {
                m_buttonPainter.paintBackgroundRollover(g2, 0, 0, w, h);
            }
            else
            {
                m_buttonPainter.paintBackgroundDefault(g2, 0, 0, w, h);
            }

            BoundedRangeModel model = getScrollBar().getModel();

            boolean atMinimum = (model.getValue() <= model.getMinimum());
            // The value is at its maximum when no more content lies past the extent. For example,
            // min 0, max 100, extent 20 and value 80 give atMaximum true.
            boolean atMaximum = (model.getValue() >= model.getMaximum() - model.getExtent());

            // draw 1 px border between rollover background and disabled background
            g2.setColor(AStyle.GLOBAL_BORDER_DEFAULT);

            // An edge line is drawn only on a side toward which the thumb can still move. At
            // either end that line is left out, so the thumb merges with the neighbouring arrow.
            if (horizontal)
            {
                if (!atMinimum)
                {
                    g2.fillRect(0, 0, 1, h);
                }

                if (!atMaximum)
                {
                    g2.fillRect(w - 1, 0, 1, h);
                }
            }
            else
            {
                if (!atMinimum)
                {
                    g2.fillRect(0, 0, w, 1);
                }

                if (!atMaximum)
                {
                    g2.fillRect(0, h - 1, w, 1);
                }
            }

            /*
             * Draw gripper
             */
            if ((w > 11) && (h > 11))
            {
                int gripperLineCount = 3;
                int gripperLineThickness = 1;
                int gripperLineLength = 9;
                int gripperLineSpacing = 1;
                int gripperLength = gripperLineCount * gripperLineThickness + Math.max(0, gripperLineCount - 1) * gripperLineSpacing;

                for (int gripperLineIndex = 0; gripperLineIndex < 3; gripperLineIndex++)
                {
                    g2.setColor(AStyle.GLOBAL_BORDER_DEFAULT);

                    if (horizontal)
                    {
                        int gripperLineX = (w - gripperLength) / 2 + gripperLineIndex * 2;
                        int gripperLineY = (h - gripperLineLength) / 2;

                        g2.fillRect(gripperLineX, gripperLineY, 1, gripperLineLength);
                    }
                    else
                    {
                        int gripperLineX = (w - gripperLineLength) / 2;
                        int gripperLineY = (h - gripperLength) / 2 + gripperLineIndex * 2;

                        g2.fillRect(gripperLineX, gripperLineY, gripperLineLength, 1);
                    }
                }
            }

            g2.dispose();
        }

        @Override
        protected void setThumbRollover(boolean newValue)
        {
            // The old value is compared so the bar repaints only on a real change. The whole bar
            // is repainted so both arrows follow the thumb's rollover.
            boolean oldValue = isThumbRollover();
            super.setThumbRollover(newValue);

            if (newValue != oldValue)
            {
                // repaint the whole bar on rollover change
                getScrollBar().repaint();
            }
        }
    }
}
