/*
 * A push button that draws itself in a fixed order: a ButtonPainter background, the basic UI's
 * icon and text, the border, a dashed focus rectangle and optional design-time info. The icon and
 * text shift one pixel while the button is both pressed and armed. The nested border asks the
 * button's painter for a one-unit frame, or a two-unit frame for the default button. A shrinking
 * flag lets layouts squeeze the width to zero.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.BorderTools;
import ch.garrimex.tools.ui.ButtonPainter;
import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.MouseHandAdapter;
import ch.garrimex.tools.ui.UiTools;
import ch.garrimex.tools.var.StringTools;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

@BeanInfo(isContainer = false)
public class AButton extends JButton implements IAComponent, IMarginComponent {

    private static final Logger LOGGER = Logger.getLogger(AButton.class.getName());
    private boolean m_paintDesignTimeInfo = true;
    private ButtonPainter m_buttonPainter;
    private boolean m_shrinking = false;

    public AButton() {
        // The cast picks the Action constructor, since a bare null would match the String and Icon
        // constructors too.
        super((Action) null);
        setUI(new AButtonUI());
        setOpaque(true);
        setContentAreaFilled(true);
        setText(" ");
        setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
        setMargin(new Insets(0, 5, 0, 5));
        setBorder(new CompoundBorder(new AButtonBorder(), new MarginBorder()));
        setIconTextGap(AStyle.ICON_TEXT_GAP);
        setBorderPainted(true);
        setRolloverEnabled(true);
        setFocusPainted(true);
        setVerticalAlignment(CENTER);
        setHorizontalAlignment(CENTER);
        setVerticalTextPosition(CENTER);
        setHorizontalTextPosition(RIGHT);
        m_buttonPainter = new ButtonPainter();
        new MouseHandAdapter(this);
    }

    /**
     * Left empty so a look-and-feel change never replaces the AButtonUI installed in the
     * constructor; the JButton constructor's own updateUI call likewise installs nothing.
     */
    @Override
    public void updateUI() {
    }

    public ButtonPainter getButtonPainter() {
        return m_buttonPainter;
    }

    public boolean isTextEmpty() {
        return StringTools.isEmpty(getText());
    }

    public boolean isShrinking() {
        return m_shrinking;
    }

    public void setShrinking(boolean value) {
        m_shrinking = value;
    }

    @Override
    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }
        // Only the width is dropped: a UI minimum of 80x24 becomes 0x24 when shrinking, so the
        // height stays intact.
        Dimension minimumSize = getUI().getMinimumSize(this);
        if (isShrinking()) {
            minimumSize.width = 0;
        }
        return minimumSize;
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        Dimension prefSize = getUI().getPreferredSize(this);
        return prefSize;
    }

    public boolean isPaintDesignTimeInfo() {
        return m_paintDesignTimeInfo;
    }

    public void setPaintDesignTimeInfo(boolean value) {
        m_paintDesignTimeInfo = value;
    }

    @Override
    public void paint(Graphics originalGraphics) {
        // Painting works on a copy so the font change and the pressed offset never reach the
        // caller's graphics; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) originalGraphics.create();
        g2.setFont(getFont());
        AffineTransform originalTransform = g2.getTransform();

        paintBackground(g2);
        if ((model.isPressed()) && (model.isArmed())) {
            g2.translate(1, 1);
        }
        paintComponent(g2);
        // The transform is restored before the border is drawn, so only the content moves on press
        // while the frame stays put.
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
    protected void paintComponent(Graphics g) {
        getUI().paint(g, this);
    }
    
    @Override
    protected void paintBorder(Graphics g) {
        super.paintBorder(g);
        int w = getWidth();
        int h = getHeight();
        // The dashed rectangle is drawn just inside the opaque border insets, and only while this
        // button holds focus.
        if (isFocusPainted() && isFocusOwner()) {
            g.setColor(AStyle.BORDER_FOCUS);
            Insets insets = BorderTools.getOpaqueInsets(this);
            BasicGraphicsUtils.drawDashedRect(g, insets.left, insets.top, w - insets.left - insets.right, h - insets.top - insets.bottom);
        }
    }

    /**
     * Shared by AButton and AContainerButton; it reports one pixel on every side, whatever
     * thickness the painter is asked to draw.
     */
    public static class AButtonBorder implements Border {

        private ButtonPainter m_buttonPainter = new ButtonPainter();

        @Override
        public Insets getBorderInsets(Component c) {
            return new Insets(1, 1, 1, 1);
        }

        @Override
        public boolean isBorderOpaque() {
            return true;
        }

        @Override
        public void paintBorder(Component component, Graphics g, int x, int y, int w, int h) {
            JButton button = (JButton) component;
            // An AButton's border paints with the button's own painter, so its toolbar mode counts.
            ButtonPainter buttonPainter = button instanceof AButton ? ((AButton) button).getButtonPainter() : m_buttonPainter;
            // A default button passes 2 instead of 1 for each of the four trailing painter
            // arguments.
            if (button.isDefaultButton()) {
                buttonPainter.paintBorder(g, button, x, y, w, h, 2, 2, 2, 2);
            } else {
            buttonPainter.paintBorder(g, button, x, y, w, h, 1, 1, 1, 1);
        }
        }
    }

    private static class AButtonUI extends BasicButtonUI {
    }
}
