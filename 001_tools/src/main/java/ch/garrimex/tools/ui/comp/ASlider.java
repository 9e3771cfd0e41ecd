/*
 * Slider component that adds only a logger to JSlider, so it can sit with the other A-prefixed
 * components.
 */
package ch.garrimex.tools.ui.comp;

import com.jformdesigner.annotations.BeanInfo;

import java.util.logging.Logger;

import javax.swing.JSlider;

@BeanInfo(isContainer = false)
public class ASlider extends JSlider {
  @SuppressWarnings("unused")
  private static final Logger LOGGER = Logger.getLogger(ASlider.class.getName());

  public ASlider() {
    super();
  }
}
