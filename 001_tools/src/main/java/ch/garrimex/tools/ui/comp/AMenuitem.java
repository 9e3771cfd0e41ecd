/*
 * Menu item that paints its own highlight with a ButtonPainter instead of the look-and-feel
 * background. The item is non-opaque, so when it is neither armed nor pressed nothing is drawn and
 * whatever lies behind it shows through. updateUI is empty, so the AMenuItemUI set in the
 * constructor is never replaced.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ButtonPainter;
import ch.garrimex.tools.ui.MarginBorder;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.logging.Logger;

import javax.swing.ButtonModel;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * {@link JMenuItem} implementation with papet UI.
 */
@SuppressWarnings("nls")
@BeanInfo(isContainer = false)
public class AMenuitem extends JMenuItem implements IAComponent
{
    /** Logger for this class. */
    @SuppressWarnings("hiding")
    private static final Logger LOGGER = Logger.getLogger(AMenuitem.class.getName());

    /**
     * {@link ButtonPainter} used to paint the {@link AMenuitem} state backgrounds and borders.
     */
    private ButtonPainter m_buttonPainter = null;

    /**
     * Init an {@link AMenuitem}.
     */
    public AMenuitem()
    {
        super();

        // Installed before the styling calls; with updateUI empty this delegate stays for the
        // item's whole life.
        setUI(new AMenuItemUI());

        // Eyecandy:
        setOpaque(false);
        setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
        setBackground(AStyle.GLOBAL_BACKGROUND);
        setMargin(new Insets(0, 0, 0, 5));
        setBorder(new MarginBorder());
        setHorizontalAlignment(SwingConstants.LEFT);
        setVerticalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.RIGHT);
        setVerticalTextPosition(SwingConstants.CENTER);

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
     * @wbp.bean UI delegate
     */
    private class AMenuItemUI extends BasicMenuItemUI
    {
        public AMenuItemUI()
        {
            super();
        }

        @SuppressWarnings("synthetic-access")
        @Override
        protected void paintBackground(final Graphics g, final JMenuItem menuItem, final Color bgColor)
        {
            // Paints on a copy of the context, disposed afterwards, and reads size and model from
            // the enclosing AMenuitem; bgColor is ignored.
            final Graphics2D g2 = (Graphics2D)g.create();
            final ButtonModel model = getModel();
            final int w = getWidth();
            final int h = getHeight();

            // Armed is tested first, so an item that is both armed and pressed gets the rollover
            // look rather than the pressed one.
            if (model.isArmed())
            {
                m_buttonPainter.paintBackgroundRollover(g2, 0, 0, w, h);
                m_buttonPainter.paintBorderRollover(g2, 0, 0, w, h, 1, 1, 1, 1);
            }
            else if (model.isPressed())
            {
                m_buttonPainter.paintBackgroundPressed(g2, 0, 0, w, h);
                m_buttonPainter.paintBorderPressed(g2, 0, 0, w, h, 1, 1, 1, 1);
            }

            g2.dispose();
        }

        @SuppressWarnings("synthetic-access")
        @Override
        protected void paintText(final Graphics g, final JMenuItem menuItem, final Rectangle textRect, final String text)
        {
            super.paintText(g, menuItem, textRect, text);
        }
    }
}
