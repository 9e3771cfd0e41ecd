package ch.garrimex.tools.ui.comp;

import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.border.CompoundBorder;

/**
 * Border of the popups: a 1 px line in {@link AStyle#GLOBAL_BORDER_DEFAULT} with 1 px of inner
 * spacing, so it takes 2 px on each side.
 */
public class ABorder extends CompoundBorder {
  private static final Logger LOGGER = Logger.getLogger(ABorder.class.getName());

  public ABorder() {
    super(BorderFactory.createLineBorder(AStyle.GLOBAL_BORDER_DEFAULT), BorderFactory.createEmptyBorder(1, 1, 1, 1));
  }
}
