/*
 * Arrow button for AScrollbar, created by its UI delegate. It sizes itself from the bar's current
 * size and paints through a private UI that reads shared state from the bar and the delegate. The
 * ArrowIcon state switches among pressed, rollover, default and disabled, depending on the button
 * model, whether the bar is active, and whether the bar, a thumb drag or the opposite arrow is
 * under rollover. Edge lines drawn in update join the arrows to the bar's 1 px border.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.Direction;
import ch.garrimex.tools.ui.icon.ArrowIcon;
import ch.garrimex.tools.ui.icon.ComponentState;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.logging.Logger;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Scrollbar Button
 */
@BeanInfo(isContainer = false)
class AScrollbarButton extends JButton
{
    private static final Logger LOGGER = Logger.getLogger(AScrollbarButton.class.getName());

    private AScrollbar m_scrollBar;
    private AScrollbar.AScrollBarUI m_scrollBarUI;
    private ArrowIcon m_arrowIcon;

    public AScrollbarButton(AScrollbar.AScrollBarUI aScrollBarUI, int direction)
    {
        super();

        m_scrollBarUI = aScrollBarUI;
        // The bar is read from the delegate, so the delegate must already hold its scroll bar when
        // it creates buttons.
        m_scrollBar = aScrollBarUI.getScrollBar();

        setOpaque(false);
        setUI(new AScrollBarButtonUI());
        setBorder(null);
        setRolloverEnabled(true);
        setVerticalAlignment(JButton.CENTER);
        setHorizontalAlignment(JButton.CENTER);

        m_arrowIcon = new ArrowIcon();
        m_arrowIcon.setComponentState(ComponentState.DEFAULT);
        m_arrowIcon.setDirection(Direction.swingConstantToDirection(direction));
        setIcon(m_arrowIcon);

        // add space for scrollbar border
        switch (m_arrowIcon.getDirection())
        {
            // A 2 px empty inset on the side facing the track moves the centred icon 1 px away
            // from the track. The insets only shift the icon, since paintBorder paints nothing.
            case UP:
                setBorder(new EmptyBorder(0, 0, 2, 0));
                break;

            case DOWN:
                setBorder(new EmptyBorder(2, 0, 0, 0));
                break;

            case LEFT:
                setBorder(new EmptyBorder(0, 0, 0, 2));
                break;

            case RIGHT:
                setBorder(new EmptyBorder(0, 2, 0, 0));
                break;
        }
    }

    @Override
    protected void paintBorder(Graphics g)
    {
        // no border (will be painted by UI)
    }

    @Override
    public Dimension getPreferredSize()
    {
        // The size follows the bar's current size instead of a fixed value. For example, a
        // vertical bar 18 wide and 31 tall gives thickness 18; since 36 > 31, UP gets 15 and DOWN
        // gets 31 - 15 = 16.
        boolean horizontal = m_scrollBar.isHorizontal();

        int barLength = (horizontal ? m_scrollBar.getWidth() : m_scrollBar.getHeight());
        int barThickness = (horizontal ? m_scrollBar.getHeight() : m_scrollBar.getWidth());

        // An odd thickness is rounded down to even, for example 17 to 16, so the arrow button is
        // one pixel narrower than the bar.
        if ((barThickness % 2) == 1)
        {
            --barThickness;
        }

        /*
         * If two buttons do not fit into the bar, keep the button on top / left
         * unchanged / square and make the other button fill the remaining
         * length of the bar.
         */
        int lengthKnob1 = barThickness;
        int lengthKnob2 = barThickness;

        if (2 * lengthKnob1 > barLength)
        {
            lengthKnob1 = barLength / 2;
            lengthKnob2 = barLength - lengthKnob1;
        }

        int w;
        int h;

        if (horizontal)
        {
            w = ((m_arrowIcon.getDirection() == Direction.LEFT) ? lengthKnob1 : lengthKnob2);
            h = barThickness;
        }
        else
        {
            w = barThickness;
            h = ((m_arrowIcon.getDirection() == Direction.UP) ? lengthKnob1 : lengthKnob2);
        }

        return new Dimension(w, h);
    }

    private class AScrollBarButtonUI extends BasicButtonUI
    {
        public AScrollBarButtonUI()
        {
        }

        @Override
        public void update(Graphics g, JComponent c)
        {
            Graphics2D g2 = (Graphics2D) g.create();

            AScrollbarButton button = (AScrollbarButton) c;

            ButtonModel model = button.getModel();

            int w = button.getWidth();
            int h = button.getHeight();

            // An arrow is a rollover follower while the thumb is dragged, while the pointer is
            // anywhere on the bar, or while the opposite arrow is under rollover.
            boolean isRolloverFollower = (m_scrollBarUI.isDragging()
                    || m_scrollBar.isRollover()
                    || ((AScrollbarButton.this == m_scrollBarUI.getIncreaseButton()) && m_scrollBarUI.getDecreaseButton().getModel().isRollover())
                    || ((AScrollbarButton.this == m_scrollBarUI.getDecreaseButton()) && m_scrollBarUI.getIncreaseButton().getModel().isRollover()));

            // Pressed needs both armed and pressed, so dragging the pointer off a held button
            // drops the pressed look. An inactive bar or a disabled button always shows the
            // disabled arrow.
            if (m_scrollBar.isActive() && model.isEnabled())
            {
                if (model.isArmed() && model.isPressed())
                {
                    m_scrollBarUI.getButtonPainter().paintBackgroundPressed(g, 0, 0, w, h);
                    m_arrowIcon.setComponentState(ComponentState.PRESSED);
                }
                else if (model.isRollover())
                {
                    m_scrollBarUI.getButtonPainter().paintBackgroundRollover(g, 0, 0, w, h);
                    m_arrowIcon.setComponentState(ComponentState.ROLLOVER);
                }
                else if (isRolloverFollower)
                {
                    // A follower gets the default background. A plain default button paints none,
                    // so the track shows through the non-opaque button.
                    m_scrollBarUI.getButtonPainter().paintBackgroundDefault(g, 0, 0, w, h);
                    m_arrowIcon.setComponentState(ComponentState.DEFAULT);
                }
                else
                {
                    m_arrowIcon.setComponentState(ComponentState.DEFAULT);
                }
            }
            else
            {
                m_arrowIcon.setComponentState(ComponentState.DISABLED);
            }

            g2.setColor(m_scrollBar.isActive() ? AStyle.GLOBAL_BORDER_DEFAULT : AStyle.GLOBAL_BORDER_DISABLED);

            BoundedRangeModel scrollBarModel = m_scrollBar.getModel();

            boolean atMinimum = (scrollBarModel.getValue() <= scrollBarModel.getMinimum());
            boolean atMaximum = (scrollBarModel.getValue() >= scrollBarModel.getMaximum() - scrollBarModel.getExtent());

            // A highlighted button always gets its inner line toward the track; otherwise that
            // line appears only at the end the button points to.
            boolean paintBorder = model.isArmed() || model.isPressed() || model.isRollover() || isRolloverFollower;

            switch (m_arrowIcon.getDirection())
            {
                // Each case draws an always-present line that continues the track's outer border,
                // plus, while the bar is active, an inner line separating the button from the
                // track.
                case UP:
                    g2.fillRect(0, 0, 1, h);
                    if (m_scrollBar.isActive() && (atMinimum || paintBorder))
                    {
                        g2.fillRect(0, h - 1, w, 1);
                    }
                    break;

                case DOWN:
                    g2.fillRect(0, 0, 1, h);
                    if (m_scrollBar.isActive() && (atMaximum || paintBorder))
                    {
                        g2.fillRect(0, 0, w, 1);
                    }
                    break;

                case LEFT:
                    g2.fillRect(0, 0, w, 1);
                    if (m_scrollBar.isActive() && (atMinimum || paintBorder))
                    {
                        g2.fillRect(w - 1, 0, 1, h);
                    }
                    break;

                case RIGHT:
                    g2.fillRect(0, 0, w, 1);
                    if (m_scrollBar.isActive() && (atMaximum || paintBorder))
                    {
                        g2.fillRect(0, 0, 1, h);
                    }
                    break;
            }

            // A pressed button's icon is shifted 1 px right and down.
            if (model.isPressed() && model.isArmed())
            {
                g2.translate(1, 1);
            }

            super.paint(g2, c);

            g2.dispose();
        }
    }
}
