package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ImageTools;
import ch.garrimex.tools.ui.UiTools;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * {@link JPanel} implementation with papet UI. Also helps to mark container panels. Extend this panel to create completely self-describing
 * standalone components.
 */
@SuppressWarnings("nls")
@BeanInfo(isContainer = true)
public class APanel extends JPanel implements IAComponent, Scrollable
{
    /** Logger for this class. */
    @SuppressWarnings("hiding")
    private static final Logger LOGGER = Logger.getLogger(APanel.class.getName());

    /**
     * Controls whether or not design-time info is painted in this component. Turn off if you don't want design-time info.
     */
    private boolean m_paintDesignTimeInfo = true;

    /** Background image to paint. */
    private Image m_image;

    /** Insets for background image, used only if <code>m_image</code> is valid. */
    private Insets m_imageInsets;

    /** Scrollable unit increment, see {@link Scrollable}. */
    private int m_scrollableUnitIncrement = 50;

    /** Scrollable block increment, see {@link Scrollable}. */
    private int m_scrollableBlockIncrement = 50;

    /** Scrollable tracks width, see {@link Scrollable}. */
    private boolean m_scrollableTracksViewportWidth = false;

    /** Scrollable tracks height, see {@link Scrollable}. */
    private boolean m_scrollableTracksViewportHeight = false;

    /**
     * Init an {@link APanel}.
     */
    public APanel()
    {
        // BorderLayout is the default layout, so subclasses can add components to CENTER directly.
        super(new BorderLayout());

        // JPanel's constructor calls the empty updateUI(), so the UI delegate is installed here.
        setUI(new APanelUI());

        // Eyecandy:
        setOpaque(true);
        setForeground(AStyle.GLOBAL_FOREGROUND);
        setBackground(AStyle.GLOBAL_BACKGROUND);
    }

    @Override
    public void updateUI()
    {
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[name=" + getName() + "]";
    }

    /**
     * Paint a background, maybe stretched image, maybe flat color.
     *
     * @param g
     *            Graphics context to paint
     */
    protected void paintBackground(final Graphics g)
    {
        final int w = getWidth();
        final int h = getHeight();

        // A non-opaque panel skips the color fill, but a set image is still drawn.
        if (isOpaque())
        {
            g.setColor(getBackground());
            g.fillRect(0, 0, w, h);
        }

        if (getImage() != null)
        {
            // With insets the image is stretched. Without insets it is scaled to the full w x h,
            // and its aspect ratio is not kept.
            if (getImageInsets() != null)
            {
                // stretch it
                ImageTools.stretchImage(g, this, getImageInsets(), getImage());
            }
            else
            {
                // fill
                g.drawImage(getImage(), 0, 0, w, h, null);
            }
        }
    }

    /**
     * Returns whether or not design-time info is painted in this component. This allows you to turn off the painting of
     * design-time info for components for which it makes no sense.
     *
     * @return whether or not design-time info is painted in this component
     */
    public boolean isPaintDesignTimeInfo()
    {
        return m_paintDesignTimeInfo;
    }

    /**
     * Controls whether or not design-time info is painted in this component.
     * 
     * @param value
     *            value to set
     */
    public void setPaintDesignTimeInfo(final boolean value)
    {
        m_paintDesignTimeInfo = value;
    }

    /**
     * Paint the component. Order of operations: background, painting, design-time info, children, border.
     *
     * @param originalGraphics
     *            the {@link Graphics} context to use for painting
     */
    @SuppressWarnings("synthetic-access")
    @Override
    public void paint(final Graphics originalGraphics)
    {
        // paint() is replaced so the order is fixed: background, UI, design-time info, children,
        // border.
        final Graphics2D g2 = (Graphics2D)originalGraphics.create();

        paintBackground(g2);
        paintComponent(g2);
        if (isPaintDesignTimeInfo())
        {
            // Drawn on the original graphics, not the copy, and before the children, so children
            // paint over it.
            UiTools.paintDesignTimeInfo(originalGraphics, this);
        }
        paintChildren(g2);
        paintBorder(g2);

        g2.dispose();
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected void paintComponent(final Graphics g)
    {
        // Calls paint() rather than update(), so the UI does not fill the background a second time
        // after paintBackground().
        getUI().paint(g, this);
    }

    /**
     * Returns the background image to paint by this component.
     *
     * @return the background image to paint by this component
     */
    public Image getImage()
    {
        return m_image;
    }

    /**
     * Set a new image to paint in the background of the component.
     *
     * @param value
     *            image or <code>null</code>
     */
    public void setImage(final Image value)
    {
        // Only stores the image; the caller must repaint for it to appear. The same applies to
        // setImageInsets().
        m_image = value;
    }

    /**
     * Returns the insets of the background image, when set via {@link #setImage(Image)}. Ignored if the background image is not set.
     *
     * @return the insets of the background image to paint by this component
     */
    public Insets getImageInsets()
    {
        return m_imageInsets;
    }

    /**
     * Specify the insets of the background image, when set via {@link #setImage(Image)}. Ignored if the background image is not set.
     *
     * @param value
     *            the insets to set
     */
    public void setImageInsets(final Insets value)
    {
        m_imageInsets = value;
    }

    /** {@inheritDoc} */
    @Override
    public Dimension getPreferredScrollableViewportSize()
    {
        // The preferred size is also used as the viewport size, so the scroll pane opens showing
        // the whole panel.
        return getPreferredSize();
    }

    /** {@inheritDoc} */
    @Override
    public int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation, final int direction)
    {
        // One fixed pixel amount (50 by default) for both orientations and directions; the visible
        // rectangle is ignored.
        return m_scrollableUnitIncrement;
    }

    /**
     * Sets the scrollable unit increment to use.
     * 
     * @param scrollableUnitIncrement
     *            the scrollable unit increment used
     */
    public void setScrollableUnitIncrement(final int scrollableUnitIncrement)
    {
        m_scrollableUnitIncrement = scrollableUnitIncrement;
    }

    /** {@inheritDoc} */
    @Override
    public int getScrollableBlockIncrement(final Rectangle visibleRect, final int orientation, final int direction)
    {
        return m_scrollableBlockIncrement;
    }

    /**
     * Sets the scrollable block increment to use.
     * 
     * @param scrollableBlockIncrement
     *            the scrollable block increment used
     */
    public void setScrollableBlockIncrement(final int scrollableBlockIncrement)
    {
        m_scrollableBlockIncrement = scrollableBlockIncrement;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean getScrollableTracksViewportWidth()
    {
        // Defaults to false, so the panel keeps its preferred width and scrolls instead of being
        // squeezed to the viewport. This is final, so subclasses must use the setter.
        return m_scrollableTracksViewportWidth;
    }

    /**
     * Sets the scrollable track viewport width to use.
     * 
     * @param scrollableTracksViewportWidth
     *            the scrollable track viewport width used
     */
    public final void setScrollableTracksViewportWidth(final boolean scrollableTracksViewportWidth)
    {
        m_scrollableTracksViewportWidth = scrollableTracksViewportWidth;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean getScrollableTracksViewportHeight()
    {
        // Defaults to false, so the panel keeps its preferred height and scrolls vertically. This
        // is final, so subclasses must use the setter.
        return m_scrollableTracksViewportHeight;
    }

    /**
     * Sets the scrollable track viewport height to use.
     * 
     * @param scrollableTracksViewportHeight
     *            the scrollable track viewport height used
     */
    public final void setScrollableTracksViewportHeight(final boolean scrollableTracksViewportHeight)
    {
        m_scrollableTracksViewportHeight = scrollableTracksViewportHeight;
    }

    /**
     * Panel UI.
     */
    private static class APanelUI extends BasicPanelUI
    {
        public APanelUI()
        {
            super();
        }
    }
}
