/*
 * Draws a separator as a single 1-pixel line inside a 3-pixel strip, through a private ComponentUI
 * installed in the constructor. The UI first paints the strip with the separator's background,
 * then the line at offset 1. A horizontal separator uses the global border gray and a vertical one
 * uses the foreground color.
 */
package ch.garrimex.tools.ui.comp;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.plaf.ComponentUI;

@BeanInfo(isContainer = false)
public class ASeparator extends JSeparator implements IAComponent {
  @SuppressWarnings("unused")
  private static final Logger LOGGER = Logger.getLogger(ASeparator.class.getName());

  private static final int THICKNESS = 3;

  /**
   * Non-static so it can read the enclosing separator's size and background directly.
   */
  private class ASeparatorUI extends ComponentUI {
    public ASeparatorUI() {
      super();
    }

    @Override
    public void update(Graphics g, JComponent c) {
      Graphics2D g2 = (Graphics2D) g.create();
      int w = getWidth();
      int h = getHeight();

      g2.setColor(getBackground());
      g2.fillRect(0, 0, w, h);
      g2.setColor(AStyle.GLOBAL_BORDER_DEFAULT);

      // The color set just above only survives in the horizontal branch; the vertical branch
      // replaces it with the component's foreground.
      if (((JSeparator) c).getOrientation() == JSeparator.HORIZONTAL) {
        g2.fillRect(0, 1, w, 1);
      } else {
        g2.setColor(c.getForeground());
        g2.fillRect(1, 0, 1, h);
      }

      g2.dispose();
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
      if (((JSeparator) c).getOrientation() == JSeparator.HORIZONTAL) {
        // Example: a horizontal separator prefers 3 pixels of height and no width of its own, so
        // the layout decides its length.
        return new Dimension(0, THICKNESS);
      } else {
        return new Dimension(THICKNESS, 0);
      }
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
      return null;
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
      return null;
    }
  }

  public ASeparator() {
    super();

    setUI(new ASeparatorUI());
    setOpaque(true);
    setBackground(AStyle.GLOBAL_BACKGROUND);
    addMouseListener(new MouseAdapter() {
    });
  }

  /**
   * Left empty so a look-and-feel update never replaces the custom UI set in the constructor.
   */
  @Override
  public void updateUI() {
    // nothing to do here
  }
}
