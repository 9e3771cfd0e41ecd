/*
 * Menu that paints its own background states with a ButtonPainter and uses an ArrowIcon pointing
 * right as its arrow, with its popup drawn by APopupmenu's UI delegate. The inner UI delegate
 * picks a look in paintBackground from the button model's selection, a rollover flag kept by the
 * mouse handler and the enabled state, and sets the arrow icon's state to match. updateUI is
 * empty, so the delegates installed in the constructor stay in place.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ButtonPainter;
import ch.garrimex.tools.ui.Direction;
import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.icon.ArrowIcon;
import ch.garrimex.tools.ui.icon.ComponentState;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Logger;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicMenuUI;

/**
 * {@link JMenu} implementation with papet UI.
 */
@SuppressWarnings("nls")
@BeanInfo(isContainer = true)
public class AMenu extends JMenu implements IAComponent, IMarginComponent
{
    /** Logger for this class. */
    @SuppressWarnings("hiding")
    private static final Logger LOGGER = Logger.getLogger(AMenu.class.getName());

    /** {@link ButtonPainter} used to paint the {@link AMenu} state backgrounds and borders. */
    private ButtonPainter m_buttonPainter = null;

    /** Handles rollover effects. */
    private boolean m_rollover = false;

    /**
     * Init an {@link AMenu}.
     */
    public AMenu()
    {
        super();

        // The UI delegate is installed before the styling calls, and the empty updateUI below
        // keeps it from being replaced later, which the cast in getUI relies on.
        setUI(new AMenuUI());
        getPopupMenu().setUI(new APopupmenu.APopupMenuUI());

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

        // The handler only flips m_rollover and may request a repaint; paintBackground reads the
        // flag when the menu is next painted.
        addMouseListener(new MouseHandler());
    }

    /**
     * Left empty so a look-and-feel refresh, such as SwingUtilities.updateComponentTreeUI, does
     * not install the look-and-feel's menu UI over AMenuUI.
     */
    @SuppressWarnings("javadoc")
    @Override
    public void updateUI()
    {
    }

    @SuppressWarnings("hiding")
    @Override
    public AMenuUI getUI()
    {
        // The cast holds while the AMenuUI set in the constructor remains installed.
        return (AMenuUI)super.getUI();
    }

    /**
     * @wbp.bean UI delegate
     */
    private class AMenuUI extends BasicMenuUI
    {
        public AMenuUI()
        {
            super();
        }

        @SuppressWarnings("synthetic-access")
        @Override
        public void installUI(final JComponent c)
        {
            // super.installUI sets arrowIcon from the look-and-feel defaults, so the replacement
            // has to come after that call or it would be overwritten.
            super.installUI(c);
            arrowIcon = new ArrowIcon(); // The original arrow icon is not used.
            getArrowIcon().setDirection(Direction.RIGHT);
        }

        public ArrowIcon getArrowIcon()
        {
            return (ArrowIcon)arrowIcon;
        }

        @SuppressWarnings("synthetic-access")
        @Override
        protected void paintBackground(final Graphics g, final JMenuItem menuItem, final Color bgColor)
        {
            // Painting happens on a copy of the context, disposed at the end, so painter settings
            // do not carry over to text and icon painting; the bgColor argument is not used.
            final Graphics2D g2 = (Graphics2D)g.create();
            // The model and size come from the enclosing AMenu, not from menuItem; they are the
            // same component because this delegate is installed only on its own menu.
            final ButtonModel model = getModel();
            final int w = getWidth();
            final int h = getHeight();

            // Selected means this menu's popup is open: a closed top-level menu under the mouse
            // gets the rollover look, and once clicked open it switches to the pressed look.
            if (model.isSelected())
            {
                if (isTopLevelMenu())
                {
                    // The selected top-level menu is like pressed button.
                    m_buttonPainter.paintBackgroundPressed(g2, 0, 0, w, h);
                    m_buttonPainter.paintBorderPressed(g2, 0, 0, w, h, 1, 1, 1, 1);
                    getArrowIcon().setComponentState(ComponentState.PRESSED);
                }
                else
                {
                    // We are in a sub-menu where some sub-sub-menu is visible.
                    m_buttonPainter.paintBackgroundRollover(g2, 0, 0, w, h);
                    m_buttonPainter.paintBorderRollover(g2, 0, 0, w, h, 1, 1, 1, 1);
                    getArrowIcon().setComponentState(ComponentState.ROLLOVER);
                }
            }
            else
            // (!model.isSelected())
            {
                // m_rollover is tested before the enabled state, so a disabled menu under the
                // mouse still gets the rollover look; the disabled and default branches paint no
                // background, since the menu is non-opaque, and only set the arrow state.
                if (m_rollover)
                {
                    // The menu item is in rollover state.
                    m_buttonPainter.paintBackgroundRollover(g2, 0, 0, w, h);
                    m_buttonPainter.paintBorderRollover(g2, 0, 0, w, h, 1, 1, 1, 1);
                    getArrowIcon().setComponentState(ComponentState.ROLLOVER);
                }
                else if (!isEnabled())
                {
                    // disabled
                    getArrowIcon().setComponentState(ComponentState.DISABLED);
                }
                else
                {
                    // DEFAULT
                    getArrowIcon().setComponentState(ComponentState.DEFAULT);
                }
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

    /**
     * Handles mouse events to update rollover flag.
     */
    private class MouseHandler extends MouseAdapter implements MouseListener
    {
        @SuppressWarnings("hiding")
        @Override
        public void mouseEntered(final MouseEvent e)
        {
            // The flag is set for every menu, but only a top-level menu requests a repaint here; a
            // submenu's flag changes without a repaint from this handler.
            m_rollover = true;
            if (isTopLevelMenu())
            {
                repaint();
            }
        }

        @SuppressWarnings("hiding")
        @Override
        public void mouseExited(final MouseEvent e)
        {
            m_rollover = false;
            if (isTopLevelMenu())
            {
                repaint();
            }
        }
    }
}
