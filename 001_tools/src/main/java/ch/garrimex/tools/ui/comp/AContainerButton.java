/*
 * A button that acts as a container, painting its child components in place of its own text and
 * icon. Background, children, border, focus rectangle and design-time info are drawn in that
 * order, and the children shift one pixel while the button is pressed and armed. Unless a size has
 * been set explicitly, its minimum and preferred sizes come from the container sizing path, so the
 * layout manager's view of the children sets the button's size.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.BorderTools;
import ch.garrimex.tools.ui.ButtonPainter;
import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.MouseHandAdapter;
import ch.garrimex.tools.ui.UiTools;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

@BeanInfo(isContainer = true)
public class AContainerButton extends JButton implements IAComponent, IMarginComponent {

    private static final Logger LOGGER = Logger.getLogger(AContainerButton.class.getName());
    private boolean m_paintDesignTimeInfo = true;
    private ButtonPainter m_buttonPainter;

    public AContainerButton() {
        super((Action) null);
        setUI(new AContainerButtonUI());
        setOpaque(true);
        setContentAreaFilled(true);
        setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
        setMargin(new Insets(10, 10, 10, 10));
        // Reuses AButton's border, so the frame, including the thicker default-button frame,
        // matches plain buttons.
        setBorder(new CompoundBorder(new AButton.AButtonBorder(), new MarginBorder()));
        setBorderPainted(true);
        setRolloverEnabled(true);
        setFocusPainted(true);
        m_buttonPainter = new ButtonPainter();
        new MouseHandAdapter(this);
    }

    /**
     * Left empty so the AContainerButtonUI installed in the constructor is never replaced.
     */
    @Override
    public void updateUI() {
    }

    public ButtonPainter getButtonPainter() {
        return m_buttonPainter;
    }

    @Override
    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }
        // Container.minimumSize asks the layout manager when one is installed, so the size follows
        // the children rather than the UI delegate's text and icon.
        return minimumSize();
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        // Like the minimum size, the preferred size follows the layout of the children.
        return preferredSize();
    }

    public boolean isPaintDesignTimeInfo() {
        return m_paintDesignTimeInfo;
    }

    public void setPaintDesignTimeInfo(boolean value) {
        m_paintDesignTimeInfo = value;
    }

    @Override
    public void paint(Graphics originalGraphics) {
        Graphics2D g2 = (Graphics2D) originalGraphics.create();
        AffineTransform originalTransform = g2.getTransform();

        paintBackground(g2);
        if ((model.isPressed()) && (model.isArmed())) {
            g2.translate(1, 1);
        }
        // paintChildren is called in place of paintComponent, so the UI delegate never draws the
        // button's own text or icon; content has to be added as child components.
        paintChildren(g2);
        g2.setTransform(originalTransform);
        paintBorder(g2);
        if (isPaintDesignTimeInfo()) {
            UiTools.paintDesignTimeInfo(g2, this);
        }

        g2.dispose();
    }

    protected void paintBackground(Graphics g) {
        getButtonPainter().paintBackground(g, this);
    }

    @Override
    protected void paintChildren(Graphics g) {
        super.paintChildren(g);
    }

    @Override
    protected void paintBorder(Graphics g) {
        super.paintBorder(g);
        int w = getWidth();
        int h = getHeight();
        // The focus rectangle is drawn inside the opaque border insets, and only while this button
        // holds focus.
        if (isFocusPainted() && isFocusOwner()) {
            g.setColor(AStyle.BORDER_FOCUS);
            Insets insets = BorderTools.getOpaqueInsets(this);
            BasicGraphicsUtils.drawDashedRect(g, insets.left, insets.top, w - insets.left - insets.right, h - insets.top - insets.bottom);
        }
    }

    private class AContainerButtonUI extends BasicButtonUI {
    }
}
