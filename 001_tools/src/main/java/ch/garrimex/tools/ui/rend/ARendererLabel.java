package ch.garrimex.tools.ui.rend;

import ch.garrimex.tools.ui.ButtonPainter;
import ch.garrimex.tools.ui.comp.ALabel;

import java.util.logging.Logger;

/**
 * Base label of the renderers, with a ButtonPainter of its own for selected, rollover and header
 * cells.
 */
public class ARendererLabel extends ALabel {
  private static final Logger LOGGER = Logger.getLogger(ARendererLabel.class.getName());

  private ButtonPainter m_buttonPainter = new ButtonPainter();

  public ButtonPainter getButtonPainter() {
    return m_buttonPainter;
  }
}
