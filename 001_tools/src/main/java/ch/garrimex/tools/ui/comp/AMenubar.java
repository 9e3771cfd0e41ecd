package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ButtonPainter;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JMenuBar;
import javax.swing.plaf.basic.BasicMenuBarUI;

/**
 * {@link JMenuBar} implementation with papet UI.
 */
@SuppressWarnings("nls")
@BeanInfo(isContainer = true)
public class AMenubar extends JMenuBar implements IAComponent
{
    /** Logger for this class. */
    @SuppressWarnings("hiding")
    private static final Logger LOGGER = Logger.getLogger(AMenubar.class.getName());

    /**
     * {@link ButtonPainter} used to paint the {@link AMenubar} backgrounds and borders.
     */
    private ButtonPainter m_buttonPainter = null;

    /**
     * Init an {@link AMenubar}.
     */
    public AMenubar()
    {
        super();

        // JMenuBar's constructor calls the empty updateUI(), so the UI delegate is installed here.
        setUI(new AMenuBarUI());

        // Eyecandy:
        setOpaque(true);
        setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
        setBackground(AStyle.GLOBAL_BACKGROUND);
        // A 1-pixel line on the bottom edge only.
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
                AStyle.GLOBAL_BORDER_DEFAULT));

        // Behavior:
        m_buttonPainter = new ButtonPainter();
    }

    @SuppressWarnings({
            "javadoc", "unused"
    })
    @Override
    public void updateUI()
    {
    }

    /**
     * Paint the component. Order of operations: background, children, border.
     *
     * @param g
     *            the {@link Graphics} context to use for painting
     */
    @SuppressWarnings("synthetic-access")
    @Override
    public void paint(final Graphics g)
    {
        // paintComponent() is never called, so the UI delegate paints nothing. The border is drawn
        // last, on top of the children.
        final Graphics2D g2 = (Graphics2D)g.create();

        paintBackground(g2);
        paintChildren(g2);
        paintBorder(g2);

        g2.dispose();
    }

    /**
     * Paint the background.
     *
     * @param g
     *            the {@link Graphics} context to use for painting
     */
    protected void paintBackground(final Graphics g)
    {
        final int w = getWidth();
        final int h = getHeight();

        // Fills the full bounds, including the border area; the border is painted over it
        // afterwards.
        m_buttonPainter.paintBackgroundDefault(g, 0, 0, w, h);
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected void paintBorder(final Graphics g)
    {
        super.paintBorder(g);
    }

    /**
     * Menu bar UI.
     */
    private class AMenuBarUI extends BasicMenuBarUI
    {
        public AMenuBarUI()
        {
            super();
        }
    }
}
