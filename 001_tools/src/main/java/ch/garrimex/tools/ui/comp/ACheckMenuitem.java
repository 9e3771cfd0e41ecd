/*
 * A check box menu item whose check mark is a CheckBoxIcon tied to its model, installed through
 * its own UI delegate. The delegate replaces the normal menu background: it draws ButtonPainter's
 * rollover look while the item is armed, the pressed look while it is pressed but not armed, and
 * nothing at all otherwise.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ButtonPainter;
import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.icon.CheckBoxIcon;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.ButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;

@BeanInfo(isContainer = false)
public class ACheckMenuitem extends JCheckBoxMenuItem implements IAComponent {

    private static final Logger LOGGER = Logger.getLogger(ACheckMenuitem.class.getName());
    private ButtonPainter m_buttonPainter = null;

    public ACheckMenuitem() {
        setUI(new ACheckMenuItemUI());
        setOpaque(false);
        setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
        setBackground(AStyle.GLOBAL_BACKGROUND);
        setMargin(new Insets(0, 0, 0, 5));
        setBorder(new MarginBorder());
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
        setHorizontalTextPosition(RIGHT);
        setVerticalTextPosition(CENTER);
        m_buttonPainter = new ButtonPainter();
    }

    @Override
    public void updateUI() {
    }

    /**
     * The UI is an inner class, so calls to getModel, getWidth and getHeight inside it go to the
     * owning menu item, not to the menuItem parameter.
     */
    private class ACheckMenuItemUI extends BasicCheckBoxMenuItemUI {

        public ACheckMenuItemUI() {
        }

        @Override
        protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor) {
            // The passed bgColor is ignored; the painter's own colours are used on a graphics copy
            // that is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();
            ButtonModel model = getModel();
            int w = getWidth();
            int h = getHeight();

            // Armed is checked first, so the pressed branch only runs when the item is pressed
            // without being armed.
            if (model.isArmed()) {
                m_buttonPainter.paintBackgroundRollover(g2, 0, 0, w, h);
                m_buttonPainter.paintBorderRollover(g2, 0, 0, w, h, 1, 1, 1, 1);
            } else if (model.isPressed()) {
                m_buttonPainter.paintBackgroundPressed(g2, 0, 0, w, h);
                m_buttonPainter.paintBorderPressed(g2, 0, 0, w, h, 1, 1, 1, 1);
            }

            g2.dispose();
        }

        @Override
        protected void installDefaults() {
            // The superclass installs its defaults first, then the check icon from those defaults
            // is swapped for one bound to this item's model.
            super.installDefaults();
            CheckBoxIcon icon = new CheckBoxIcon();
            icon.setButtonModel(getModel());
            checkIcon = icon;
        }
    }
}
