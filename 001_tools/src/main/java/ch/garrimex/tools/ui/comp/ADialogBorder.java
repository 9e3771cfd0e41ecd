package ch.garrimex.tools.ui.comp;

import com.jgoodies.forms.factories.Borders;

import java.awt.Component;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.border.AbstractBorder;

/**
 * Empty padding border of a dialog's content panel, as wide as the padding of the other dialogs
 * ({@link Borders#DLU7_BORDER}).
 */
public class ADialogBorder extends AbstractBorder {
  private static final Logger LOGGER = Logger.getLogger(ADialogBorder.class.getName());

  @Override
  public Insets getBorderInsets(Component c, Insets insets) {
    Insets padding = Borders.DLU7_BORDER.getBorderInsets(c);
    insets.set(padding.top, padding.left, padding.bottom, padding.right);
    return insets;
  }
}
