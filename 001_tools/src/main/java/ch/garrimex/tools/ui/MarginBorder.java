package ch.garrimex.tools.ui;

import ch.garrimex.tools.ui.comp.IMarginComponent;

import java.awt.Component;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.border.AbstractBorder;
import javax.swing.text.JTextComponent;

/**
 * Border that paints nothing; its insets are the current margin of the component, read on every
 * call, so a margin set after the border still counts. A null margin counts as 0.
 */
public class MarginBorder extends AbstractBorder {
  private static final Logger LOGGER = Logger.getLogger(MarginBorder.class.getName());

  @Override
  public Insets getBorderInsets(Component c, Insets insets) {
    Insets margin = null;
    if (c instanceof IMarginComponent) {
      margin = ((IMarginComponent) c).getMargin();
    } else if (c instanceof AbstractButton) {
      margin = ((AbstractButton) c).getMargin();
    } else if (c instanceof JTextComponent) {
      margin = ((JTextComponent) c).getMargin();
    }

    if (margin == null) {
      insets.set(0, 0, 0, 0);
    } else {
      insets.set(margin.top, margin.left, margin.bottom, margin.right);
    }
    return insets;
  }

  @Override
  public boolean isBorderOpaque() {
    return false;
  }
}
